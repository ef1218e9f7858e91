/*
 * Loads remote images into ImageViews through Glide using one lazily created shared instance that
 * holds a RequestOptions object. An empty URL, or one not starting with "http", shows a
 * transparent color resource instead of starting a load. Other URLs are wrapped in a GlideUrl
 * carrying a fixed Referer, the app's User-Agent and a Content-Type header. setOptions replaces
 * the options for every later load through the shared instance.
 */
package com.syralia.contact.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.contact.R;

public class GlideImageLoader {

    private static GlideImageLoader instance = null;
    private RequestOptions options;

    private GlideImageLoader() {
        options = new RequestOptions()
                .priority(Priority.LOW)
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Every call takes the class lock, including calls made after the instance exists.
     */
    public static GlideImageLoader getInstance() {
        synchronized (GlideImageLoader.class) {
            if (instance == null) {
                instance = new GlideImageLoader();
            }
        }

        return instance;
    }

    public void loadImage(Context context, String imageUrl, ImageView view) {
        // The "http" prefix check also accepts "https" URLs.
        if (TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("http")) {
            view.setImageResource(R.color.base_transparent);
        } else {
            GlideUrl glideUrl = new GlideUrl(imageUrl, new LazyHeaders.Builder()
                    .addHeader("Referer", "https://chat-app.example/")
                    .addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT)
                    .addHeader("Content-Type", "image/jpeg")
                    .build());

            Glide.with(context).load(glideUrl).apply(options).into(view);
        }
    }

    public GlideImageLoader setOptions(RequestOptions options) {
        this.options = options;

        // The constructor is private and only getInstance creates the object, so the returned
        // value is this same instance, which allows chaining.
        return GlideImageLoader.instance;
    }

}
