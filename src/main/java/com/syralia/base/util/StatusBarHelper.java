/*
 * Keeps one static instance that shrinks the Activity's content view while the visible window
 * frame is much smaller than the content, and gives it back its full height afterwards. The
 * constructor reads the system UI flags and bar sizes. It then adds a global layout listener on
 * the first child of android.R.id.content, which compares the visible frame with the content
 * height and rewrites that child's layout height. release drops the instance.
 */
package com.syralia.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class StatusBarHelper {
    /**
     * Holds the last visible frame height, not a keyboard height; layout work runs only when it
     * changes.
     */
    private int lastKeyboardHeight;
    private View decorView;
    private View contentChild;
    private FrameLayout.LayoutParams contentLayoutParams;
    private static StatusBarHelper instance;
    private static final String KEY_STATUS_BAR_HEIGHT = "status_bar_height";
    private static final String KEY_NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
    private static final String KEY_NAVIGATION_BAR_WIDTH = "navigation_bar_width";
    /**
     * Start from the decor view's hide-navigation and fullscreen flags and are updated by the
     * visibility listener.
     */
    private boolean navigationVisible = false, statusBarVisible = false;
    private int navBarHeight = 0;
    private int navBarWidth = 0;
    private int statusBarHeight = 0;
    private int cachedHeight = 0;

    public static void init(Activity activity) {
        StatusBarHelper.initIfLarge(activity, true);
    }

    /**
     * With filterScreenSize true, a screen 1280 px tall or less clears the static instance and
     * installs nothing.
     */
    public static void initIfLarge(Activity activity, boolean filterScreenSize) {
        //开启过滤时，屏幕高度不超过1280的不处理
        if (activity.getResources().getDisplayMetrics().heightPixels <= 1280 && filterScreenSize) {
            instance = null;
            return;
        }
        instance = new StatusBarHelper(activity);
    }

    private StatusBarHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        navigationVisible = (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        statusBarVisible = (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    navigationVisible =  true;
                } else {
                    navigationVisible = false;
                }
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    statusBarVisible =  true;
                } else {
                    statusBarVisible = false;
                }
            }
        });
        statusBarHeight = StatusBarHelper.getStatusBarHeight(activity);
        navBarHeight = StatusBarHelper.getNavigationBarHeight(activity);
        navBarWidth = StatusBarHelper.getNavigationBarWidth(activity);
        // The first child of android.R.id.content is read here, so init has to run after the
        // content view is set.
        final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentChild = content.getChildAt(0);
        contentLayoutParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootViewHeight = content.getRootView().getHeight();
                int contentHeight = content.getHeight();
                int visibleHeight = getVisibleHeight();
                boolean visibleChanged =  visibleHeight != lastKeyboardHeight;
                if (visibleChanged) {
                    lastKeyboardHeight = visibleHeight;
                    // diffHeight is the part of the content not covered by the visible frame, and
                    // over a quarter of the content it counts as a keyboard. With content 2000 and
                    // a visible frame of 1200 the diff is 800, over 500, so the child gets 1260
                    // when the status bar is 60 px on KitKat and later.
                    int diffHeight = contentHeight - visibleHeight;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        if (diffHeight > contentHeight/4) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                setContentHeight(contentHeight - diffHeight);
                            } else {
                                setContentHeight(contentHeight - diffHeight + statusBarHeight);
                            }
                        } else {
                            // -1 is MATCH_PARENT, giving the child back its parent's full height.
                            setContentHeight(-1);
                        }
                    } else {
                        // In multi-window mode any positive difference resizes the child, and the
                        // status bar height is not added.
                        if (activity.isInMultiWindowMode()) {
                            if (diffHeight > 0) {
                                setContentHeight(contentHeight - diffHeight);
                            } else {
                                setContentHeight(-1);
                            }
                        } else {
                            if (diffHeight > contentHeight/4) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                    setContentHeight(contentHeight - diffHeight);
                                } else {
                                    setContentHeight(contentHeight - diffHeight + statusBarHeight);
                                }
                            } else {
                                setContentHeight(-1);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Height of the window's visible display frame as seen from contentChild.
     */
    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentChild.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    private int getVisibleWidth() {
        Rect rect = new Rect();
        contentChild.getWindowVisibleDisplayFrame(rect);
        return rect.right - rect.left;
    }

    private void removeListeners() {
        if (decorView != null) {
            // The system UI listener is swapped for one that does nothing, so the visibility flags
            // stop updating.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {

                }
            });
        }
        if (contentChild != null) {
            contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                }
            });
        }
    }

    /**
     * Does nothing when no instance exists.
     */
    public static void release() {
        if (instance != null) {
            instance.removeListeners();
            instance = null;
        }
    }

    /**
     * Looks up a dimen of the "android" package by name and returns it in pixels.
     */
    private static int getDimenByName(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    private static int getNavigationBarHeight(Activity activity) {
        boolean notchScreen = hasNavigationBar(activity);
        if (notchScreen) {
            return getDimenByName(activity, KEY_NAVIGATION_BAR_HEIGHT);
        } else {
            return 0;
        }
    }

    private static int getNavigationBarWidth(Activity activity) {
        boolean notchScreen = hasNavigationBar(activity);
        if (notchScreen) {
            return getDimenByName(activity, KEY_NAVIGATION_BAR_WIDTH);
        } else {
            return 0;
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        return getDimenByName(activity, KEY_STATUS_BAR_HEIGHT);
    }

    /**
     * Compares the real display size, which includes system bars, with the size the app can use; a
     * larger real size in either dimension counts as a bar, for example 2400 real against 2280
     * usable. Before KitKat the real metrics stay 0, so the result is false.
     */
    private static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 保存设备的完整尺寸，包括导航栏
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealMetrics(realDisplayMetrics);
        }
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        // 保存设备的可用尺寸
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        boolean hasNavBarWidth = realWidth - displayWidth > 0;
        boolean hasNavBarHeight = realHeight - displayHeight > 0;
        return hasNavBarWidth || hasNavBarHeight;
    }

    /**
     * 设置内容的高度
     */
    private void setContentHeight(int height) {
        // Writes the height and requests layout only when it differs, so repeated layouts with the
        // same result do not request another pass.
        if (contentLayoutParams.height != height) {
            contentLayoutParams.height = height;
            contentChild.requestLayout();
        }
    }
}
