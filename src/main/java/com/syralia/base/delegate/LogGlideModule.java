/*
 * Glide's annotation processor picks up this AppGlideModule as the app-wide configuration;
 * applyOptions sets Glide's log level to Log.ERROR, so Glide's own logging prints only errors.
 */
package com.syralia.base.delegate;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class LogGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setLogLevel(Log.ERROR);
    }
}
