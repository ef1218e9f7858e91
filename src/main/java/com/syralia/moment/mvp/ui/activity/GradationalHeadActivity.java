/*
 * Base screen for a user's moments page whose custom toolbar fades in as the content scrolls.
 * initView builds the toolbar from the subclass's style and listener and converts three scroll
 * thresholds of 185, 222 and 260dp to pixels. It adds the content fragment and fills the header
 * from the locally stored User. A NestedScrollView listener then maps each scrollY to the toolbar
 * alpha and its light or dark theme. The same listener allows pull-to-refresh only at the very
 * top, and only if the subclass opts in. onResume reloads the background picture.
 */
package com.syralia.moment.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.syralia.base.mvp.ui.activity.ShakeActivity;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.FragmentUtil;
import com.syralia.base.util.NotchUtil;
import com.syralia.base.view.CircleImageView;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.moment.R;
import com.syralia.moment.components.MomentToolBar;
import com.syralia.router.navigation.RouteNavigator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.channel.AnalyticsTracker;

/**
 * Subclasses supply the toolbar style, the toolbar click listener, the content fragment and the
 * user id. They opt into refresh through isRefreshEnabled and onRefresh.
 */
public abstract class GradationalHeadActivity<P extends MvpContract.BasePresenter2> extends ShakeActivity<P> {

    private MomentToolBar toolBar;

    private CircleImageView avatarView;

    private ImageView backgroundView;

    private TextView descView;

    private TextView nicknameView;

    private RefreshLayout refreshLayout;

    private NestedScrollView contentScrollView;

    private ConstraintLayout constraintLayout;

    private boolean heightAdjusted = false;

    /**
     * These pixel offsets come from initView. The alpha runs from 0 at startOffset to 1 at
     * endOffset, and midOffset is where the toolbar theme flips.
     */
    private int endOffset;
    private int startOffset;
    private int midOffset;

    /**
     * Only the in-band branch of the scroll listener reads or writes this flag. It lets that
     * branch call setLightTheme only when the theme actually changes. The outer branches set the
     * theme directly without updating it.
     */
    private boolean toolBarShown = true;

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_gradational_head;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    protected void onRefresh(RefreshLayout refreshLayout) {

    }

    protected void onHeaderStateChanged(boolean expand) {

    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        toolBar = new MomentToolBar.Builder()
                .setStyle(getToolBarStyle())
                .setRightClickListener(getToolBarClickListener())
                .create(this);

        // Converted at the screen density; at density 1 these are 185, 222 and 260px, which gives
        // a fade band 75px wide.
        startOffset = DensityUtil.dpToPx(this, 185);
        midOffset = DensityUtil.dpToPx(this, 222);
        endOffset = DensityUtil.dpToPx(this, 260);

        avatarView = findViewById(R.id.avatar_iv);
        backgroundView = findViewById(R.id.background_iv);
        descView = findViewById(R.id.desc_tv);
        nicknameView = findViewById(R.id.nickname_tv);
        refreshLayout = findViewById(R.id.refresh_layout);
        contentScrollView = findViewById(R.id.content_sv);
        constraintLayout = findViewById(R.id.constraintLayout);
        FragmentUtil.addFragment(getSupportFragmentManager(), getContentFragment(), R.id.contentFrame);

        backgroundView.setOnClickListener(view -> {
            AnalyticsTracker.trackEvent(activity, "Moments_Background_Image");
            getTimelineUserId().equals(AppPreferences.getInstance().getNowUserId());
        });

        refreshLayout.setEnableRefresh(isRefreshEnabled());
        refreshLayout.setOnRefreshListener(this::onRefresh);

        View.OnClickListener onClickListener = v -> RouteNavigator.openFriendDetailWithSource(getTimelineUserId(), "4");
        avatarView.setOnClickListener(onClickListener);
        // If the user is not found locally, the header views keep their layout defaults.
        User user = DatabaseManager.getUserRepository().findUser(getTimelineUserId());
        if (user != null) {
            ImageLoader.loadAvatar(activity, user.getAvatar(),
                    R.drawable.default_avatar, avatarView);
            ImageLoader.loadBlurOverlayWithPlaceholder(activity, user.getPicture(),
                    R.drawable.base_user_background, backgroundView);
            descView.setText(user.getSignature());
            nicknameView.setText(user.getNickName());
        }

        // Gives focus to the root layout when the screen opens, so no child view starts out
        // holding it.
        constraintLayout.setFocusableInTouchMode(true);
        constraintLayout.requestFocus();

        setupScrollListener();
    }

    /**
     * Must run after contentScrollView and toolBar are assigned in initView, since the listener
     * uses both.
     */
    private void setupScrollListener() {
        contentScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Refresh is on only when scrollY is exactly 0 and the subclass allows it; every other
            // scroll position turns it off.
            if (scrollY == 0 && isRefreshEnabled()) {
                refreshLayout.setEnableRefresh(true);
            } else {
                refreshLayout.setEnableRefresh(false);
            }

            // the toolbar fades in between startOffset and endOffset
            if (scrollY >= startOffset && scrollY <= endOffset) {
                // Multiplying by 1.0f makes this a float division. At density 1, for example,
                // scrollY 200 gives (200-185)/75 = 0.2, and scrollY 222 gives about 0.49.
                float ratio = ((scrollY  - startOffset) * 1.0f / (endOffset - startOffset)) * 1.0f;
                toolBar.setGradationAlpha(ratio);
                // Below midOffset the light theme is used; from midOffset up to endOffset the dark
                // theme is used. At density 1, scrollY 221 stays light and 222 switches to dark.
                if (scrollY >= startOffset && scrollY < midOffset) {
                    if (!toolBarShown) {
                        toolBar.setLightTheme(true);
                        toolBarShown = true;
                    }
                } else {
                    if (toolBarShown) {
                        toolBar.setLightTheme(false);
                        toolBarShown = false;
                    }
                }
            } else if (scrollY < startOffset) {
                // A fling can jump past the band, so this snaps the toolbar back to fully clear
                // with the light theme. The alpha check keeps it from repeating on every later
                // scroll event.
                if (toolBar.getGradationAlpha() != 0f) {
                    toolBar.setGradationAlpha(0f);
                    toolBar.setLightTheme(true);
                }
            } else if (scrollY > endOffset) {
                // Likewise snaps to fully opaque with the dark theme when a scroll passes
                // endOffset, doing the work once until the alpha changes again.
                if (toolBar.getGradationAlpha() != 1f) {
                    toolBar.setGradationAlpha(1f);
                    toolBar.setLightTheme(false);
                }
            }
        });
    }

    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Read once by the toolbar builder in initView.
     */
    protected abstract MomentToolBar.MomentStyle getToolBarStyle();

    protected abstract int getHeaderHeight();

    protected abstract View.OnClickListener getToolBarClickListener();

    public abstract String getTimelineUserId();

    @Override
    protected void onResume() {
        super.onResume();
        if (!heightAdjusted) {
            NotchUtil.hasNotch();
        }

        // Reloads only the background picture. The backgroundView check skips the reload when the
        // view has not been bound.
        User user = DatabaseManager.getUserRepository().findUser(getTimelineUserId());
        if (user != null && backgroundView != null) {
            ImageLoader.loadBlurOverlayWithPlaceholder(activity, user.getPicture(),
                    R.drawable.base_user_background, backgroundView);
        }
    }

    protected abstract Fragment getContentFragment();
}
