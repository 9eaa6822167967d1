/*
 * Immutable event carrying one integer count set at construction.
 */
package com.qn.gpcloud.utils.event;

public class QiYuUnreadCountEvent {

    public final int count;

    public QiYuUnreadCountEvent(int count) {
        this.count = count;
    }
}
