package com.alipay.sdk.app;

import android.app.Activity;

/** Stand-in for the Alipay SDK: calls no host and answers unpaid unless a test's own call says paid. */
public class PayTask {

    private static boolean answerPaid;

    public PayTask(Activity activity) {
    }

    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Alipay's pay runs the payment with the user and waits for it to end; this stub returns at
     * once instead.
     */
    public String pay(String orderInfo) {
        return "resultStatus={" + (answerPaid ? "9000" : "6001") + "};memo={};result={" + orderInfo + "}";
    }
}
