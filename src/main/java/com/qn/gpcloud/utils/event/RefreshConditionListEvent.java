/*
 * Immutable event carrying one integer conditionType set at construction.
 */
package com.qn.gpcloud.utils.event;

public class RefreshConditionListEvent {

    public final int conditionType;

    public RefreshConditionListEvent(int conditionType) {
        this.conditionType = conditionType;
    }
}
