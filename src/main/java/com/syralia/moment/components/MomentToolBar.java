/*
 * Wraps the shared toolbar views of the timeline screens and switches them between a transparent
 * light look and a white dark look. A Builder collects the style (MINE by default) and optional
 * back and right click listeners. create then looks the views up in the activity, while
 * createWithView looks them up in a given view. Each constructor binds the views and then applies
 * the base setup: a full-screen layout flag, a status-bar spacer, a default back action and a
 * right icon for the style. After that, applyTheme and setLightTheme restyle the bar, title, icons
 * and status-bar flags, and setGradationAlpha fades a separate gradient layer.
 */
package com.syralia.moment.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.moment.R;

/**
 * 时光轴专用ToolBar
 */
public class MomentToolBar {

    /**
     * Besides supplying the context, the activity is used for window flags, string lookup and the
     * default back action.
     */
    private Activity activity;

    private RelativeLayout toolbarLayout;
    private View statusView;
    private FrameLayout gradationLayout;
    private ImageView backButton;
    private ImageView rightIcon;
    private TextView titleView;
    private LinearLayout rightLayout;
    private LinearLayout backLayout;
    private MomentStyle style;
    private View.OnClickListener backClickListener;
    private View.OnClickListener rightClickListener;

    /**
     * bindViews has to run before applyConfig, because applyConfig uses every bound view.
     */
    private MomentToolBar(Builder builder) {
        activity = builder.activity;
        this.style = builder.style;
        backClickListener = builder.backClickListener;
        rightClickListener = builder.rightClickListener;
        bindViews(activity);
        applyConfig();
    }

    /**
     * Identical to the activity constructor except that the views are searched under the given
     * view, for example a fragment's root.
     */
    private MomentToolBar(Builder builder, View view) {
        activity = builder.activity;
        this.style = builder.style;
        backClickListener = builder.backClickListener;
        rightClickListener = builder.rightClickListener;
        bindViews(view);
        applyConfig();
    }


    private void bindViews(Activity activity) {
        toolbarLayout = activity.findViewById(R.id.toolbar_primary_view);
        statusView = activity.findViewById(com.syralia.base.R.id.toolbar_status_view);
        gradationLayout = activity.findViewById(R.id.gradation_rl);
        backButton = activity.findViewById(R.id.toolbar_back_ib);
        rightIcon = activity.findViewById(R.id.toolbar_right_ib);
        titleView = activity.findViewById(R.id.toolbar_title_tv);
        rightLayout = activity.findViewById(R.id.toolbar_right_ll);
        backLayout = activity.findViewById(R.id.toolbar_back_ll);
    }

    private void bindViews(View view) {
        toolbarLayout = view.findViewById(R.id.toolbar_primary_view);
        statusView = view.findViewById(com.syralia.base.R.id.toolbar_status_view);
        gradationLayout = view.findViewById(R.id.gradation_rl);
        backButton = view.findViewById(R.id.toolbar_back_ib);
        rightIcon = view.findViewById(R.id.toolbar_right_ib);
        titleView = view.findViewById(R.id.toolbar_title_tv);
        rightLayout = view.findViewById(R.id.toolbar_right_ll);
        backLayout = view.findViewById(R.id.toolbar_back_ll);
    }

    private Context getContext() {
        // Falls back to the application context when no activity was given; only the status-bar
        // height lookup uses it.
        return activity == null ? BaseApplication.getAppContext() : activity;
    }

