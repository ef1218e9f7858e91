/*
 * A full-screen filter overlay whose filter window slides down from above the screen. show()
 * stores the caller's filter type and activity, makes the overlay visible, animates the window in,
 * loads the saved gender into the DiscoverFilterTab and switches the status bar style. The dismiss
 * button, the confirm button and a tap on the container each hide the overlay and restore the
 * status bar. Only confirm reports to the listener, and only when the selected gender differs from
 * the saved one. Until show() has run, filterType is null, so the status bar calls do nothing.
 */
package com.syralia.community.mvp.ui.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.base.BaseApplication;
import com.syralia.community.R;
import com.syralia.community.mvp.ui.view.swipe_manager.v2.DiscoverFilterType;
import com.syralia.comp.base.ui.DensityUtil;

public class DiscoverFilterLayout extends FrameLayout {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 主界面容器
     */
    private FrameLayout container;

    /**
     * 筛选窗口
     */
    private LinearLayout filterWindow;

    /**
     * 取消按钮
     */
    private FrameLayout dismissView;

    /**
     * 确认按钮
     */
    private FrameLayout confirmView;

    /**
     * 筛选Tab
     */
    private DiscoverFilterTab filterTab;

    /**
     * 用于修改状态栏样式的Activity
     */
    private Activity activity;

    /**
     * 由外部传入的筛选类型
     */
    private DiscoverFilterType filterType;

    /**
     * 筛选层监听器
     */
    private DiscoverFilterListener listener;

    public DiscoverFilterLayout(@NonNull Context context) {
        this(context, null);
    }

    public DiscoverFilterLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverFilterLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.community_view_match_filter, this);
        container = findViewById(R.id.container_fl);
        filterWindow = findViewById(R.id.ll_filter_window);
        dismissView = findViewById(R.id.fl_dismiss);
        confirmView = findViewById(R.id.fl_confirm);
        filterTab = findViewById(R.id.filter_tabs);

        container.setOnClickListener(view -> { });

        // Dismiss snaps the window back to its hidden offset without animating and never notifies
        // the listener, so the saved filter stays in force.
        dismissView.setOnClickListener(view -> {
            slideFilterWindow(false);
            setVisibility(GONE);
            setToolbarStyle(false);
        });

        // isSameAsFilter compares the tapped tab with the value loaded in show(). For example, if
        // the saved filter is 2 and the user taps the boy tab, currentGender becomes 1 and
        // onConfirm(1) fires; if nothing changed, the overlay simply closes.
        confirmView.setOnClickListener(view -> {
            if(listener != null && !filterTab.isSameAsFilter()) {
                listener.onConfirm(filterTab.getCurrentGender());
            }
            setVisibility(GONE);
            setToolbarStyle(false);
        });

        // A tap on the container closes the overlay in the same way as dismiss, with no listener
        // callback.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                setToolbarStyle(false);
            }
        });
    }

    /**
     * Only the COME_ACROSS type touches the status bar, and it then needs a non-null activity.
     * Showing adds the light-status-bar flag; hiding drops it and uses the layout-stable flag
     * instead.
     */
    private void setToolbarStyle(boolean isShow) {
        if (filterType == DiscoverFilterType.COME_ACROSS) {
            if (isShow) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * The offset is 200 converted by DensityUtil. Hiding sets translationY to minus that offset at
     * once; showing animates it from minus the offset to 0 over 200 ms, so the window always
     * enters from the same place.
     */
    public void slideFilterWindow(boolean isShow) {
        int height = DensityUtil.toPx(BaseApplication.getAppContext(), 200.0F);
        if (!isShow) { //隐藏
            filterWindow.setTranslationY(-height);
        } else { //显示
            ObjectAnimator animator = ObjectAnimator.ofFloat(filterWindow, "translationY", -height, 0);
            animator.setDuration(200).start();
        }
    }

    /**
     * setFilter must run here, because it sets the baseline that the confirm button later compares
     * against.
     */
    public void show(DiscoverFilterType discoverFilterType, Activity activity) {
        this.activity = activity;
        filterType = discoverFilterType;
        setVisibility(VISIBLE);
        slideFilterWindow(true);
        filterTab.setFilter(discoverFilterType);
        setToolbarStyle(true);
    }

    /**
     * gender uses the same values as DiscoverFilterTab: 1, 2 or 0.
     */
    public interface DiscoverFilterListener {
        void onConfirm(int gender);
    }

    public DiscoverFilterListener getListener() {
        return listener;
    }

    public void setListener(DiscoverFilterListener listener) {
        this.listener = listener;
    }
}
