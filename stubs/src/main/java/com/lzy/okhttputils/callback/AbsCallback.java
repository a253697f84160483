// Stand-in for the okhttputils library: base of the request callbacks (all called on the main looper except convertResponse)
package com.lzy.okhttputils.callback;

import android.support.annotation.Nullable;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** 请求发出前 */
    public void onBefore(BaseRequest request) {
    }

    /** 在 okhttp 的线程里把返回的 body 转成 T */
    public abstract T convertResponse(Response response) throws Exception;

    public abstract void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response);

    /** 网络失败时 response 为 null；非 2xx 时带 response */
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
    }

    /** onResponse 或 onError 之后 */
    public void onAfter() {
    }
}
