/*
 * Tab item that inflates a text label and an indicator bar into itself and restyles both when its
 * selection changes. The style depends on two flags set beforehand: allWhite picks a white theme,
 * and otherwise position 0 gets a different look from all other tabs. Changing either flag does
 * not restyle the tab until setSelected is called again.
 */
package com.syralia.callshow.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.callshow.R;
import com.syralia.callshow.R2;

public class TabCallShow extends LinearLayout {

    /**
     * Bound by ButterKnife.bind in inflateLayout and null until then.
     */
    @BindView(R2.id.content)
    TextView content;
    @BindView(R2.id.tab_indicator)
    View tab_indicator;

    /**
     * 全部使用白色样式
     */
    private boolean allWhite;

    /**
     * Index of this tab; only zero versus non-zero matters, and only while allWhite is false.
     */
    private int position;

    /**
     * Both shorter constructors chain to the three-argument one, so inflation happens exactly once
     * whichever constructor is used.
     */
    public TabCallShow(Context context) {
        this(context, null);
    }

    public TabCallShow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabCallShow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Attaches the inflated layout to this view, so the next line can find and bind content
        // and tab_indicator.
        LinearLayout.inflate(context, R.layout.base_item_custom_indicator, this);
        ButterKnife.bind(this);
    }

    public boolean isAllWhite() {
        return allWhite;
    }

    public void setAllWhite(boolean allWhite) {
        this.allWhite = allWhite;
    }

    public void setText(String text) {
        content.setText(text);
    }

    /**
     * 传递资源id
     *
     * @param resId 资源id
     */
    public void setText(@StringRes int resId) {
        content.setText(resId);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setSelected(boolean selected) {
        // With allWhite set, every tab is styled the same regardless of position.
        if (allWhite) {
            applyWhiteStyle(selected);
        } else {
            applyDefaultStyle(selected);
        }
    }

    private void applyWhiteStyle(boolean selected) {
        // A selected tab shows the indicator with whatever background it already has; an
        // unselected tab hides it.
        if (selected) {
            content.setTextAppearance(getContext(), R.style.callshow_TabLayoutTextStyleWhite);
            tab_indicator.setVisibility(VISIBLE);
        } else {
            content.setTextAppearance(getContext(), R.style.callshow_TabLayoutTextStyleInverse);
            tab_indicator.setVisibility(INVISIBLE);
        }
    }

    private void applyDefaultStyle(boolean selected) {

        if (selected) {

            // The first tab uses the white text style and the plain indicator shape; later tabs
            // use the base text style and the yellow indicator.
            if (position == 0) {
                tab_indicator.setBackgroundResource(R.drawable.shape_call_show_indicator);
                content.setTextAppearance(getContext(), R.style.callshow_TabLayoutTextStyleWhite);
            } else {
                /**黄色指示条*/
                content.setTextAppearance(getContext(), R.style.base_TabLayoutTextStyle);
                tab_indicator.setBackgroundResource(R.drawable.shape_call_show_indicator_yellow);
            }
            tab_indicator.setVisibility(VISIBLE);
        } else {

            // When unselected, the first tab and the later tabs use inverse text styles from
            // different modules.
            if(position == 0) {
                content.setTextAppearance(getContext(), R.style.base_TabLayoutTextStyleInverse);
            } else {
                content.setTextAppearance(getContext(), R.style.callshow_TabLayoutTextStyleInverse);
            }
            // INVISIBLE rather than GONE keeps the indicator's space, so the label does not shift
            // when selection changes.
            tab_indicator.setVisibility(INVISIBLE);
        }
    }
}
