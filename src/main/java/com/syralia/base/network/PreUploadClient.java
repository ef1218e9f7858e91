package com.syralia.base.network;

import java.io.IOException;
import java.util.List;

/**
 * Asks the API host for several pre-signed upload addresses at once (one per file).
 */
public class PreUploadClient {
    private static final PreUploadClient INSTANCE = new PreUploadClient();

    public static PreUploadClient getInstance() {
        return INSTANCE;
    }

    public <T> List<T> requestUploadUrls(String path, String json, Class<T> clazz, String method) throws IOException, RequestException {
        return ApiClient.getInstance().requestList(path, json, clazz, method);
    }
}
