/*
 * Wraps an inflated loading layout in a FrameLayout that fills its parent. The wrapper exposes its
 * text view for a fixed network-error message and shows or hides the whole container at once.
 */
package com.syralia.base.mvp.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syralia.base.R;

public class LoadingLayout extends FrameLayout {

    private View loadingView;
    private TextView loadTextView;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so the child view and the text field exist before any
        // public method can run.
        init(context);
    }

    private void init(Context context) {
        // Inflating with a null root drops the layout's own root params, so the explicit
        // MATCH_PARENT params below decide its size.
        loadingView = LayoutInflater.from(context).inflate(R.layout.base_loading_layout, null);
        loadTextView = (TextView) loadingView.findViewById(R.id.load_tv);
        addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 当网络错误时调用
     */
    public void showNetworkError() {
        loadTextView.setVisibility(View.VISIBLE);
        loadTextView.setText("网络不给力");
    }


    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so a hidden loading layout takes no space in its parent.
        setVisibility(View.GONE);
    }

    /**
     * 设置加载布局的颜色
     * @param color
     */
    public void setLoadViewBackground(int color) {
        loadingView.setBackgroundColor(color);
    }
}
