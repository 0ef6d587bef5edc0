// Stand-in for OkGo 3 (com.lzy.okgo.request.PostRequest): a POST whose body is the JSON of upJson, or
// multipart form data when files were added, or else the params as an url-encoded form.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds a POST body from the upJson text; otherwise multipart parts for added files plus params;
 * otherwise an url-encoded form of the params.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    private String mJson;
    private final LinkedHashMap<String, List<File>> mFileParams = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    /** 请求体直接用这段 json */
    public PostRequest<T> upJson(String json) {
        this.mJson = json;
        return this;
    }

    /** 以 multipart 上传这些文件，字段名都是 key */
    public PostRequest<T> addFileParams(String key, List<File> files) {
        if (key != null && files != null && !files.isEmpty()) {
            List<File> list = mFileParams.get(key);
            if (list == null) {
                list = new ArrayList<>();
                mFileParams.put(key, list);
            }
            list.addAll(files);
        }
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        return new okhttp3.Request.Builder().url(url).post(generateRequestBody());
    }

    private RequestBody generateRequestBody() {
        if (mJson != null) {
            return RequestBody.create(MEDIA_TYPE_JSON, mJson);
        }
        if (!mFileParams.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> entry : mFileParams.entrySet()) {
                for (File file : entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(guessMimeType(file.getName()), file));
                }
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.add(entry.getKey(), value);
            }
        }
        return builder.build();
    }

    private static MediaType guessMimeType(String fileName) {
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        return MediaType.parse(contentType == null ? "application/octet-stream" : contentType);
    }

    @Override
    protected String getCacheKey() {
        // The key also holds the json and file paths, while OkGo keys its cache by url and params
        // only. Params appear here as a query string, though they travel in the body.
        StringBuilder key = new StringBuilder("POST ").append(urlWithParams());
        if (mJson != null) {
            key.append('\n').append(mJson);
        }
        for (Map.Entry<String, List<File>> entry : mFileParams.entrySet()) {
            for (File file : entry.getValue()) {
                key.append('\n').append(entry.getKey()).append('=').append(file.getAbsolutePath());
            }
        }
        return key.toString();
    }
}
