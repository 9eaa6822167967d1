/*
 * Immutable event carrying one success flag set at construction.
 */
package com.qn.gpcloud.utils.event;

public class LoginEvent {

    public final boolean isSuccess;

    public LoginEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
