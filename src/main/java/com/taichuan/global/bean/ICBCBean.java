/*
 * Gson target holding the ICBCPayForm found under the backend's payForm key.
 */
package com.taichuan.global.bean;

public class ICBCBean {

    private ICBCPayForm payForm;

    public ICBCPayForm getPayForm() {
        return payForm;
    }
}
