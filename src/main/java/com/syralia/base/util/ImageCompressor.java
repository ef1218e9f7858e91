package com.syralia.base.util;

import android.text.TextUtils;

import androidx.annotation.h0;

import com.syralia.base.BaseApplication;
import com.syralia.base.listener.CompressListener;

import java.io.File;

import top.zibin.luban.e_2;
import top.zibin.luban.f_2;

public class ImageCompressor {

    /**
     * Outcome is reported asynchronously through listener, which may be null. A null or empty path
     * fails immediately with "no exist".
     */
    public static void compressImage(@h0 String path, @h0 CompressListener listener) {
        if (path == null || path.isEmpty()) {
            if (listener != null) {
                listener.onFailure("no exist");
            }
            return;
        }
        e_2.n(BaseApplication.getAppContext())
                .p(path)
                .l(100)
                .i(filePath -> {
                    // 过滤掉移动 GIF 的压缩
                    return !TextUtils.isEmpty(filePath) && !filePath.toLowerCase().endsWith(".gif");
                })
                .t(new f_2() {
            @Override
            public void onStart() {

            }

            @Override
            public void b(File file) {
                if (listener != null) {
                    listener.onSuccess(file);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onFailure(e.getMessage());
                }
            }
        }).m();
    }
}
