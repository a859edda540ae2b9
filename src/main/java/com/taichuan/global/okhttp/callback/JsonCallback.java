/*
 * Base for the callbacks BaseRequest drives: onBefore before sending, convert on the network
 * thread, then onSuccess or onError and always onAfter on the main thread.
 */
package com.taichuan.global.okhttp.callback;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.taichuan.global.okhttp.request.BaseRequest;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/** Parses the answer into the subclass's type argument. */
public abstract class JsonCallback<T> {

    /**
     * Read from the anonymous subclass's generic superclass, so a subclass must name a concrete
     * type argument directly, as new JsonCallback<ResultObj<JsonElement>>(){} does.
     */
    private final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
        Toast.makeText(call.request().tag(Context.class), "网络错误：" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void onAfter(T t, Exception e) {
    }

    public T convert(Response response) throws IOException {
        return new Gson().fromJson(response.body().string(), type);
    }
}
