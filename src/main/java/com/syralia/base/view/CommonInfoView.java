package com.syralia.base.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralia.base.R;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.UriRouteHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.InfoData;
import com.syralia.lib.message.bean.message.InfoUrlMessage;
import com.syralia.router.navigation.RouteNavigator;

import java.util.List;

/**
 * An official account's article message: its time, then one card per article (picture, title,
 * summary). Tapping a card opens its link: app links in the app, others in the browser.
 */
public class CommonInfoView extends LinearLayout {

    public CommonInfoView(Context context) {
        this(context, null);
    }

    public CommonInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** @param content the message's InfoUrlMessage JSON */
    public void setInfo(String content, String time) {
        InfoUrlMessage message = TextUtils.isEmpty(content) ? null : JsonUtils.fromJson(content, InfoUrlMessage.class);
        setInfo(message == null ? null : message.getInfoDataList(), time);
    }

    public void setInfo(List<InfoData> infos, String time) {
        removeAllViews();
        TextView timeTv = new TextView(getContext());
        timeTv.setText(time);
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeTv.setTextColor(Color.GRAY);
        timeTv.setGravity(Gravity.CENTER);
        addView(timeTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (infos == null) {
            return;
        }
        for (InfoData info : infos) {
            View card = createInfoView(info);
            if (card != null) {
                addView(card);
            }
        }
    }

    protected View createInfoView(InfoData info) {
        if (info == null) {
            return null;
        }
        Context context = getContext();
        int pad = dp(12);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(pad, pad, pad, pad);
        LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(pad, dp(4), pad, dp(4));
        card.setLayoutParams(cardParams);

        if (!TextUtils.isEmpty(info.getImage())) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, dp(140)));
            ImageLoader.loadPlainImage(context, info.getImage(), R.drawable.default_avatar, image);
        }
        TextView title = new TextView(context);
        title.setText(info.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        card.addView(title);
        if (!TextUtils.isEmpty(info.getDescription())) {
            TextView description = new TextView(context);
            description.setText(info.getDescription());
            description.setTextColor(Color.DKGRAY);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            card.addView(description);
        }
        String url = info.getUrl();
        if (!TextUtils.isEmpty(url)) {
            card.setOnClickListener(v -> {
                if (url.startsWith("syralia://")) {
                    UriRouteHelper.handleUri(Uri.parse(url));
                } else {
                    RouteNavigator.openBrowser(url);
                }
            });
        }
        return card;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
