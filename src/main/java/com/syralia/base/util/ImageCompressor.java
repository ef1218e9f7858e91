/*
 * Compresses one image file on disk with the Luban library and reports the outcome to an optional
 * CompressListener. A null or empty path fails at once with the message "no exist", and Luban is
 * never started. Otherwise Luban runs with the app context, skips compressing GIF paths, and
 * forwards its success or error callbacks; an error is passed on only as the throwable's message.
 */
package com.syralia.base.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.syralia.base.BaseApplication;
import com.syralia.base.listener.CompressListener;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageCompressor {

    public static void compressImage(@Nullable String path, @Nullable CompressListener listener) {
        if (path == null || path.isEmpty()) {
            if (listener != null) {
                listener.onFailure("no exist");
            }
            return;
        }
        Luban.with(BaseApplication.getAppContext())
                .load(path)
                .ignoreBy(100)
                .filter(filePath -> {
                    // 过滤掉移动 GIF 的压缩
                    return !TextUtils.isEmpty(filePath) && !filePath.toLowerCase().endsWith(".gif");
                })
                .setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                if (listener != null) {
                    listener.onSuccess(file);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    // getMessage can be null, so listeners may receive a null failure message.
                    listener.onFailure(e.getMessage());
                }
            }
        }).launch();
    }
}
