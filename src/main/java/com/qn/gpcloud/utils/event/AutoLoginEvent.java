/*
 * Immutable event carrying one success flag set at construction.
 */
package com.qn.gpcloud.utils.event;

public class AutoLoginEvent {

    public final boolean isSuccess;

    public AutoLoginEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
