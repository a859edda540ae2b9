package com.icbc.icbcfactory;

import android.app.Activity;

import com.icbc.paysdk.ICBCAPI;

/** Stand-in for the ICBC pay SDK's factory. */
public class ICBCPAPIFactory {

    public ICBCAPI createICBCAPI(Activity activity) {
        return new ICBCAPI();
    }

    public void releaseICBCAPI(Activity activity) {
    }
}
