package com.syralia.message.components.responsibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.message.bean.notice.WebSocketAvailabilityNotice;
import com.syralia.message.R;

/**
 * The tip bar above the conversation list. It shows the state of the message connection that the
 * remote process reports (event 50, WebSocketAvailabilityNotice) and hides itself once the
 * connection is available again.
 */
public class TipGroupLayout extends LinearLayout {

    private final TextView tipTv;

    public TipGroupLayout(Context context) {
        this(context, null);
    }

    public TipGroupLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tipTv = new TextView(context);
        int padding = DensityUtil.dp2px(context, 10f);
        tipTv.setPadding(padding, padding, padding, padding);
        tipTv.setGravity(Gravity.CENTER_VERTICAL);
        tipTv.setBackgroundResource(R.color.message_tip_background);
        tipTv.setTextColor(getResources().getColor(R.color.message_tip_text));
        addView(tipTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void showConnectionState(WebSocketAvailabilityNotice notice) {
        if (notice == null || notice.isAvailable()) {
            setVisibility(GONE);
            return;
        }
        tipTv.setText(notice.isConnecting() ? R.string.message_tip_connecting : R.string.message_tip_unavailable);
        setVisibility(VISIBLE);
    }
}
