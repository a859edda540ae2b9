/*
 * Adds the typed data payload to ResultString's result code and message.
 */
package com.taichuan.global.entity;

/** The backend's answer with its data. */
public class ResultObj<T> extends ResultString {

    private T data;

    public T getData() {
        return data;
    }
}
