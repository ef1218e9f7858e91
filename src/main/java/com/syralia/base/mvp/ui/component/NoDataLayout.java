/*
 * Builds an empty-state view: a LinearLayout that centers one inflated layout holding a message
 * text view, with its image drawn above the text, and an optional action button. Callers either
 * configure image, text and button one by one, or use the two presets. One preset is for a network
 * error and its button opens Wi-Fi settings; the other is for no data and hides the button. The
 * button lookup yields null when a custom layout lacks that id, so every button method returns
 * early in that case. The text-view methods instead assume no_data_tv exists.
 */
package com.syralia.base.mvp.ui.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.syralia.base.R;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;

/**
 * 暂无数据的空界面
 */
public class NoDataLayout extends LinearLayout {

    private View rootView;
    private TextView noDataTextView;
    private TextView noDataButton;

    /**
     * Kept for drawable and string lookups, and for starting the settings activity from the
     * network-error button.
     */
    private Context context;

    @SuppressWarnings("WeakerAccess")
    public NoDataLayout(Context context) {
        this(context, null);
    }

    @SuppressWarnings("WeakerAccess")
    public NoDataLayout(Context context, @Nullable AttributeSet attrs) {
        // The XML constructor falls back to the default empty-state layout. The other constructors
        // take a custom layoutRes, which must still contain no_data_tv.
        this(context, attrs, 0, R.layout.base_no_data_layout);
    }

    public NoDataLayout(Context context, int layoutRes) {
        this(context, null, 0, layoutRes);
    }

