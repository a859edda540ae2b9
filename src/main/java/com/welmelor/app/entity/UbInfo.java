/*
 * Gson target with a single ubye string, exposed through its getter.
 */
package com.welmelor.app.entity;

public class UbInfo {

    private String ubye;

    public String getUbye() {
        return ubye;
    }
}
