/*
 * Plain holder that links a condition type and its name to the chosen ring's id, display name and
 * file name, all set once in the constructor.
 */
package com.qn.gpcloud.model;

/**
 * 条件类型及其提醒铃声
 */
public class RingConditionInfo {
    public int conditionType;
    public String name;
    public int ringId;
    public String ringName;
    public String fileName;

    public RingConditionInfo(int conditionType, String name, int ringId, String ringName, String fileName) {
        this.conditionType = conditionType;
        this.name = name;
        this.ringId = ringId;
        this.ringName = ringName;
        this.fileName = fileName;
    }
}
