/*
 * Full-screen transparent dialog with a filter window that slides down from the top to pick a
 * gender filter for one discover mode. The static show method shows the dialog first, so onCreate
 * has inflated the views before setFilter touches filterTabs and starts the slide, then makes the
 * dialog non-cancelable so only its two buttons close it. Confirm writes the chosen gender to
 * MatchPreferences for the given type and notifies the callback only when a callback is set and
 * the selection differs from the current filter; it dismisses in every case.
 */
package com.syralia.community.mvp.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.MatchPreferences;
import com.syralia.community.R;
import com.syralia.community.mvp.ui.view.swipe_manager.v2.DiscoverFilterType;
import com.syralia.comp.base.ui.DensityUtil;

@Deprecated
public class DiscoverFilterDialog extends AppCompatDialog {
    private Context                 context;
    private LinearLayout            filterWindow;
    private FrameLayout             containerView;
    private FrameLayout             dismissView;
    private FrameLayout             confirmView;
    private DiscoverFilterTab       filterTabs;
    private OnFilterConfirmListener callback;
    private DiscoverFilterType      filterType;

    public DiscoverFilterDialog(Context context) {
        super(context, R.style.transparent_bg_dialog);
        this.context = context;
    }

    public static void show(Context context, DiscoverFilterType filterType, OnFilterConfirmListener callback) {
        DiscoverFilterDialog dialog = new DiscoverFilterDialog(context);
        dialog.show();

        dialog.setCallback(callback);
        dialog.setFilter(filterType);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Showing animates the window from 200 dp above into place over 200 ms; hiding moves it up at
     * once with no animation.
     */
    public void slideWindow(boolean show) {
        Context cxt      = BaseApplication.getAppContext();
        int     distance = DensityUtil.dp2px(cxt, 200.0F);
        if (!show) {
            filterWindow.setTranslationY(-distance);
        } else {
            ObjectAnimator.ofFloat(filterWindow, "translationY", -distance, 0).setDuration(200).start();
        }
    }


    public void setCallback(OnFilterConfirmListener callback) {
        this.callback = callback;
    }

    public void setFilter(DiscoverFilterType filterType) {
        slideWindow(true);
        this.filterType = filterType;
        filterTabs.setFilter(filterType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutInflater.from(context).inflate(R.layout.community_view_match_filter, null));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        containerView = (FrameLayout) findViewById(R.id.container_fl);
        filterWindow = (LinearLayout) findViewById(R.id.ll_filter_window);
        dismissView = (FrameLayout) findViewById(R.id.fl_dismiss);
        confirmView = (FrameLayout) findViewById(R.id.fl_confirm);
        filterTabs = (DiscoverFilterTab) findViewById(R.id.filter_tabs);

        // The empty listener consumes taps on the container so they reach nothing below it.
        containerView.setOnClickListener(v -> {
        });

        dismissView.setOnClickListener(v -> {
            slideWindow(false);
            dismiss();
        });

        confirmView.setOnClickListener(v -> {
            if (callback != null) {
                if (!filterTabs.isSameAsFilter()) {
                    // COME_ACROSS writes the come-across filter; every other type writes the match
                    // filter.
                    if (filterType == DiscoverFilterType.COME_ACROSS) {
                        MatchPreferences.setComeAcrossFilter(filterTabs.getCurrentGender());
                    } else {
                        MatchPreferences.setMatchFilter(filterTabs.getCurrentGender());
                    }
                    callback.onConfirm(filterType, filterTabs.getCurrentGender());
                }
            }
            dismiss();
        });
    }

    /**
     * Receives the filter type the dialog was opened for and the gender selected in the tabs.
     */
    public interface OnFilterConfirmListener {
        void onConfirm(DiscoverFilterType filterType, int gender);
    }
}
