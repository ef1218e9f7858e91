/*
 * Loads images through Glide, turning bare file names into avatar URLs on the current API server
 * and attaching request headers whenever it builds a GlideUrl. Several public methods only
 * assemble a RequestOptions set (size, crop, blur, colour filter, cache mode) and pass it to
 * loadInto, which chooses between a placeholder, a placeholder path and a network URL. Header
 * values come from the stored account and stay cached in two static fields until
 * clearCachedHeaders empties them. Preloading retries a failed image up to two more times, and
 * loadBitmapSync fetches one bitmap by blocking its thread.
 */
package com.syralia.base.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;

import app.channel.ChannelUtil;

import java.util.List;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class ImageLoader {
    /**
     * Cached header values shared by every load. ensureHeaders fills them lazily, and
     * clearCachedHeaders resets them so the next load reads the account again.
     */
    private static String token = null;
    private static String deviceInfo = null;
    /**
     * Prefix for bare image names: "a.jpg" becomes the current API URL followed by
     * "/v1/attachments/avatar/a.jpg".
     */
    public static final String AVATAR_PATH = "/v1/attachments/avatar/";

    public static void clearCachedHeaders() {
        token = null;
        deviceInfo = null;
    }

    private static Account currentAccount() {
        return DatabaseManager.getAccountDao().getAccount();
    }

    /**
     * Returns "" rather than null for a missing account or an empty token, so the token header
     * value is never null.
     */
    private static String extractToken(Account account) {
        if (account != null && !TextUtils.isEmpty(account.getToken())) {
            return account.getToken();
        }
        return "";
    }

    /**
     * Builds five comma-separated fields: app version, language, the literal 11, device id and
     * channel. For example, version 1.2.0, language en, device d1 and channel c give
     * "1.2.0,en,11,d1,c". Returns "" when there is no account or the ext JSON parses to null, and
     * falls back to version "1.0.0" if the package lookup fails.
     */
    private static String buildDeviceInfo(Account account) {
        if (account == null) {
            return "";
        }
        AccountExt ext = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        if (ext == null) {
            return "";
        }
        String language = TextUtils.isEmpty(ext.language) ? "" : ext.language;
        String deviceId = TextUtils.isEmpty(account.getDeviceId()) ? "" : account.getDeviceId();
        String versionName = "1.0.0";
        try {
            versionName = BaseApplication.getAppContext().getPackageManager()
                    .getPackageInfo(BaseApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName + "," + language + ",11," + deviceId + "," + ChannelUtil.getChannel(BaseApplication.getAppContext());
    }

    private static void ensureHeaders() {
        // Rebuilds only when either cached value is empty. With no account, both stay "", so every
        // load queries the account DAO again until an account exists.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(deviceInfo)) {
            return;
        }
        Account account = currentAccount();
        token = extractToken(account);
        deviceInfo = buildDeviceInfo(account);
    }

    private static boolean isApiHost(String url) {
        // Compares hosts case-insensitively. A URL with no parsable host, or a null API host,
        // counts as not the API host.
        String apiHost = Uri.parse(String.valueOf(ServerConfig.INSTANCE.getCurrentApiUrl())).getHost();
        String host = Uri.parse(url).getHost();
        return apiHost != null && apiHost.equalsIgnoreCase(host);
    }

    private static LazyHeaders buildHeaders(String url) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder()
                .addHeader("Referer", "https://app.example/")
                .addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT)
                .addHeader("Content-Type", "image/jpeg");
        // Token and device headers go only to the API host; images from other hosts get just the
        // generic headers.
        if (isApiHost(url)) {
            builder.addHeader("X-TOKEN", token)
                    .addHeader("X-DEVICE", deviceInfo);
        }
        return builder.build();
    }

    public static void loadAvatar(Context context, String imageUrl, @DrawableRes int placeholderRes, ImageView imageView) {
        // override(320) asks for a 320 by 320 target size. DiskCacheStrategy.DATA caches the
        // downloaded source bytes rather than the cropped result.
        RequestOptions options = new RequestOptions()
                .priority(Priority.LOW)
                .dontAnimate().error(placeholderRes)
                .placeholder(placeholderRes)
                .override(320)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .circleCrop();

        loadInto(context, imageUrl, placeholderRes, imageView, options);
    }

    public static void loadPlainImage(Context context, String imageUrl, @DrawableRes int placeholderRes, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.LOW)
                .dontAnimate().error(placeholderRes)
                .placeholder(placeholderRes)
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        loadInto(context, imageUrl, placeholderRes, imageView, options);
    }

    public static void loadBlurOverlayWithPlaceholder(Context context, String imageUrl, @DrawableRes int placeholderRes,
                                                      ImageView imageView) {
        // Applies blur radius 5 and sampling 1, then a translucent black ARGB overlay.
        loadTransformedImage(context, imageUrl, placeholderRes, imageView, 5, 1, Color.parseColor("#26000000"));
    }

    public static void loadWithColorOverlay(Context context, String imageUrl, @DrawableRes int placeholderRes,
                                            ImageView imageView, int overlayColor) {
        loadTransformedImage(context, imageUrl, placeholderRes, imageView, 0, 0, overlayColor);
    }

    public static void loadBlurImageWithOverlay(Context context, String imageUrl, @DrawableRes int placeholderRes,
                                                ImageView imageView, int blurRadius, int blurSampling) {
        loadTransformedImage(context, imageUrl, placeholderRes, imageView, blurRadius, blurSampling, Color.parseColor("#26000000"));
    }

    /**
     * Zero switches a feature off. placeholderRes 0 skips the placeholder and error images, blur
     * needs both blurRadius and blurSampling nonzero, and overlayColor 0 skips the colour filter.
     * For example, (0, 0, color) applies only the colour filter, and (5, 1, 0) only the blur.
     */
    public static void loadTransformedImage(Context context, String imageUrl, @DrawableRes int placeholderRes,
                                            ImageView imageView, int blurRadius, int blurSampling, int overlayColor) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();

        if (placeholderRes != 0) {
            options = options.error(placeholderRes).placeholder(placeholderRes);
        }

        // When both apply, transform runs them in the given order: blur first, then the colour
        // filter over the blurred image.
        if (blurRadius != 0 && blurSampling != 0 && overlayColor != 0) {
            options = options.transform(new BlurTransformation(blurRadius, blurSampling),
                    new ColorFilterTransformation(overlayColor));
        } else if (blurRadius != 0 && blurSampling != 0) {
            options = options.transform(new BlurTransformation(blurRadius, blurSampling));
        } else if (overlayColor != 0) {
            options = options.transform(new ColorFilterTransformation(overlayColor));
        }

        loadInto(context, imageUrl, placeholderRes, imageView, options);
    }

    public static void loadCenterCropImage(Context context, String imageUrl, @DrawableRes int placeholderRes,
                                           ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.LOW)
                .dontAnimate().error(placeholderRes)
                .placeholder(placeholderRes).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        loadInto(context, imageUrl, placeholderRes, imageView, options);
    }

    /**
     * Unlike loadInto, an empty or "null" URL returns without touching the target, so the target
     * gets no placeholder.
     */
    public static void loadBitmapIntoTarget(Context context, String imageUrl, SimpleTarget<Bitmap> target) {
        if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
            return;
        }

        if (!imageUrl.startsWith("http")) {
            imageUrl = ServerConfig.INSTANCE.getCurrentApiUrl() + AVATAR_PATH + imageUrl;
        }

        ensureHeaders();

        LazyHeaders headers = buildHeaders(imageUrl);

        GlideUrl glideUrl = new GlideUrl(imageUrl, headers);
        // Always uses the card placeholder drawable whatever the caller wants, and caches both
        // source and transformed bitmaps (ALL).
        Glide.with(context).asBitmap().priority(Priority.NORMAL).dontAnimate()
                .placeholder(R.drawable.ic_card_placeholder)
                .error(R.drawable.ic_card_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(glideUrl).into(target);
    }

    /**
     * Loads the URL string exactly as given, with no avatar prefix and no headers, so a bare name
     * reaches Glide unchanged.
     */
    public static void loadBlurOverlayImage(Context context, String imageUrl, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();

        int overlayColor = Color.parseColor("#26000000");
        if (overlayColor != 0) {
            options = options
                    .transform(new BlurTransformation(5, 1),
                            new ColorFilterTransformation(overlayColor));
        } else {
            options = options
                    .transform(new BlurTransformation(5, 1));
        }

        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    public static void loadImageDirect(Context context, String imageUrl, ImageView imageView) {
        // Uses no options, prefixing or headers, so Glide's defaults apply.
        Glide.with(context).load(imageUrl).into(imageView);
    }

    public static void loadDefaultImage(Context context, String imageUrl, @DrawableRes int placeholderRes,
                                        ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.LOW)
                .dontAnimate().error(placeholderRes)
                .placeholder(placeholderRes)
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        loadInto(context, imageUrl, placeholderRes, imageView, options);
    }

    /**
     * A null or empty list does nothing. Otherwise each URL is fetched into the disk cache (DATA)
     * without a view.
     */
    public static void preloadImages(Context context, List<String> imageUrls) {
        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }

        for (int i = 0; i < imageUrls.size(); i++) {
            String url = imageUrls.get(i);
            if (!url.startsWith("http")) {
                url = ServerConfig.INSTANCE.getCurrentApiUrl() + AVATAR_PATH + url;
            }

            ensureHeaders();

            LazyHeaders headers = buildHeaders(url);

            GlideUrl glideUrl = new GlideUrl(url, headers);
            // url is reassigned above, so it is copied into an effectively final local that the
            // listener can capture.
            String urlString = url;
            Glide.with(context).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            LogUtils.logDebug("onLoadFailed=" + urlString + "     " + e.getMessage());
                            // A failed preload hands off to retryPreload with isRetry false, which
                            // may retry once more, so each image gets at most three attempts in
                            // all.
                            retryPreload(context, urlString, false);
                            // Returning false lets Glide go on with its normal failure handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            LogUtils.logDebug("onResourceReady=" + urlString);
                            return false;
                        }
                    }).preload();
        }
    }

    /**
     * isRetry marks the last attempt. A failure with isRetry false calls this method again with
     * true, and a failure with true stops.
     */
    public static void retryPreload(Context context, String imageUrl, boolean isRetry) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        if (!imageUrl.startsWith("http")) {
            // On a retry the URL already starts with "http", so the prefix is not added twice.
            imageUrl = ServerConfig.INSTANCE.getCurrentApiUrl() + AVATAR_PATH + imageUrl;
        }

        ensureHeaders();

        LazyHeaders headers = buildHeaders(imageUrl);

        GlideUrl glideUrl = new GlideUrl(imageUrl, headers);
        String urlString = imageUrl;
        Glide.with(context).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        LogUtils.logDebug("rePreloadSingleImages Failed--------"
                                + "第几次?=" + (isRetry ? 2 : 1)
                                + "    ,-------------=" + urlString
                                + "     " + e.getMessage());
                        if (!isRetry) {
                            retryPreload(context, urlString, true);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        LogUtils.logDebug("rePreloadSingleImages success--------------------=" + urlString);
                        return false;
                    }
                }).preload();
    }

    /**
     * Chooses among three sources. An empty or "null" URL loads the placeholder resource itself
     * with the same options. A path accepted by StorageDirs.isPlaceholderPath loads as given,
     * without headers. Anything else becomes a GlideUrl with headers, prefixed with the avatar
     * path unless it starts with "http", a prefix test that both http and https URLs pass.
     */
    private static void loadInto(Context context, String imageUrl, @DrawableRes int placeholderRes,
                                 ImageView imageView, RequestOptions options) {
        if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
            Glide.with(context).load(placeholderRes).apply(options).into(imageView);
            return;
        }

        if (StorageDirs.isPlaceholderPath(imageUrl)) {
            Glide.with(context).load(imageUrl).apply(options).into(imageView);
            return;
        }

        if (!imageUrl.startsWith("http")) {
            imageUrl = ServerConfig.INSTANCE.getCurrentApiUrl() + AVATAR_PATH + imageUrl;
        }

        ensureHeaders();

        LazyHeaders headers = buildHeaders(imageUrl);

        GlideUrl glideUrl = new GlideUrl(imageUrl, headers);
        Glide.with(context).load(glideUrl).apply(options).into(imageView);
    }

    /**
     * Blocks on submit().get(), so it must run off the main thread. It uses the same options as
     * loadAvatar (size 320, circle crop) and returns null if the load fails or the thread is
     * interrupted.
     */
    @WorkerThread
    public static Bitmap loadBitmapSync(Context context, String imageUrl, @DrawableRes int placeholderRes) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.LOW)
                .dontAnimate().error(placeholderRes)
                .placeholder(placeholderRes)
                .override(320)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .circleCrop();

        Bitmap bitmap = null;
        try {
            bitmap = fetchBitmap(context, imageUrl, placeholderRes, options);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private static Bitmap fetchBitmap(Context context, String imageUrl, @DrawableRes int placeholderRes,
                                      RequestOptions options) throws java.util.concurrent.ExecutionException, InterruptedException {
        if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
            // The placeholder drawable is converted directly, so none of the options, such as
            // circleCrop, are applied to it.
            return ImageUtil.drawableToBitmap(ResourceUtils.getDrawable2(context, placeholderRes));
        }

        if (!imageUrl.startsWith("http")) {
            imageUrl = ServerConfig.INSTANCE.getCurrentApiUrl() + AVATAR_PATH + imageUrl;
        }

        ensureHeaders();

        LazyHeaders headers = buildHeaders(imageUrl);

        GlideUrl glideUrl = new GlideUrl(imageUrl, headers);
        return Glide.with(context).asBitmap().load(glideUrl).apply(options).submit().get();
    }
}
