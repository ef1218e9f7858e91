/*
 * A dismissible banner that offers to save a group. ButterKnife routes clicks on its save and
 * close buttons to onViewClicked, which forwards each one to the matching listener given through
 * setListener. A close click hides the banner before its listener runs, while a save click leaves
 * it visible.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralia.message.R;
import com.syralia.message.R2;

public class TipGroupSaveView extends FrameLayout {

    private OnClickListener saveListener;
    private OnClickListener closeListener;

    public TipGroupSaveView(@NonNull Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        inflate(context, R.layout.message_tip_view_for_group_save, this);
        ButterKnife.bind(this);
    }

    public TipGroupSaveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipGroupSaveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @OnClick({R2.id.saveBt, R2.id.closeBt})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Either listener may be null; its button then does nothing, apart from the close button
        // hiding the banner.
        if (id == R.id.saveBt) {
            if (saveListener != null) {
                saveListener.onClick(view);
            }
        } else if (id == R.id.closeBt) {
            setVisibility(GONE);
            if (closeListener != null) {
                closeListener.onClick(view);
            }
        }
    }

    /**
     * Each call replaces both listeners, so passing null for one drops any earlier listener for
     * that button.
     */
    public void setListener(OnClickListener saveListener, OnClickListener closeListener) {
        this.saveListener = saveListener;
        this.closeListener = closeListener;
    }
}
