/*
 * Serves as the shared base for the app's MVP screens. onCreate applies window setup, inflates
 * getLayoutId(), binds views with ButterKnife, then calls initView and initData in that order, and
 * registers for EventBus if asked. It also finishes on a local "action_exit" broadcast, hides the
 * soft keyboard when a touch lands outside the focused EditText, pins font scale at 1, and handles
 * orientation requests for translucent activities on API level O. Subclasses steer all this
 * through overridable hooks such as shouldCloseDuplicateTask, useEventBus, getFilterViews and
 * shouldInterceptTouch. onDestroy releases the presenter, the disposable, the views, EventBus and
 * the receiver.
 */
package com.syralia.base.mvp.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syralia.base.R;
import com.syralia.base.delegate.ActivityDelegate;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.rxlifecycle.RxLifeCycleActivity;
import com.syralia.base.swipeback.SwipeBackLayout;
import com.syralia.base.util.KeyboardUtil;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.umeng.push.UmengPushHelper;
import app.channel.AnalyticsTracker;
import com.noober.background.BackgroundLibrary;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * description:主体框架
 */

public abstract class BaseActivity<P extends MvpContract.BasePresenter> extends RxLifeCycleActivity implements ActivityDelegate, MvpContract.MvpView<P> {

    private static long lastClickTime = 0;
    private final static int MIN_CLICK_INTERVAL = 150;

    protected P presenter;
    protected Activity activity;
    protected Context context;
    /**便于选择类名打印Log*/
    protected final String className = this.getClass().getSimpleName();
    protected String pageName = "";

    /**
     * Set by finishDelayed and cleared in onResume; the delayed finish only runs while this is
     * still true.
     */
    private boolean finishPending;
    public ToolbarHelper loadingView;
    private LocalBroadcastManager broadcastManager;
    private BaseActivity<P>.ExitReceiver exitReceiver;
    public Disposable disposable;

    /** only unbind views if unbinder is not null*/
    protected Unbinder unbinder;
    private boolean swipeEnabled = false;
    private SwipeBackLayout swipeBackLayout;
    protected LocaleManager statusBarHelper;

    public String getPageName() {
        return className;
    }

    /** Finds and sets up the views, after the layout is inflated and bound. */
    @Override
    public void initView(Bundle savedInstanceState) {
    }

