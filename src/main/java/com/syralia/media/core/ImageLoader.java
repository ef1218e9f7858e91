/*
 * Abstracts image loading. An implementation places a model into an ImageView, optionally at a
 * given size, or decodes it to a Bitmap delivered through a Kotlin callback. It can also check
 * whether a Drawable is valid and download a URL to a File passed to a callback. The model is an
 * untyped Object, and the nullability annotations mark which arguments may be null.
 */
package com.syralia.media.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImageLoader {

    void loadInto(
            @NotNull ImageView view,
            @Nullable Object model
    );

    void loadBitmap(
            @Nullable Object model,
            boolean fitSize,
            @NotNull Function1<? super Bitmap, Unit> callback
    );

    void loadWithSize(
            @NotNull ImageView view,
            @Nullable Object model,
            @Nullable Integer width,
            @Nullable Integer height
    );

    boolean isValidDrawable(
            @NotNull Drawable drawable
    );

    void downloadFile(
            @Nullable String url,
            @NotNull Function1<? super File, Unit> callback
    );
}
