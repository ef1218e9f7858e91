/*
 * Uploads a local file with an HTTP PUT to a given URL through the shared ApiService. The file is
 * wrapped in a ProgressRequestBody, so the same ProgressObserver gets both upload progress and the
 * final response. The fixed-type helpers differ only in the media type they send.
 */
package com.syralia.base.network;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class FileUploader {

    /**
     * Runs the request on the io scheduler and delivers results on the Android main thread; the
     * other fixed-type helpers do the same.
     */
    public static void uploadImage(String url, File file, ProgressObserver<ResponseBody> subscriber) {
        RequestBody requestFile = new ProgressRequestBody("image/*", file, subscriber);
        ApiProvider.getApiService()
                .putToUrlObservable(url, requestFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void uploadAudio(String url, File file, ProgressObserver<ResponseBody> subscriber) {
        RequestBody requestFile = new ProgressRequestBody("audio/mp3", file, subscriber);
        ApiProvider.getApiService()
                .putToUrlObservable(url, requestFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void uploadVideo(String url, File file, ProgressObserver<ResponseBody> subscriber) {
        RequestBody requestFile = new ProgressRequestBody("video/mp4", file, subscriber);
        ApiProvider.getApiService()
                .putToUrlObservable(url, requestFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void uploadBinary(String url, File file, ProgressObserver<ResponseBody> subscriber) {
        RequestBody requestFile = new ProgressRequestBody("application/octet-stream", file, subscriber);
        ApiProvider.getApiService()
                .putToUrlObservable(url, requestFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Accepts any media type string but sets no schedulers, so the threads that run the request
     * and receive results depend on the caller and Retrofit's call adapter.
     */
    public static void upload(String url, File file, ProgressObserver<ResponseBody> subscriber, String mediaType) {
        RequestBody requestFile = new ProgressRequestBody(mediaType, file, subscriber);
        ApiProvider.getApiService()
                .putToUrlObservable(url, requestFile)
                .subscribe(subscriber);
    }
}
