/*
 * Gson target pairing a sign string with the nested CallOrderInfo object.
 */
package com.welmelor.app.entity;

public class PayInfo {

    private String sign;
    private CallOrderInfo callOrder;

    public String getSign() {
        return sign;
    }

    public CallOrderInfo getCallOrder() {
        return callOrder;
    }
}
