// Stand-in for the okhttputils library: POST request over okhttp3 (JSON body, form, or multipart with files); params never change the url
package com.lzy.okhttputils.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String json;
    private List<String> fileKeys = new ArrayList<>();
    private List<File> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    /** body 就是这个 JSON 字符串（可以是空串），这时字符串参数不发送 */
    public PostRequest postJson(String json) {
        this.json = json;
        return this;
    }

    /** 加一个文件参数，同一个 key 可以加多次；有文件时 body 是 multipart/form-data */
    public PostRequest params(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return this;
    }

    @Override
    protected Request.Builder generateRequest() {
        RequestBody body;
        // Files are checked before JSON here, so a request with both a file and postJson is sent
        // as multipart and the JSON is dropped; okhttputils sends a set JSON body first and builds
        // form or multipart only without one.
        if (!files.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null) {
                    type = "application/octet-stream";
                }
                builder.addFormDataPart(fileKeys.get(i), file.getName(),
                        RequestBody.create(MediaType.parse(type), file));
            }
            body = builder.build();
        } else if (json != null) {
            body = RequestBody.create(JSON, json);
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.add(e.getKey(), e.getValue());
            }
            body = builder.build();
        }
        return new Request.Builder().url(url).post(body);
    }
}
