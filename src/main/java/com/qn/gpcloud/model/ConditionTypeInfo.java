/*
 * Plain holder for one condition type row: name, count of set conditions, new badge and selection
 * flag.
 */
package com.qn.gpcloud.model;

/**
 * 条件列表左侧的条件类型
 */
public class ConditionTypeInfo {
    public String name;
    public int count;           // 已设置条件数
    public boolean isNew;       // 显示"新"角标
    public boolean isSelected;
}
