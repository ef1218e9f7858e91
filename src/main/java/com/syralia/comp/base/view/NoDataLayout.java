/*
 * Empty-state placeholder: it inflates a layout into itself and drives that layout's no_data_tv
 * TextView, which carries both the message and, as a top compound drawable, the image. The preset
 * styles and every setter act on that TextView or on the inflated root, so any layout passed in
 * must contain no_data_tv or those calls fail on a null reference.
 */
package com.syralia.comp.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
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

import com.syralia.comp.base.R;
import com.syralia.comp.base.ui.ResourceUtils;

/**
 * 类描述：无数据显示
 */
public class NoDataLayout extends LinearLayout {
    private Context   context;
    private View      rootView;
    private TextView  noDataTextView;

    public NoDataLayout(Context context)
    {
        this(context, null);
    }

    public NoDataLayout(Context context, int layoutId) {
        this(context, null, 0, layoutId);
    }

    public NoDataLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, R.layout.web_no_data_layout);
    }

    public NoDataLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int layoutId) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated with no parent, so the root's own XML layout params are dropped; the
        // MATCH_PARENT params added below make it fill this view instead.
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        //显示提示
        noDataTextView = (TextView) rootView.findViewById(R.id.no_data_tv);

        ViewGroup.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        addView(rootView, params);

        setGravity(Gravity.CENTER);
    }

    /**
     * 设置提示文本规则
     * @param rule
     */
    public void setNoDataTextRule(int rule) {
        // The cast works only when no_data_tv sits inside a RelativeLayout, otherwise it throws
        // ClassCastException. The top margin is cleared so the added rule, such as
        // RelativeLayout.CENTER_IN_PARENT, alone decides placement.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noDataTextView.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.addRule(rule);
        noDataTextView.setLayoutParams(layoutParams);
    }

    /**
     * 设置默认的无数据样式
     */
    public void setDefaultNoData()
    {
        setNoDataImage(R.drawable.base_ic_data_notnormal);
        noDataTextView.setText("暂无数据");
    }

    /**
     * 网络错误样式
     */
    public void showNetworkErrorState() {
        setNoDataImage(R.drawable.base_ic_data_notnormal);
        noDataTextView.setText(R.string.base_network_error);
    }

    /**
     * 设置默认的无数据样式
     */
    public void setDefaultNoDataText()
    {
        setNoDataImage(R.drawable.base_ic_data_notnormal);
        noDataTextView.setText("暂无数据");
    }

    public TextView getNoDataTextView() {
        return noDataTextView;
    }

    /**
     * 设置无数据图片
     * @param imageResId
     */
    public void setNoDataImage(int imageResId)
    {
        // -1 for either size means the drawable's minimum width or height is used.
        setNoDataImage(imageResId, -1, -1);
    }

    /**
     * 设置无数据图片
     * @param imageResId
     */
    public void setNoDataImage(int imageResId, int width, int height)
    {
        Drawable drawable = ResourceUtils.getDrawable2(context, imageResId);
        // setCompoundDrawables draws nothing without bounds, so they are set first; for example
        // width 48 and height -1 on a drawable with a 120x96 minimum size gives bounds 0,0,48,96,
        // with no aspect scaling.
        drawable.setBounds(0, 0, width == -1 ? drawable.getMinimumWidth() : width,height == -1 ? drawable.getMinimumHeight() : height);
        noDataTextView.setCompoundDrawables(null, drawable, null, null);
    }


    public void setNoDataLayoutBackground(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setNoDataLayoutBackgroundRes(int redId) {
        rootView.setBackgroundResource(redId);
    }

    /**
     * 设置无数据显示文字
     * @param text
     */
    public void setNoDataText(CharSequence text){
        noDataTextView.setText(text);
        // LinkMovementMethod makes ClickableSpan or URL spans in the text react to taps; plain
        // text is unaffected.
        noDataTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setNoDataText(String text, OnClickListener l){
        noDataTextView.setText(text);
        // The listener sits on the text view only, so taps on its top image also trigger it, but
        // the rest of the layout does not.
        noDataTextView.setOnClickListener(l);
    }

    /**
     * 设置无数据显示文字颜色
     * @param colorId
     */
    public void setNoDataTextColor(int colorId){
        // The argument goes straight to setTextColor, so it is read as a packed ARGB color, not a
        // resource id.
        noDataTextView.setTextColor(colorId);
    }

    /**
     * 设置无数据显示文字大小
     * @param textSize
     */
    public void setNoDataTextSize(int textSize){
        // setTextSize treats the value as scaled pixels (sp).
        noDataTextView.setTextSize(textSize);
    }
}
