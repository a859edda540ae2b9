/*
 * Gson fills both fields; ResultDataCallBack treats a resultCode of "200" as success and otherwise
 * hands msg to onFail.
 */
package com.taichuan.global.entity;

/** The backend's answer: its result code and message. */
public class ResultString {

    private String resultCode;
    private String msg;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }
}
