/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.qn.gpcloud.utils.event;

public class RefreshStockEvent {
}
