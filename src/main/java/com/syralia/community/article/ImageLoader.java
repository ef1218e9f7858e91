/*
 * A shared Glide wrapper that loads remote images into an ImageView with extra request headers and
 * one common set of request options. load2 starts a Glide request only for a non-empty url that
 * begins with "http". Any other url sets a transparent colour resource instead, so the view does
 * not keep showing an earlier image. setRequestOptions swaps the options used by every later load2
 * call from any caller, because all callers share one instance.
 */
package com.syralia.community.article;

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
import com.syralia.community.R;

public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoader() {
    }

    /**
     * Default options are low priority, no animation and centre crop. DiskCacheStrategy.ALL keeps
     * both the fetched data and the transformed result on disk.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .priority(Priority.LOW)
            .dontAnimate()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    public static ImageLoader getInstance() {
        // The lock makes sure two threads calling this for the first time at once still create
        // only one ImageLoader.
        synchronized (ImageLoader.class) {
            if (instance == null) {
                instance = new ImageLoader();
            }
        }
        return instance;
    }

    public void load2(Context context, String url, ImageView imageView) {

        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {

            // The headers travel with each Glide request for this url: a Referer, the app's shared
            // User-Agent and a jpeg Content-Type.
            GlideUrl glideUrl = new GlideUrl(url,
                    new LazyHeaders.Builder()
                            .addHeader("Referer", "https://app.example/")
                            .addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT)
                            .addHeader("Content-Type", "image/jpeg")
                            .build()
            );

            Glide.with(context)
                    .load(glideUrl)
                    .apply(requestOptions)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.color.base_transparent);
        }
    }

    public ImageLoader setRequestOptions(RequestOptions options) {
        this.requestOptions = options;
        // This returns the shared instance for chaining, which is the same object as this once
        // getInstance has run.
        return instance;
    }
}
