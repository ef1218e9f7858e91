package com.syralia.base.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.lib.base.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking calls to the API host for workers that already run off the main thread. The path is
 * put after the current API URL, the body is sent as JSON, and the reply's {code, data} envelope
 * is opened: code 0 gives data read as the asked type, any other code goes through
 * {@link RequestException#handError(int)} (a kicked-out account is signed out there) and is
 * thrown as a {@link RequestException}. The shared client carries the X-TOKEN and X-DEVICE
 * headers.
 */
public class ApiClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile ApiClient instance;

    private final OkHttpClient client;

    ApiClient(OkHttpClient client) {
        this.client = client;
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(com.syralia.network.api.ApiClient.INSTANCE.getOkHttpClient());
                }
            }
        }
        return instance;
    }

    /**
     * Asks for a pre-signed upload address; see {@link #request}.
     */
    public <T> T requestPreUploadUrl(String path, String json, Class<T> clazz, String method) throws IOException, RequestException {
        // a count path such as /v1/attachments/image/1 answers a list of one address: its item
        JsonElement data = call(path, json, method);
        if (data != null && data.isJsonArray()) data = data.getAsJsonArray().size() > 0 ? data.getAsJsonArray().get(0) : null;
        return data == null || data.isJsonNull() ? null : JsonUtils.fromJson(data.toString(), clazz);
    }

    public <T> T request(String path, String json, Class<T> clazz, String method) throws IOException, RequestException {
        JsonElement data = call(path, json, method);
        return data == null || data.isJsonNull() ? null : JsonUtils.fromJson(data.toString(), clazz);
    }

    /**
     * Like {@link #request}, for a reply whose data is a list.
     */
    public <T> List<T> requestList(String path, String json, Class<T> clazz, String method) throws IOException, RequestException {
        JsonElement data = call(path, json, method);
        if (data == null || !data.isJsonArray()) {
            return new ArrayList<>();
        }
        return JsonUtils.fromJsonList(data.toString(), clazz);
    }

    private JsonElement call(String path, String json, String method) throws IOException, RequestException {
        String base = ServerConfig.INSTANCE.getCurrentApiUrl();
        String url = base.endsWith("/") && path.startsWith("/") ? base + path.substring(1) : base + path;
        RequestBody body = json == null ? null : RequestBody.create(JSON, json);
        String verb = method == null ? "GET" : method.toUpperCase(java.util.Locale.ROOT);
        if (body == null && !"GET".equals(verb) && !"DELETE".equals(verb)) {
            body = RequestBody.create(JSON, "{}");
        }
        Request request = new Request.Builder().url(url).method(verb, body).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                throw new IOException("HTTP " + response.code() + " for " + path);
            }
            JsonObject envelope = JsonParser.parseString(responseBody.string()).getAsJsonObject();
            int code = envelope.has("code") ? envelope.get("code").getAsInt() : 0;
            if (code != 0) {
                RequestException.handError(code);
                RequestException exception = new RequestException(code);
                if (envelope.has("data") && !envelope.get("data").isJsonNull()) {
                    exception.setData(envelope.get("data").toString());
                }
                throw exception;
            }
            return envelope.get("data");
        }
    }
}
