package com.syralia.base.swipeback.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syralia.base.swipeback.SwipeBackLayout;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.ToastUtils;

/**
 * An activity whose page can be dragged away from the left edge to close it.
 */
public class SwipeBackActivity extends AppCompatActivity {
    /** Log tag of the concrete screen. */
    protected final String TAG = getClass().getSimpleName();
    private SwipeBackLayout swipeBackLayout;
    /** This activity, for subclasses' listeners. */
    protected AppCompatActivity mActivity;
    /** The toolbar a subclass builds with {@link ToolbarHelper.Builder}. */
    protected ToolbarHelper toolbarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public void showToast(int resId) {
        ToastUtils.showToast(this, resId);
    }

    public void showToast(CharSequence text) {
        ToastUtils.showToast(this, text);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }
}
