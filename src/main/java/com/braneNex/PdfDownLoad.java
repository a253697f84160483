/*
 * Starts a GET download through OkHttpUtils and saves the body as a file under external storage.
 * An inner FileCallback receives the progress, completion and error events and passes the last two
 * to the outer class's logging methods.
 */
package com.braneNex;

import android.os.Environment;
import android.support.annotation.Nullable;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.BaseRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public  class   PdfDownLoad {
    /**
     * Tag is both the request tag and the file-name suffix. For example, Tag "pdf" saves to
     * <external storage>/temp/My.pdf. The same fixed header and parameter go with every request.
     */
    public void  downloadfile(String url,String Tag){
        OkHttpUtils.get(url).tag(Tag)
                .headers("header1", "headerValue1")
                .params("param1", "paramValue1")
                .execute(new DownloadFileCallBack(Environment.getExternalStorageDirectory()+"/temp","My." +Tag));
    }
    /**
     * Inner rather than static, so it can call the outer handleResponse and handleError.
     */
    private class DownloadFileCallBack extends FileCallback {
        public DownloadFileCallBack(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);
        }

        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public void onResponse(boolean isFromCache, File file, Request request, Response response) {
            handleResponse(isFromCache, file, request, response);
            System.out.println("下载完成");
        }

        @Override
        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            System.out.println("downloadProgress -- " + totalSize + "  " + currentSize + "  " + progress + "  " + networkSpeed);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // The superclass handler runs first, then the failure is logged.
            super.onError(isFromCache, call, response, e);
            handleError(isFromCache, call, response);
        }
    }
    /**
     * The data argument is not used; only the cache flag, the request method and the URL are
     * printed.
     */
    protected <T> void handleResponse(boolean isFromCache, T data, Request request, @Nullable Response response) {
        System.out.println("请求成功" + "  是否来自缓存：" + isFromCache + "  请求方式：" + request.method() + "\nurl：" + request.url());
    }

    protected void handleError(boolean isFromCache, Call call, @Nullable Response response) {
        // The request is taken from the call because the response may be null on failure.
        Request request = call.request();
        System.out.println("请求失败" + "  是否来自缓存：" + isFromCache + "  请求方式：" + request.method() + "\nurl：" + request.url());
    }
}
