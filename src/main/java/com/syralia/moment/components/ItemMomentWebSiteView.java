/*
 * Renders a moment that shares a website link as a cover image plus a title, and opens the link
 * when tapped. initView inflates the layout and keeps the image and title views, and setData fills
 * them from the WebsiteExt inside the MomentExtra, so setData relies on initView having run first.
 * The cover comes from the local path when one is set and from the remote image otherwise. Each
 * setData installs a fresh click handler bound to that item's website. While a call is active, the
 * click shows a toast instead of opening the browser.
 */
package com.syralia.moment.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syralia.base.view.item.ItemStubView;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.bean.media.WebsiteExt;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.moment.R;
import com.syralia.router.navigation.RouteNavigator;

public class ItemMomentWebSiteView extends ItemStubView<MomentExtra> {

    private ImageView coverImage;
    private TextView titleView;

    public ItemMomentWebSiteView(@NonNull Context context) {
        this(context, null);
    }

    public ItemMomentWebSiteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMomentWebSiteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        inflate(context, R.layout.moment_layout_website, this);
        coverImage = findViewById(R.id.cover_iv);
        titleView = findViewById(R.id.title_tv);
    }

    @Override
    public void setData(MomentExtra data) {
        final WebsiteExt website = data.getWebsite();
        // A non-empty local path takes the tuned request: low priority, no memory cache, only the
        // source data cached on disk, decoded at 200 by 200 pixels, link icon as placeholder and
        // error image, and no fade animation.
        if (!TextUtils.isEmpty(website.getPath())) {
            Glide.with(getContext())
                    .asDrawable()
                    .load(website.getPath())
                    .apply(new RequestOptions()
                    .priority(Priority.LOW)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(200)
                    .placeholder(R.drawable.base_ic_link)
                    .error(R.drawable.base_ic_link)
                    .dontAnimate())
                    .into(coverImage);
        } else {
            // Without a local path, the remote image URL is loaded with default options and the
            // same link-icon fallback.
            Glide.with(getContext())
                    .load(website.getImage())
                    .placeholder(R.drawable.base_ic_link)
                    .error(R.drawable.base_ic_link)
                    .into(coverImage);
        }
        titleView.setText(website.getTitle());
        // The listener is replaced on every bind, so a recycled view always opens the URL of the
        // data it currently shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While CallFlags.active is true, the tap only shows the mini-mode toast and
                // returns without navigating.
                if (CallFlags.active) {
                    ToastUtils.show(R.string.webrtc_mini_mode_working);
                    return;
                }
                // The website title is passed along with the URL so the browser screen can show
                // it.
                RouteNavigator.openBrowserWithTitle(website.getUrl(), website.getTitle());
            }
        });
    }
}
