/*
 * Wraps each shop backend endpoint in a static method that posts a form through BaseRequest to
 * Utils.HOST plus the path. The caller's JsonCallback receives the parsed answer. Methods that act
 * for the user add an account field read from SessionCache at call time, so sign-in must come
 * first. Parameters are passed as alternating keys and values, and any null value is left out of
 * the form.
 */
package com.welmelor.app.http;

import android.content.Context;

import com.taichuan.global.entity.SessionCache;
import com.taichuan.global.okhttp.callback.JsonCallback;
import com.taichuan.global.okhttp.request.BaseRequest;
import com.welmelor.app.utils.Utils;

/** The shop backend's calls; the user is the signed-in account. */
public class OkHttpRequest {

    private static void post(Context context, String path, JsonCallback<?> callback, String... params) {
        new BaseRequest(context, Utils.HOST + path, params).execute(callback);
    }

    /**
     * Read fresh on every call; a null account means the request carries no account field.
     */
    private static String account() {
        return SessionCache.get().getAccount();
    }

    public static void getOrderDetail(Context context, String orderId, JsonCallback<?> callback) {
        // The only call without an account: the order id alone picks the detail.
        post(context, "/api/app/n_order/detail", callback, "orderId", orderId);
    }

    public static void getUserUb(Context context, JsonCallback<?> callback) {
        post(context, "/api/app/user/ub", callback, "account", account());
    }

    public static void getCheckUbPwd(Context context, JsonCallback<?> callback) {
        post(context, "/api/app/user/checkUbPwd", callback, "account", account());
    }

    public static void saveUbPwd(Context context, String pwd, JsonCallback<?> callback) {
        post(context, "/api/app/user/saveUbPwd", callback, "account", account(), "pwd", pwd);
    }

    public static void getUbPay(Context context, String orderNo, boolean isPayAgain, String price, String pwd,
                                JsonCallback<?> callback) {
        // Booleans go as text, so isPayAgain true sends "true".
        post(context, "/api/app/n_order/ubPay", callback, "account", account(), "orderNum", orderNo,
                "isPayAgain", String.valueOf(isPayAgain), "price", price, "pwd", pwd);
    }

    public static void getUserSummary(Context context, JsonCallback<?> callback) {
        post(context, "/api/app/user/summary", callback, "account", account());
    }

    public static void callPay(Context context, String orderNo, String zffs, String type, String totalFee,
                               JsonCallback<?> callback) {
        // Amounts are sent exactly as the caller formats them; no rounding or unit change happens
        // here.
        post(context, "/api/app/n_order/pay", callback, "account", account(), "orderNum", orderNo, "zffs", zffs,
                "type", type, "totalFee", totalFee);
    }

    public static void callPayAgain(Context context, String orderNo, String zffs, String totalFee,
                                    JsonCallback<?> callback) {
        post(context, "/api/app/n_order/payAgain", callback, "account", account(), "orderNum", orderNo,
                "zffs", zffs, "totalFee", totalFee);
    }
}
