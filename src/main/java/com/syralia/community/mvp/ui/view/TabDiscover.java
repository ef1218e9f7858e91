/*
 * A custom tab view made of a text label and an indicator under it. setSelected swaps the label's
 * text appearance and shows or hides the indicator. The style chosen depends on the tab's
 * position: position 0 uses black when selected and white when not, and every other position uses
 * the reverse. Callers set the text, and optionally a right margin, after construction.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.BaseApplication;
import com.syralia.community.R;
import com.syralia.community.R2;
import com.syralia.comp.base.ui.DensityUtil;

/**
 * 发现tab
 */
public class TabDiscover extends LinearLayout {

    @BindView(R2.id.container)
    LinearLayout container;
    @BindView(R2.id.content)
    TextView     content;
    @BindView(R2.id.tab_indicator)
    View         tab_indicator;

    private boolean allWhite;
    /**
     * Defaults to 0, so a tab that never gets setPosition is styled as the first tab.
     */
    private int position;

    public TabDiscover(Context context) {
        this(context, null);
    }

    public TabDiscover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; the layout is inflated and bound before any setter can reach
     * content or tab_indicator.
     */
    public TabDiscover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        inflate(context, R.layout.base_item_custom_indicator, this);
        ButterKnife.bind(this);


    }

    public boolean getAllWhite() {
        return allWhite;
    }

    public void setAllWhite(boolean allWhite) {
        this.allWhite = allWhite;
    }

    /**
     * Gives the container an 18 dp right margin. The cast requires the container's parent to be a
     * LinearLayout, otherwise it throws ClassCastException.
     */
    public void setMargin() {
        LinearLayout.LayoutParams linearLayoutParams;
        linearLayoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        linearLayoutParams.setMargins(0, 0, DensityUtil.dp2px(BaseApplication.getAppContext(),18.0f),
                0);
        container.setLayoutParams(linearLayoutParams);
    }
    /**
     * Must be called before the first setSelected for a position other than 0 to get its styles.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setSelected(boolean selected) {

        // For position 0: selected is black, unselected is white. For any other position: selected
        // is white, unselected is black. The indicator is VISIBLE only when the tab is selected,
        // and INVISIBLE otherwise so the tab keeps its height.
        if (position == 0) {
            if (selected) {
                content.setTextAppearance(getContext(), R.style.base_tab_black_select);
                tab_indicator.setVisibility(VISIBLE);
            } else {
                content.setTextAppearance(getContext(), R.style.base_tab_white_unselect);
                tab_indicator.setVisibility(INVISIBLE);
            }
        } else {
            if (selected) {
                content.setTextAppearance(getContext(), R.style.base_tab_white_select);
                tab_indicator.setVisibility(VISIBLE);
            } else {
                content.setTextAppearance(getContext(), R.style.base_tab_black_unselect);
                tab_indicator.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Treats the int as a string resource id; use the String overload for literal text.
     */
    public void setText(@StringRes int id) {
        content.setText(id);
    }

    public void setText(String text) {
        content.setText(text);
    }

    private void setWhiteTabSelected(boolean selected) {
        if (selected) {
            content.setTextAppearance(getContext(), R.style.base_tab_white_select);
            tab_indicator.setVisibility(VISIBLE);
        } else {
            content.setTextAppearance(getContext(), R.style.base_tab_white_unselect);
            tab_indicator.setVisibility(INVISIBLE);
        }
    }

    private void setBlackTabSelected(boolean selected) {
        if (selected) {
            content.setTextAppearance(getContext(), R.style.base_tab_black_select);
            tab_indicator.setVisibility(VISIBLE);
        } else {
            content.setTextAppearance(getContext(), R.style.base_tab_black_unselect);
            tab_indicator.setVisibility(INVISIBLE);
        }
    }
}
