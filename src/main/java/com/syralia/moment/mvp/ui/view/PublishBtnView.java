/*
 * Publish label that stays grey and unclickable until the community panel reports a drag state
 * that allows it. onDragStateChanged stores that flag, sets clickability to match and recolors the
 * text; slide progress is ignored.
 */
package com.syralia.moment.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.syralia.base.listener.CommunityTabListener;
import com.syralia.base.view.ColorScheme;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.moment.R;

public class PublishBtnView extends AppCompatTextView implements CommunityTabListener {

    /**
     * 是否激活
     */
    private boolean active = false;

    public PublishBtnView(Context context) {
        this(context, null, 0);
    }

    public PublishBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Starts with the same grey as the inactive state; clickability is set only on the first
     * drag-state change.
     */
    private void initView(Context context) {
        setText(R.string.base_publish);
        setTextColor(ResourceUtils.getColor3(context, R.color.color_a6afb7));
        // Size is in scaled pixels, so it follows the user's font-size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    @Override
    public void onPanelSlide(ColorScheme colorScheme, float percent) {

    }

    @Override
    public void onDragStateChanged(boolean scrollable) {
        // The flag sets the active state and clickability together, and the color follows from it.
        active = scrollable;
        setClickable(scrollable);
        updateTextColor();
    }

    private void updateTextColor() {
        // Blue while active, grey otherwise.
        setTextColor(ResourceUtils.getColor3(getContext(), active ? R.color.blue_3bc3ff : R.color.color_a6afb7));
    }
}
