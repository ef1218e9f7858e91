/*
 * A search toolbar view. The three-argument constructor reads three styleable attributes, inflates
 * the layout, binds the child views and sizes a spacer to the status-bar height. It then sets the
 * status-bar flags and colours from the ColorScheme and applies the attribute values. Most setters
 * forward to the embedded SearchWrapView or configure the right-hand TextView, and return this so
 * calls can be chained. The bound fields stay null until initView runs, so the setters rely on
 * construction having finished.
 */
package com.syralia.base.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.R;
import com.syralia.base.R2;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;

/***************************************************
 * 工具栏搜索
 * ***************************************************/
public class ToolbarSearchView extends FrameLayout {

    @BindView(R2.id.toolbar_status_view)
    View toolbarStatusView;

    @BindView(R2.id.toolbar_avatar_ll)
    public LinearLayout toolbarAvatarLl;

    @BindView(R2.id.toolbar_avatar_hs)
    public HorizontalScrollView toolbarAvatarHs;

    @BindView(R2.id.toolbar_search_view)
    public SearchWrapView toolbarSearchView;

    @BindView(R2.id.toolbar_r_txt)
    TextView toolbarRTxt;

    @BindView(R2.id.toolbar_shadow)
    View toolbarShadow;

    /**
     * Colour scheme read in initView and setRightClickable; it decides the right-text colour, the
     * background and the status-bar icon style.
     */
    private ColorScheme theme = ColorScheme.defaultScheme;

    public ToolbarSearchView(@NonNull Context context) {
        this(context, null);
    }


    private void initView(Context context) {
        // Inflating must come before ButterKnife.bind, because binding looks up the child ids
        // inside this view and fails on any id it cannot find.
        inflate(context, R.layout.base_view_toolbar_search, this);
        ButterKnife.bind(this);

        int statusHeight = DensityUtil.getStatusBarHeight(context);

        // The spacer is as tall as the status bar, so content starts below the transparent status
        // bar. ConstraintLayout params assume the spacer sits in a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, statusHeight);
        toolbarStatusView.setLayoutParams(layoutParams);
        // Only an Activity context has a window whose status bar can be recoloured; any other
        // context skips this step and the decor-view flags below.
        if (context instanceof Activity) {
            StatusBarUtil.setStatusBarColorRes((Activity) context, android.R.color.transparent);
        }

        applySystemUi(context, this.theme);

        toolbarRTxt.setTextColor(ResourceUtils.getColor3(context, this.theme.textColor));
        setBackgroundColor(ResourceUtils.getColor3(context, this.theme.backgroundColor));


    }

    /**
     * 状态栏
     */
    private void applySystemUi(Context context, ColorScheme scheme) {

        // Compares resource ids, not colour values, so only the exact R.color.white id counts as
        // white and turns on dark status-bar icons.
        boolean isWhite = R.color.white == scheme.backgroundColor;


        int visibility = isWhite ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        View decorView;
        // The three checks together reduce to SDK below M (23), where the light-status-bar flag is
        // unavailable, so only the fullscreen layout flag is kept.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ||
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        decorView = null;
        if (context instanceof Activity)
            decorView = ((Activity) context).getWindow().getDecorView();

        if (decorView != null)
            decorView.setSystemUiVisibility(visibility);
    }


    /**
     * 常驻提示
     */
    public void setHint(@DrawableRes int resId) {
        toolbarSearchView.setHintIcon(resId);
    }


    public ToolbarSearchView setMaxLength(int maxLength) {
        // Replaces every existing input filter on the edit text with this single length limit.
        toolbarSearchView.searchEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    /**
     * 输入变化监听
     */
    public ToolbarSearchView setContentListener(SearchWrapView.ContentListener listener) {
        toolbarSearchView.setContentListener(listener);
        return this;
    }

    /**
     * 右边文字
     */
    public ToolbarSearchView setRightText(@StringRes int text) {
        // This resource overload always shows the view, while the String overload hides it when
        // the text is empty.
        toolbarRTxt.setText(text);
        toolbarRTxt.setVisibility(View.VISIBLE);
        return this;
    }


    /**
     * 右边字点击监听
     */
    public ToolbarSearchView setRightClickListener(OnClickListener listener) {
        toolbarRTxt.setOnClickListener(listener);
        return this;
    }

    public ToolbarSearchView setRightText(String text) {
        toolbarRTxt.setText(text);
        // Null or empty text hides the view with GONE, so it takes no space in the layout.
        toolbarRTxt.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        return this;
    }


    /**
     * 清除按钮
     */
    public View getClearIcon() {
        return toolbarSearchView.getClearIcon();
    }

    public ToolbarSearchView setRightClickable(boolean rightClickable) {
        toolbarRTxt.setClickable(rightClickable);
        // The theme colour is resolved again on each call, so switching back to clickable restores
        // full opacity.
        int rightNameColor = ResourceUtils.getColor3(this.getContext(), this.theme.textColor);
        if (rightClickable) {
            toolbarRTxt.setTextColor(rightNameColor);
        } else {
            // When not clickable, the RGB is kept and alpha is set to 127. For example, 0xFF333333
            // becomes 0x00333333 plus 0x7F000000, which gives 0x7F333333, about half opacity.
            rightNameColor &= 0x00ffffff;
            int alpha = Math.min(255, Math.max(0, 127));
            alpha = alpha << 24;
            toolbarRTxt.setTextColor(rightNameColor + alpha);
        }

        return this;
    }

    public void setClearVisible(boolean visible) {
        toolbarSearchView.setClearIconVisible(visible);
    }

    public ToolbarSearchView setInputHint(@StringRes int hint) {
        toolbarSearchView.collapseHint(hint);
        return this;
    }

    public ToolbarSearchView setInputType(@StringRes int inputType) {
        toolbarSearchView.showSearchHint(inputType);
        return this;
    }

    /**
     * 编辑完成的事件监听
     */
    public void setSearchActionListener(TextView.OnEditorActionListener listener){
        toolbarSearchView.setSearchActionListener(listener);
    }

    public ToolbarSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public ToolbarSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // The attributes are read and the TypedArray recycled before the views exist, so their
        // values wait in locals until after initView.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.base_ToolbarSearchView, defStyleAttr, 0);
        String tipText = ta.getString(R.styleable.base_ToolbarSearchView_base_complete_txt);

        boolean hasClear = ta.getBoolean(R.styleable.base_ToolbarSearchView_base_with_clear, false);
        boolean showKeyboard = ta.getBoolean(R.styleable.base_ToolbarSearchView_base_with_keyboard, false);
        ta.recycle();

        initView(context);


        // setRightText runs only for non-empty attribute text; otherwise the right view keeps the
        // visibility it has in the layout.
        if (!TextUtils.isEmpty(tipText))
            setRightText(tipText);

        // Applied after initView because toolbarSearchView is null before binding.
        toolbarSearchView.setAutoClear(hasClear)
                .setKeyboardShown(showKeyboard);
    }
}
