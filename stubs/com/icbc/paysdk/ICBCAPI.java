package com.icbc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.icbc.paysdk.constants.Constants;
import com.icbc.paysdk.model.PayReq;

/** Stand-in for the ICBC pay SDK: hands the request to the bank's pay page as an Intent and calls no host. */
public class ICBCAPI {

    public void sendReq(Activity activity, PayReq req) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.Start_B2C_IP)).putExtras(req.fields));
    }
}