    @SuppressWarnings("WeakerAccess")
    public NoDataLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int layoutRes) {
        super(context, attrs, defStyleAttr);
        init(context, layoutRes);
    }

    private void init(Context context, int layoutRes) {
        this.context = context;
        // The null root drops the layout's own root params, so the full-size params set below
        // decide how it fills this view.
        rootView = LayoutInflater.from(context).inflate(layoutRes, null);
        noDataTextView = (TextView) rootView.findViewById(R.id.no_data_tv);
        noDataButton = (TextView) rootView.findViewById(R.id.no_data_btn);
        ViewGroup.LayoutParams params = new ViewPager.LayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        addView(rootView, params);
        // Centers the inflated child inside this LinearLayout.
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置无数据要显示的图片
     *
     * @param imgResId
     */
    @SuppressWarnings("WeakerAccess")
    public void setNoDataImage(int imgResId) {
        // A value of -1 means the drawable's own minimum size is used for that dimension.
        setNoDataImage(imgResId, -1, -1);
    }

    /**
     * 设置无数据要显示的图片
     *  @param imgResId
     * @param imgWidth
     * @param imgHeight
     */
    public void setNoDataImage(int imgResId, int imgWidth, int imgHeight) {
        Drawable drawable = ResourceUtils.getDrawable2(context, imgResId);
        // setCompoundDrawables draws with exactly these bounds, so they must be set first.
        // Example: imgWidth 120 and imgHeight -1 on a 200x150 drawable give bounds 0,0,120,150,
        // which squeezes the image horizontally.
        drawable.setBounds(0, 0, imgWidth == -1 ? drawable.getMinimumWidth() : imgWidth, imgHeight == -1 ? drawable.getMinimumHeight() : imgHeight);
        // Only the top slot is filled, which puts the image above the message and clears any left,
        // right or bottom drawable.
        noDataTextView.setCompoundDrawables(null, drawable, null, null);
    }


    public void setNoDataText(CharSequence text) {
        noDataTextView.setText(text);
    }

    public void setNoDataText(String text, OnClickListener onClickListener) {
        noDataTextView.setText(text);
        // The listener goes on the message view itself, so tapping the text, or the image drawn
        // with it, triggers it.
        noDataTextView.setOnClickListener(onClickListener);
    }

    /**
     * 设置无数据时的按钮文案,并设置点击跳转事件
     *
     * @param btnText button文案
     * @param onClick
     *
     */
    public void setNoDataButton(String btnText, OnClickListener onClick) {
        // Passing -1 for both text color and background keeps the layout's defaults.
        setNoDataButtonWithColor(btnText, -1, onClick);
    }

    public void setNoDataButtonWithColor(String btnText, int background, OnClickListener onClick) {
        configureButtonWithoutMargin(btnText, -1, background, onClick);
    }

    /**
     * 配置Button属性
     * @param text
     * @param width 当为-1时，不更改宽和高的布局参数
     * @param height
     * @param marginTop
     * @param textColor 当为-1时不改变颜色
     * @param background
     * @param listener
     */
    @SuppressWarnings("WeakerAccess")
    public void configureButton(String text, int width, int height, int marginTop, int textColor, int background, OnClickListener listener) {
        if(noDataButton == null) return;
        // Size and margin change only when both width and height are given. A -1 for either leaves
        // all layout params untouched, including the top margin.
        if(width != -1 && height != -1) {
            // This cast requires the button's parent in the inflated layout to be a
            // RelativeLayout; any other parent type throws ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) noDataButton.getLayoutParams();
            lp.width = width;
            lp.height = height;
            // marginTop is in dp and converted to pixels; the -20 used below pulls the button up
            // toward the message.
            lp.setMargins(0, DensityUtil.dp2px(getContext(), marginTop), 0, 0);
            noDataButton.setLayoutParams(lp);
        }
        noDataButton.setText(text);
        noDataButton.setOnClickListener(listener);
        // Making the button visible here undoes the GONE set by showNoDataState.
        noDataButton.setVisibility(View.VISIBLE);
        if(background != -1) {
            noDataButton.setBackgroundResource(background);
        }
        if(textColor != -1) {
            noDataButton.setTextColor(textColor);
        }
    }

    /**
     * 以 -20 的上边距配置Button属性
     *
     * @param text 显示的文字
     * @param width 当为-1时，不更改宽和高的布局参数
     * @param height
     * @param textColor 文字的颜色
     * @param background 背景的资源id
     * @param listener 点击事件
     */
    public void configureButtonWithTopMargin(String text, int width, int height, int textColor, int background, OnClickListener listener) {
        configureButton(text, width, height, -20, textColor, background, listener);
    }

    /**
     * Same as configureButton, but it never touches layout params.
     */
    public void configureButtonWithoutMargin(String text, int textColor, int background, OnClickListener listener) {
        if(noDataButton == null) return;
        noDataButton.setText(text);
        noDataButton.setOnClickListener(listener);
        noDataButton.setVisibility(View.VISIBLE);
        if(background != -1) {
            noDataButton.setBackgroundResource(background);
        }
        if(textColor != -1) {
            noDataButton.setTextColor(textColor);
        }

    }

    /**
     * 设置按钮的文本颜色
     * @param textColor
     */
    public void setNoDataBtnTextColor(int textColor) {
        if(noDataButton == null) return;
        noDataButton.setTextColor(textColor);
    }

    /**
     * 设置按钮的文本大小
     * @param textSize
     */
    public void setNoDataBtnTextSize(int textSize) {
        if(noDataButton == null) return;
        noDataButton.setTextSize(textSize);
    }

    /**
     * 设置noDataImage下的布局样式。
     * 比如居中或者右下对齐
     * @param rule
     */
    public void setNoDataTextRule(int rule) {
        // This also requires a RelativeLayout parent for the message view. The top margin is
        // zeroed so the new rule alone positions it, and rules added earlier stay in effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noDataTextView.getLayoutParams();
        params.topMargin = 0;
        params.addRule(rule);
        noDataTextView.setLayoutParams(params);
    }

    public void setNoDataTextColor(int textColor) {
        noDataTextView.setTextColor(textColor);
    }

    public void setNoDataTextSize(int textSize) {
        noDataTextView.setTextSize(textSize);
    }

    public void setNoDataLayoutBackground(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setNoDataLayoutBackgroundRes(int res) {
        rootView.setBackgroundResource(res);
    }

    /**
     * 展示网络异常界面
     */
    public void showNetworkErrorState() {
        // Each preset overwrites the image, the text and the button, so individual setters must be
        // called after a preset to adjust it.
        setNoDataImage(R.drawable.base_ic_no_network);
        noDataTextView.setText(ResourceUtils.getString3(context, R.string.base_net_error));
        setNoDataButton(ResourceUtils.getString3(context, R.string.base_check_net), new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(i);
            }
        });
    }

    /**
     * 展示无数据界面
     */
    public void showNoDataState() {
        setNoDataImage(R.drawable.base_ic_data_notnormal);
        // Only the button is hidden; a click listener attached to the message view by
        // setNoDataText stays in place.
        noDataTextView.setText("暂无数据");
        if(noDataButton != null) {
            noDataButton.setVisibility(View.GONE);
        }
    }

    public TextView getNoDataTextView() {
        return noDataTextView;
    }
}
