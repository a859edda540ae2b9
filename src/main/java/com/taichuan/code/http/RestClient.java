/*
 * Collects a URL, form parameters, an optional loading context and a result callback on one
 * mutable object, then post() sends them through BaseRequest to Utils.HOST plus the URL. The
 * JsonCallback it builds parses the answer as ResultObj<JsonElement>. It shows a ProgressDialog
 * before sending when a context was given, passes a parsed answer to ResultDataCallBack.onResult
 * and any failure to onFail, and closes the dialog afterwards.
 */
package com.taichuan.code.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.JsonElement;
import com.taichuan.global.entity.ResultObj;
import com.taichuan.global.okhttp.callback.JsonCallback;
import com.taichuan.global.okhttp.request.BaseRequest;
import com.taichuan.global.resultcallback.ResultDataCallBack;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/** A form POST to the backend, built step by step; a loading dialog shows while it runs. */
public class RestClient {

    /**
     * Keys and values alternate, the order BaseRequest reads them in; a null value drops its pair
     * there.
     */
    private final List<String> params = new ArrayList<>();
    private String url;
    private Context context;
    private boolean cancelable;
    private ResultDataCallBack<?> callback;

    public static RestClient builder() {
        return new RestClient();
    }

    public RestClient url(String url) {
        this.url = url;
        return this;
    }

    public RestClient loading(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
        return this;
    }

    public RestClient param(String key, String value) {
        params.add(key);
        params.add(value);
        return this;
    }

    public RestClient callback(ResultDataCallBack<?> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns the same object; all setup is already in the fields.
     */
    public RestClient build() {
        return this;
    }

    public void post() {
        new BaseRequest(context, Utils.HOST + url, params.toArray(new String[0])).execute(new JsonCallback<ResultObj<JsonElement>>() {
            private ProgressDialog dialog;

            @Override
            public void onBefore(BaseRequest request) {
                if (context != null) {
                    dialog = ProgressDialog.show(context, null, "加载中…", true, cancelable);
                }
            }

            @Override
            public void onSuccess(ResultObj<JsonElement> result, Call call, Response response) {
                callback.onResult(result);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Replaces JsonCallback's toast: failures reach the caller as code "-1" with the
                // exception's message.
                callback.onFail("-1", e.getMessage());
            }

            @Override
            public void onAfter(ResultObj<JsonElement> result, Exception e) {
                // Null when no context was set, since then no dialog was shown.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
