/*
 * Gson target holding one string field named check, with only a getter.
 */
package com.welmelor.app.entity;

public class CheckUbPwd {

    private String check;

    public String getCheck() {
        return check;
    }
}
