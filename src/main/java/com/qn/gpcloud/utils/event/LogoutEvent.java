/*
 * Immutable event carrying one success flag set at construction.
 */
package com.qn.gpcloud.utils.event;

public class LogoutEvent {

    public final boolean isSuccess;

    public LogoutEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
