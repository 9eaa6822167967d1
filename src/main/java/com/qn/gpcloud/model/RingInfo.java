/*
 * Plain holder for one selectable ring: display name, file name and whether it is currently
 * selected.
 */
package com.qn.gpcloud.model;

/**
 * 可选铃声，fileName 为""表示默认铃声
 */
public class RingInfo {
    public String ringName;
    public String fileName;
    public boolean isSelected;

    public RingInfo(String ringName, String fileName, boolean isSelected) {
        this.ringName = ringName;
        this.fileName = fileName;
        this.isSelected = isSelected;
    }
}
