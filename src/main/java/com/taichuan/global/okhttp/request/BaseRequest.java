/*
 * Builds one OkHttp form POST at construction and sends it with execute. execute calls onBefore on
 * the caller's thread, enqueues the call on the shared client and hands every outcome to deliver.
 * deliver posts to the main looper, where the callback gets onSuccess or onError followed by
 * onAfter, so callbacks may touch the UI.
 */
package com.taichuan.global.okhttp.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taichuan.global.okhttp.callback.JsonCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A form POST to the backend; its callback runs on the main thread. */
public class BaseRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Request request;

    public BaseRequest(Context context, String url, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // params alternate key and value; a null value skips its pair, so an unset account sends
        // no account field.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                form.add(params[i], params[i + 1]);
            }
        }
        // The Context tag lets JsonCallback.onError find a context for its toast.
        request = new Request.Builder().url(url).tag(Context.class, context).post(form.build()).build();
    }

    public <T> void execute(final JsonCallback<T> callback) {
        callback.onBefore(this);
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // convert reads and parses the body here, off the main thread; a parse
                    // exception falls to the catch and reaches onError.
                    deliver(callback, call, response, callback.convert(response), null);
                } catch (Exception e) {
                    deliver(callback, call, response, null, e);
                }
            }
        });
    }

    private static <T> void deliver(final JsonCallback<T> callback, final Call call, final Response response,
                                    final T data, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    callback.onSuccess(data, call, response);
                } else {
                    callback.onError(call, response, e);
                }
                callback.onAfter(data, e);
            }
        });
    }
}
