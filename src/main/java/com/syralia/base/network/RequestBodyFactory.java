/*
 * Static helpers that wrap a file or a JSON string in an OkHttp RequestBody with a fixed or given
 * media type. File bodies read the file when the request is written.
 */
package com.syralia.base.network;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyFactory {

    public static RequestBody audioBody(File file) {
        return RequestBody.create(MediaType.parse("audio/mp3"), file);
    }

    public static RequestBody binaryBody(File file) {
        return RequestBody.create(MediaType.parse("application/octet-stream"), file);
    }

    public static RequestBody jpegBody(File file) {
        return RequestBody.create(MediaType.parse("image/jpeg"), file);
    }

    public static RequestBody imageBody(File file) {
        return RequestBody.create(MediaType.parse("image/*"), file);
    }


    /**
     * createBody and createBodyWithType build identical bodies; MediaType.parse gives null for a
     * malformed type, and the body then has no content type.
     */
    public static RequestBody createBody(File file, String mediaType) {
        return RequestBody.create(MediaType.parse(mediaType), file);
    }

    public static RequestBody createBodyWithType(File file, String mediaType) {
        return RequestBody.create(MediaType.parse(mediaType), file);
    }


    public static RequestBody jsonBody(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    public static RequestBody videoBody(File file){
        return RequestBody.create(MediaType.parse("video/mp4"), file);
    }
}
