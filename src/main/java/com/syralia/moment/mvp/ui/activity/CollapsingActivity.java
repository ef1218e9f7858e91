/*
 * Base screen for a user's moments page with a collapsing header. initView builds a transparent
 * toolbar and adds the subclass's content fragment. It then fills the avatar, blurred background,
 * signature and nickname from the locally stored User for getTimelineUserId(). An AppBarLayout
 * listener switches between the large header avatar and a small toolbar avatar. The same listener
 * allows pull-to-refresh only while the header is fully expanded and the subclass opts in.
 * onResume reloads the background picture each time the screen returns.
 */
package com.syralia.moment.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.syralia.base.listener.AppBarStateChangeListener;
import com.syralia.base.mvp.ui.activity.ShakeActivity;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.FragmentUtil;
import com.syralia.base.util.NotchUtil;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.refreshlayout.UfoHeader;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.moment.R;
import com.syralia.router.navigation.RouteNavigator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.channel.AnalyticsTracker;

/**
 * Subclasses supply the content fragment, the toolbar center icon, the right-button listener and
 * the user id. They opt into refresh by overriding isRefreshEnabled and onRefresh.
 */
public abstract class CollapsingActivity<P extends MvpContract.BasePresenter2> extends ShakeActivity<P> {

    private AppBarLayout appBarLayout;

    private CircleImageView avatarView;

    private CircleImageView toolbarAvatarView;

    private ImageView backgroundView;

    private TextView descView;

    private TextView nicknameView;

    private RefreshLayout refreshLayout;

    /**
     * Set after the notch adjustment runs, so later onResume calls don't add the extra toolbar
     * height again.
     */
    private boolean heightAdjusted = false;

    /**
     * The field is protected so subclasses can reach the same listener instance that initView
     * registers on the AppBarLayout.
     */
    protected AppBarStateChangeListener offsetListener;

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_collapsing;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    /**
     * Receives the refresh layout's pull callback through the method reference set in initView;
     * the default does nothing.
     */
    protected void onRefresh(RefreshLayout refreshLayout) {

    }

    protected void onHeaderStateChanged(boolean expand) {

    }

    /**
     * Read once during setup and again on every EXPANDED state. Returning false keeps
     * pull-to-refresh off for the whole screen.
     */
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // getHeaderHeight() gives the center icon in both themes.
        loadingView = new ToolbarHelper.Builder()
                .setLightThemeColor(android.R.color.transparent)
                .setDefaultBackIcons()
                .setCenterIconRes(getHeaderHeight())
                .setRightListener(getNavigationClickListener())
                .buildWithActivity(this);
        StatusBarUtil.setLayoutFullScreen(activity);
        FragmentUtil.addFragment(getSupportFragmentManager(), getContentFragment(), R.id.contentFrame);

        avatarView = findViewById(R.id.avatar_iv);
        toolbarAvatarView = findViewById(R.id.toolbar_avatar_iv);
        backgroundView = findViewById(R.id.background_iv);
        backgroundView.setOnClickListener(view -> {
            AnalyticsTracker.trackEvent(activity, "Moments_Background_Image");
            getTimelineUserId().equals(AppPreferences.getInstance().getNowUserId());
        });
        descView = findViewById(R.id.desc_tv);
        nicknameView = findViewById(R.id.nickname_tv);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Sets the starting state; the offset listener below turns refresh on and off as the
        // header expands or collapses.
        refreshLayout.setEnableRefresh(isRefreshEnabled());
        ((UfoHeader) refreshLayout.getRefreshHeader()).setAvatar(avatarView);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Both the large avatar and the toolbar avatar open the same friend page for getTimelineUserId(),
        // with source "4".
        View.OnClickListener onClickListener = v -> RouteNavigator.openFriendDetailWithSource(getTimelineUserId(), "4");
        avatarView.setOnClickListener(onClickListener);
        toolbarAvatarView.setOnClickListener(onClickListener);
        appBarLayout = findViewById(R.id.appBarLayout);
        // Handles three cases. EXPANDED hides the toolbar avatar and turns refresh back on only if
        // the subclass allows it. COLLAPSED shows the toolbar avatar and turns refresh off. Any
        // in-between state hides the toolbar avatar if it is showing and keeps refresh off, so a
        // pull can't start while the header is mid-scroll.
        offsetListener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    toolbarAvatarView.setVisibility(View.INVISIBLE);
                    if (isRefreshEnabled()) {
                        refreshLayout.setEnableRefresh(true);
                    }
                } else if (state == State.COLLAPSED) {
                    toolbarAvatarView.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableRefresh(false);
                } else {
                    if (toolbarAvatarView.getVisibility() == View.VISIBLE) {
                        toolbarAvatarView.setVisibility(View.INVISIBLE);
                    }
                    refreshLayout.setEnableRefresh(false);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        // If the user is not in the local repository, the header views keep their layout defaults
        // and no images are loaded.
        User user = DatabaseManager.getUserRepository().findUser(getTimelineUserId());
        if (user != null) {
            ImageLoader.loadAvatar(activity, user.getAvatar(),
                    R.drawable.default_avatar, avatarView);
            ImageLoader.loadAvatar(activity, user.getAvatar(),
                    R.drawable.default_avatar, toolbarAvatarView);
            ImageLoader.loadBlurOverlayWithPlaceholder(activity, user.getPicture(),
                    R.drawable.base_user_background, backgroundView);
            descView.setText(user.getSignature());
            nicknameView.setText(user.getNickName());
        }
    }

    /**
     * Exposed so subclasses and their fragments can work with the header, for example to add their
     * own offset listeners.
     */
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    protected abstract int getHeaderHeight();

    protected abstract View.OnClickListener getNavigationClickListener();

    /**
     * Must return a usable id by the time initView runs, because initView uses it for the user
     * lookup. onResume and both avatar click handlers call it again.
     */
    public abstract String getTimelineUserId();

    @Override
    protected void onResume() {
        super.onResume();
        // on notched screens the toolbar gets 10dp of extra height, once
        if (!heightAdjusted && NotchUtil.hasNotch()) {
            Toolbar toolbarView = findViewById(R.id.toolbar);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbarView.getLayoutParams();
            // Adds 10dp converted to pixels at the screen density; at 3x density, for example,
            // that is 30px.
            layoutParams.height += DensityUtil.dpToPx(activity, 10);
            heightAdjusted = true;
        }

        // Reloads only the background picture. The avatar, nickname and signature keep what
        // initView set. The backgroundView check skips the reload when the view has not been
        // bound.
        User user = DatabaseManager.getUserRepository().findUser(getTimelineUserId());
        if (user != null && backgroundView != null) {
            ImageLoader.loadBlurOverlayWithPlaceholder(activity, user.getPicture(),
                    R.drawable.base_user_background, backgroundView);
        }
    }

    /**
     * Called once from initView, and its result is added into contentFrame.
     */
    protected abstract Fragment getContentFragment();
}
