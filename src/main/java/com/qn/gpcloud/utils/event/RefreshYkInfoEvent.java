/*
 * Event carrying an integer amount and a double cost, both public and mutable.
 */
package com.qn.gpcloud.utils.event;

public class RefreshYkInfoEvent {

    public int amount;
    public double cost;

    public RefreshYkInfoEvent(int amount, double cost) {
        this.amount = amount;
        this.cost = cost;
    }
}