    /** Loads the screen's data, after initView. */
    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * When true, onCreate finishes at once if the launching intent carries
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT, so a launch that only brings an existing task forward does
     * not leave this new instance open.
     */
    public boolean shouldCloseDuplicateTask() {
        return true;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    /** 判断是否可以侧滑返回 */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Uses reflection to write SCREEN_ORIENTATION_UNSPECIFIED (-1) into Activity's private
     * mActivityInfo. Returns false and prints the stack trace if the field cannot be reached.
     */
    private boolean unlockScreenOrientation() {
        try {
            // 反射调用方法
            Field field = android.app.Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    private boolean isDoubleClick(){
        long current = System.currentTimeMillis();
        boolean ret = (current - lastClickTime) < MIN_CLICK_INTERVAL;
        lastClickTime = current;
        return ret;
    }
    /**
     * Reads the framework's internal Window styleable array through reflection, resolves this
     * activity's theme attributes with it, and asks ActivityInfo.isTranslucentOrFloating. Any
     * reflective failure yields false.
     */
    private boolean isTranslucentActivity() {
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowStyleable = (int[])windowField.get(null);
            TypedArray ta = obtainStyledAttributes(windowStyleable);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            Boolean o = (Boolean) method.invoke(null, ta);
            method.setAccessible(false);
            return o;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void attachPresenter(P presenter) {
        this.presenter = presenter;
    }

    public void close() {
    }

    public boolean shouldInitStatusBar() {
        return false;
    }

    /**
     * Posts to the UI thread so callers on any thread can use it. The dialog is skipped once
     * activity (set in onCreate) is null, finishing or destroyed, and showCancelableLoading and
     * showLoading follow the same pattern.
     */
    public void showGifLoading() {
        runOnUiThread(() -> {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                LoadingDialog.showLoadingWithGif(this, true);
        });
    }

    public void showCancelableLoading() {
        runOnUiThread(() -> {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                LoadingDialog.showLoadingCancelable(this, false);
        });

    }

    /**
     * Only ACTION_DOWN is examined, and every path still returns the framework dispatch result, so
     * hiding the keyboard never consumes the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!shouldInterceptTouch()) {
            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // A touch on any of getFilterViews() skips the keyboard handling, so the keyboard
            // stays up when those views are tapped.
            if (isTouchInsideViews(ev, getFilterViews())) {
                return super.dispatchTouchEvent(ev);
            }

            View currentFocus = getCurrentFocus();
            // The keyboard is hidden and onBlankAreaTouched is called only when focus is in an
            // EditText and the touch falls outside that EditText.
            if (currentFocus instanceof EditText && !isTouchInsideViews(ev, currentFocus)) {
                KeyboardUtil.hideKeyboard((EditText) currentFocus);
                onBlankAreaTouched();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public void showError(int res) {
        ToastUtils.showToastResWithDuration(this, res, Toast.LENGTH_SHORT);
    }

    /**
     * Forces fontScale back to 1 on every call, so the system font size setting never scales this
     * screen's sp text.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        android.content.res.Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {//非默认值
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Compares the event's x and y with each view's on-screen rectangle using strict bounds. A
     * view at left 100 with width 50 matches only when 100 < x < 150.
     */
    public boolean isTouchInsideViews(MotionEvent ev, View... views) {

        if (views == null || views.length == 0) return false;

        int[] location = new int[2];

        for (View view : views) {

            // A view tagged "yes" under base_filter_button counts as hit wherever the touch lands.
            if ("yes".equals(view.getTag(R.id.base_filter_button))) {
                return true;
            }

            view.getLocationOnScreen(location);

            int left = location[0];
            int top = location[1];

            if (ev.getX() > left && ev.getX() < left + view.getWidth() &&
                    ev.getY() > top && ev.getY() < top + view.getHeight()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null by default, which isTouchInsideViews treats as no filter views.
     */
    public View[] getFilterViews() {
        return null;
    }

    protected boolean shouldInterceptTouch() {
        return true;
    }

    protected void onBlankAreaTouched() {

    }

    /**
     * Lets subclasses run the framework dispatch directly, bypassing the keyboard handling above.
     */
    protected boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finishes after 800 ms unless onResume runs first and clears finishPending. new Handler()
     * binds to the calling thread's Looper, so call this from the main thread.
     */
    public void finishDelayed() {
        finishPending = true;
        new Handler().postDelayed(() -> {
            if (finishPending) {
                finish();
            }
        }, 800);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API level O, Activity.onCreate throws for a translucent or floating activity with a
        // fixed orientation, so the orientation is cleared before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentActivity()) {
                unlockScreenOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        // Returns before any fields, views or the exit receiver are set up, which is why onDestroy
        // checks them for null.
        if (shouldCloseDuplicateTask() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        this.swipeBackLayout = getSwipeBackLayout();
        this.statusBarHelper = new LocaleManager();
        statusBarHelper.applyToActivity(this);
        this.activity = this;
        this.context = this;

        if (shouldInitStatusBar()) {
            StatusBarUtil.makeStatusBarTransparent(this);
        }

        if (shouldUseLightStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // getPageName() defaults to the simple class name, but subclasses may return null.
        this.pageName = getPageName();

        BackgroundLibrary.inject(this);

        // A layout id of 0 skips inflation, binding, initView, initData and EventBus registration.
        // An exception in any of these steps is logged, and onCreate carries on.
        try {
            int layoutId = getLayoutId();
            if (layoutId != 0) {
                setContentView(layoutId);
                unbinder = ButterKnife.bind(this);
                initView(savedInstanceState);
                initData(savedInstanceState);
                if (useEventBus()) {
                    EventBusHelper.register(this);
                }
            }
        } catch (Exception ex) {
            LogUtils.logInfo("BaseActivity初始化: " + ex.getMessage());
            ex.printStackTrace();
        }

        // A local broadcast with action "action_exit" finishes every BaseActivity that registered
        // here and has not yet been destroyed.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("action_exit");
        this.exitReceiver = new ExitReceiver();
        broadcastManager.registerReceiver(exitReceiver, filter);
        swipeBackLayout.setEdgeTrackingEnabled(1);
        setSwipeBackEnable(isSwipeBackEnabled());

        UmengPushHelper.obtain(this).onAppStart();
    }

    /**
     * The presenter and the disposable are released before super.onDestroy; the loading dialog is
     * dismissed and the views unbound after it.
     */
    @Override
    public void onDestroy() {
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }

        if (disposable != null) {
            disposable.dispose();
        }

        super.onDestroy();
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        if (useEventBus()) {
            EventBusHelper.unregister(this);
        }

        if (this.exitReceiver != null) {
            broadcastManager.unregisterReceiver(exitReceiver);
        }
    }

    private class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.trackPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen cancels a pending finishDelayed.
        finishPending = false;
        this.statusBarHelper.restartIfChanged(this);
        AnalyticsTracker.trackResume(this);
        // The theme is refreshed only when loadingView exists and reports a change.
        if (shouldRefreshOnResume() && loadingView != null) {
            if (loadingView.isThemeChanged())
                loadingView.refreshTheme();
        }
    }

    @Override
    public void showLoading() {
        runOnUiThread(() -> {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                LoadingDialog.showLoading(this);
        });
    }

    protected boolean shouldUseLightStatusBar() {
        return false;
    }

    protected boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    protected void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    /**
     * On API level O, a translucent activity ignores orientation requests entirely, which is the
     * same case onCreate clears.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentActivity()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
