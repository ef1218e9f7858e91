/*
 * A placeholder view that inflates the empty layout and shows a network-failure message followed
 * by a retry phrase. Only the retry phrase is passed as the clickable section. Tapping it calls
 * the registered retry listener and then logs an analytics event.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.UIUtil;
import com.syralia.community.R;
import com.syralia.comp.base.ui.ResourceUtils;

import app.channel.AnalyticsTracker;

public class EmptyArticleView extends FrameLayout {

    /**
     * This is read when the text is tapped, not when the span is built, so it may be set before or
     * after setRetryText.
     */
    private OnClickListener retryListener;

    public EmptyArticleView(Context context) {
        this(context, null);
    }

    public EmptyArticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * INVISIBLE rather than GONE, so the text still takes up its space in the layout.
     */
    public void hideTextView() {
        TextView textView = findViewById(R.id.textView);
        textView.setVisibility(View.INVISIBLE);
    }

    /**
     * The constructor calls this. The clickable section is the retry string itself, which is also
     * the tail of the full text.
     */
    protected void initViews(Context context) {
        inflate(context, R.layout.community_layout_empty_view, this);
        String networkFailedStr = ResourceUtils.getString3(getContext(), R.string.community_network_failed);
        String clickRetryStr = ResourceUtils.getString3(getContext(), R.string.community_click_retry);

        String text = networkFailedStr + clickRetryStr;
        String section = clickRetryStr;
        setRetryText(text, section);
    }

    public void setImage(@DrawableRes int resId) {
        ((ImageView)findViewById(R.id.imageView)).setImageResource(resId);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    /**
     * The full text, the section, a blue colour and a click handler go to
     * UIUtil.makeClickSpanByText. LinkMovementMethod is what lets a TextView pass taps on to
     * clickable spans in its text.
     */
    public void setRetryText(String text, String section) {
        TextView textView = findViewById(R.id.textView);
        CharSequence string = UIUtil.makeClickSpanByText(text, section, ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.blue_3bc3ff), new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a tap does nothing and no event is logged; the event is logged
                // only after the listener has run.
                if(retryListener != null) {
                    retryListener.onClick(view);
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "ClickRetry");
                }
            }
        });
        textView.setText(string);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