    private void applyConfig() {
        // The empty listener makes the toolbar clickable, so taps on it are consumed and do not
        // reach the content beneath.
        toolbarLayout.setOnClickListener(v -> {
        });
        if (activity != null) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar; the status spacer set just
            // after keeps the toolbar contents below it.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setStatusBarVisible(true);
        if (backClickListener != null) {
            backLayout.setOnClickListener(backClickListener);
        } else {
            // Without a custom listener, back simply finishes the activity.
            backLayout.setOnClickListener(v -> activity.finish());
        }
        if (rightClickListener != null) {
            rightLayout.setOnClickListener(rightClickListener);
        }
        // The white back icon matches the light, transparent look that the toolbar starts in.
        backButton.setImageResource(R.drawable.ic_global_return_white);

        // The title starts hidden in every style. MINE shows the ic_mine_time_tongzhi icon and
        // presets its title text, OTHERS hides the right icon, and MACHINE shows the camera icon.
        switch (style) {
            case MINE:
                titleView.setVisibility(View.GONE);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_mine_time_tongzhi);
                titleView.setText(activity.getString(R.string.mine_time_line));
                break;
            case OTHERS:
                titleView.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                break;
            case MACHINE:
                titleView.setVisibility(View.GONE);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_time_pace_camera);
                break;
            default:

        }
    }


    /**
     * 获取标题栏的alpha
     */
    public float getGradationAlpha() {
        return gradationLayout.getAlpha();
    }

    /**
     * 设置标题栏透明度
     */
    public void setGradationAlpha(float alpha) {
        gradationLayout.setAlpha(alpha);
    }

    /**
     * 设置状态栏是否可见
     */
    public void setStatusBarVisible(boolean visible) {
        int statusHeight = DensityUtil.getStatusBarHeight(getContext());
        // Width -1 is MATCH_PARENT, and the height equals the system status bar, so the spacer
        // reserves exactly the area drawn over by the full-screen layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, statusHeight);
        statusView.setLayoutParams(layoutParams);
        statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置高亮主题
     *
     * @param light 高亮与暗主题的区别在于前景是黑色还是白色
     */
    public void setLightTheme(boolean light) {
        applyTheme(light, "");
    }

    /**
     * 应用主题
     *
     * @param light 前景色是否是高亮,
     * @param uname OTHERS风格下显示的标题
     */
    public void applyTheme(boolean light, String uname) {

        // Light selects white foreground icons and dark selects black ones. The right icon ID
        // stays 0 for OTHERS, where the right icon is hidden and never set.
        int backIconResId = light ? R.drawable.ic_global_return_white : R.drawable.ic_global_return;
        int rightIconResId = 0;

        if (style == MomentStyle.MINE) {

            rightIconResId  = light ? R.drawable.ic_mine_time_tongzhi_white : R.drawable.ic_onlook_page_tongzhi_black;

        } else if (style == MomentStyle.MACHINE) {

            rightIconResId  = light ? R.drawable.ic_time_pace_camera : R.drawable.ic_time_pace_camera_black;
        }

        backButton.setImageResource(backIconResId);
        // In every style, light makes the bar transparent and hides the title, while dark makes
        // the bar white and shows a title. That title is the timeline string for MINE, the uname
        // argument for OTHERS and the moment tab name for MACHINE.
        switch (style) {
            case MINE:
                if (light) {
                    titleView.setVisibility(View.GONE);
                    toolbarLayout.setBackgroundColor(ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.base_transparent));

                } else {
                    toolbarLayout.setBackgroundColor(ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.white));
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(activity.getString(R.string.mine_time_line));
                }
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(rightIconResId);
                break;
            case OTHERS:
                if (light) {
                    toolbarLayout.setBackgroundColor(ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.base_transparent));
                    titleView.setVisibility(View.GONE);
                } else {
                    toolbarLayout.setBackgroundColor(ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.white));
                    titleView.setVisibility(View.VISIBLE);
                    // setLightTheme passes an empty string, so OTHERS in dark mode shows an empty
                    // title through that path.
                    titleView.setText(uname);
                }
                rightIcon.setVisibility(View.GONE);
                break;
            case MACHINE:
                if (light) {
                    toolbarLayout.setBackgroundColor(ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.base_transparent));
                    titleView.setVisibility(View.GONE);
                } else {
                    toolbarLayout.setBackgroundColor(ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.white));
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(activity.getString(R.string.finde_tab_name_moment));
                }
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(rightIconResId);
                break;
        }

        // These calls replace the whole flag set. Dark mode adds LIGHT_STATUS_BAR so the
        // status-bar icons turn dark against the white bar, and light mode drops it again.
        if (light) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The builder can be reused; each create or createWithView builds a new toolbar from its
     * current settings.
     */
    public static class Builder {

        private Activity activity;
        /**
         * MINE applies whenever setStyle is never called.
         */
        private MomentStyle style = MomentStyle.MINE;
        private View.OnClickListener backClickListener;
        private View.OnClickListener rightClickListener;

        public Builder() {

        }

        public MomentToolBar create(Activity activity) {
            this.activity = activity;
            return new MomentToolBar(this);
        }

        public MomentToolBar createWithView(Activity activity, View view) {
            this.activity = activity;
            return new MomentToolBar(this, view);
        }

        public Builder setBackClickListener(View.OnClickListener listener) {
            this.backClickListener = listener;
            return this;
        }

        public Builder setStyle(MomentStyle style) {
            this.style = style;
            return this;
        }

        public Builder setRightClickListener(View.OnClickListener listener) {
            this.rightClickListener = listener;
            return this;
        }
    }

    /**
     * 时光机主界面有三个风格
     */
    public enum MomentStyle {
        MACHINE,
        MINE,
        OTHERS
    }
}
