/*
 * Turns a parsed backend answer into a typed result. A "200" code makes Gson parse data into clazz
 * and calls onSuccess; any other code calls onFail with the backend's code and message.
 */
package com.taichuan.global.resultcallback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.taichuan.global.entity.ResultObj;
import com.welmelor.app.utils.Utils;

public abstract class ResultDataCallBack<T> {

    private final Class<T> clazz;

    public ResultDataCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract void onSuccess(T data);

    public abstract void onFail(String code, String err);

    public void onResult(ResultObj<JsonElement> result) {
        if (Utils.isState(result.getResultCode())) {
            onSuccess(new Gson().fromJson(result.getData(), clazz));
        } else {
            onFail(result.getResultCode(), result.getMsg());
        }
    }
}
