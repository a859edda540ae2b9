/*
 * EventBus message with one int action that subscribers tell apart by value.
 */
package com.welmelor.app.event;

public class MsgEvent {

    public int action;

    public MsgEvent(int action) {
        this.action = action;
    }
}
