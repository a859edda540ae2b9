package com.icbc.paysdk.model;

import android.os.Bundle;

/** Stand-in for the ICBC pay SDK's request: the bank's pay form. */
public class PayReq {

    public final Bundle fields = new Bundle();

    public void setInterfaceName(String interfaceName) {
        fields.putString("interfaceName", interfaceName);
    }

    public void setInterfaceVersion(String interfaceVersion) {
        fields.putString("interfaceVersion", interfaceVersion);
    }

    public void setTranData(String tranData) {
        fields.putString("tranData", tranData);
    }

    public void setMerSignMsg(String merSignMsg) {
        fields.putString("merSignMsg", merSignMsg);
    }

    public void setMerCert(String merCert) {
        fields.putString("merCert", merCert);
    }
}
