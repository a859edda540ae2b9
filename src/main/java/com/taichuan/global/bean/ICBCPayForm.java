/*
 * Five strings that Gson reads from the backend's payForm object, exposed only through getters;
 * PayScreenTest expects tranData and merCert among the extras of the started activity.
 */
package com.taichuan.global.bean;

public class ICBCPayForm {

    private String interfaceName;
    private String interfaceVersion;
    private String tranData;
    private String merSignMsg;
    private String merCert;

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public String getTranData() {
        return tranData;
    }

    public String getMerSignMsg() {
        return merSignMsg;
    }

    public String getMerCert() {
        return merCert;
    }
}
