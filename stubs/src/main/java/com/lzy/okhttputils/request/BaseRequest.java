// Stand-in for the okhttputils library: common part of a request (tag, params, headers, async execute) over okhttp3
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected Headers.Builder headers = new Headers.Builder();

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    /** 子类生成 okhttp 的请求（url、body） */
    protected abstract Request.Builder generateRequest();

    /**
     * 异步执行。回调都在主线程：onBefore，(下载进度)，onResponse 或 onError，onAfter。
     * body 在 okhttp 的线程里由 callback.convertResponse 转换；非 2xx 当作错误，带上 response。
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final Handler delivery = new Handler(Looper.getMainLooper());
        Request request = generateRequest()
                .tag(tag)
                .headers(headers.build())
                .build();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onBefore(this);
        } else {
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(BaseRequest.this);
                }
            });
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendError(delivery, callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(delivery, callback, call, response,
                                new IllegalStateException("服务器返回错误 " + response.code()));
                        return;
                    }
                    final T data = callback.convertResponse(response);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            // isFromCache is always false here because this stub has no cache,
                            // while okhttputils can answer from its cache, depending on the
                            // request's cache mode.
                            callback.onResponse(false, data, call.request(), response);
                            callback.onAfter();
                        }
                    });
                } catch (Exception e) {
                    sendError(delivery, callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void sendError(Handler delivery, final AbsCallback<T> callback, final Call call,
                                      final Response response, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(false, call, response, e);
                callback.onAfter();
            }
        });
    }
}
