/*
 * Builds placeholder views for lists. One is an empty-state view from the no-data layout,
 * optionally with an icon above its text. The other is a failure view whose message ends in a
 * clickable retry phrase. Each view is inflated without a parent, so the caller attaches it and
 * supplies its layout params.
 */
package com.syralia.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.comp.base.ui.ResourceUtils;

import app.channel.AnalyticsTracker;

/**
 * Inflating with a null root triggers the InflateParams lint check, and every view here is
 * returned unattached.
 */
@SuppressLint("InflateParams")
public class EmptyViews {

    public static View inflateView(Context context, @LayoutRes int res) {
        return LayoutInflater.from(context).inflate(res, null);
    }

    /**
     * The cast assumes the no-data layout's root is a TextView. An icon of 0 clears the top
     * drawable instead of loading one.
     */
    public static View  createEmptyViewWithIcon(Context context, @DrawableRes int icon, @StringRes int text) {
        TextView emptyView = (TextView) inflateView(context, R.layout.base_empty_no_data);
        Drawable drawable = icon == 0 ? null : ResourceUtils.getDrawable2(context, icon);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        emptyView.setText(text);
        return emptyView;
    }

    public static View createEmptyView(Context context) {
        return inflateView(context, R.layout.base_empty_no_data);
    }

    public static View createFailedView(Context context, View.OnClickListener retryListener) {
        View view = inflateView(context, R.layout.base_empty_failed);
        TextView sourceText = view.findViewById(R.id.sourceTv);
        sourceText.setHighlightColor(0x00000000);
        String str = ResourceUtils.getString3(context, R.string.community_network_failed);
        String retry = ResourceUtils.getString3(context, R.string.community_click_retry);
        // Only the retry suffix of this combined text becomes clickable and blue. A tap runs the
        // caller's listener first, then logs a ClickRetry analytics event.
        String retryStr = str + retry;
        View.OnClickListener listener = v -> {
            retryListener.onClick(v);
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "ClickRetry");
        };
        sourceText.setText(UIUtil.makeClickableSpan(retryStr, retry,
                ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.blue_3bc3ff), listener));
        // LinkMovementMethod lets the clickable span receive taps. The fully transparent highlight
        // color set above hides the background it would draw on press.
        sourceText.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

}
