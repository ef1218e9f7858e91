/*
 * A custom FrameLayout that inflates the login sex-select layout into itself, binds its icon
 * button and label through ButterKnife, and switches them between a selected and an unselected
 * look. Callers set the icon pair with setIcon and the highlight colour with setSelectColor before
 * calling applyState(true), because applyState only reads the resource ids those setters store.
 */
package com.syralia.login.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.login.R;
import com.syralia.login.R2;

public class SexSelectButton extends FrameLayout {

    @BindView(R2.id.login_sex_icon)
    ImageButton mIconButton;
    @BindView(R2.id.login_sex_text)
    TextView mSexText;
    private int unselectedIcon;
    private int selectedIcon;
    private int selectColor;

    public SexSelectButton(Context context) {
        super(context);
        initView(context);
    }

    public SexSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SexSelectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated with this view as parent, so the child views exist before
     * ButterKnife.bind looks them up; reversing the two calls would leave mIconButton and mSexText
     * null.
     */
    private void initView(Context context) {
        this.inflate(context, R.layout.login_sex_select, this);
        ButterKnife.bind(this);
    }

    /**
     * The icon is 75dp when selected and 70dp when not, converted to pixels for the current screen
     * density, so the chosen option grows slightly.
     */
    public void applyState(boolean isSelected) {
        ViewGroup.LayoutParams params = mIconButton.getLayoutParams();
        if (isSelected) {
            params.height = DensityUtil.dp2px(getContext(), 75);
            params.width = DensityUtil.dp2px(getContext(), 75);

            mIconButton.setLayoutParams(params);
            mIconButton.setImageResource(selectedIcon);
            // selectColor is a colour resource id that stays 0 until setSelectColor is called.
            mSexText.setTextColor(getContext().getResources().getColor(selectColor));
        } else {
            params.height = DensityUtil.dp2px(getContext(), 70);
            params.width = DensityUtil.dp2px(getContext(), 70);
            mIconButton.setLayoutParams(params);
            mIconButton.setImageResource(unselectedIcon);
            // The unselected text colour is a fixed resource and cannot be changed by callers.
            mSexText.setTextColor(getContext().getResources().getColor(R.color.login_dde6e9));
        }
    }

    /**
     * The listener goes on the inner icon button only, so taps on the label do not trigger it.
     */
    public void setClickListener(OnClickListener listener) {
        mIconButton.setOnClickListener(listener);
    }

    public void setIcon(int unselectedIcon, int selectedIcon) {
        this.unselectedIcon = unselectedIcon;
        this.selectedIcon = selectedIcon;
        // The unselected icon is shown at once, so the button starts in the unselected look.
        mIconButton.setImageResource(unselectedIcon);
    }

    public void setSelectColor(int selectedColor) {
        this.selectColor = selectedColor;
    }


    public void setSexText(String sex) {
        mSexText.setText(sex);
    }
}
