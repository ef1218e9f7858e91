/*
 * Base fragment for one user's moments timeline. onCreateView2 builds the toolbar from subclass
 * hooks, inflates a header with avatar, background, nickname and description, and routes
 * pull-to-refresh to the subclass onRefresh. getUserId is read on each header bind and click, so
 * subclasses must return a non-null id by then. Tapping the background lets the logged-in owner
 * pick a picture. It comes back through onActivityResult, is uploaded, and on success the
 * background reloads from the local user record. onResume also reloads it, and onDestroyView
 * disposes the uploader.
 */
package com.syralia.moment.mvp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralia.base.helper.PermissionChecker;
import com.syralia.base.listener.UploadCallback;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.storage.UserAccountManager;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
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

public abstract class BaseMomentFragment<P extends MvpContract.BasePresenter2> extends BaseFragment<P> {

    protected CircleImageView avatarView;
    protected ImageView backgroundView;
    protected TextView nicknameView;
    protected TextView descView;
    protected TextView yearTv;
    protected LinearLayout yearLayout;
    protected View headView;
    protected MomentToolBar toolBar;
    protected boolean visible = true;

    protected RefreshLayout refreshLayout;

    /**
     * Header heights in pixels, set in onCreateView2 from dp values so they scale with screen
     * density.
     */
    protected int collapsedHeight;
    protected int expandedHeight;
    protected int midHeight;

    /**
     * Sent when the album is opened and matched in onActivityResult, so both places must use this
     * same value.
     */
    private static final int REQUEST_PICK_PICTURE = 2;
    /**
     * Created lazily on the first successful picture result and disposed in onDestroyView.
     */
    private UserAccountManager pictureUploader;

    /**
     * Looks the user up again on each call, so it shows whatever picture the local record holds
     * now. It returns quietly when the record is missing or the header view has not been inflated
     * yet.
     */
    private void loadBackground() {
        User user = DatabaseManager.getUserDao().findUser(getUserId());
        if (user == null) {
            return;
        }
        if (backgroundView == null) {
            return;
        }

        ImageLoader.loadPlainImage(activity, user.getPicture(), R.drawable.base_user_background, backgroundView);
    }

    protected abstract View.OnClickListener getAvatarClickListener();

    protected abstract String getUserId();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a cancelled pick leaves the background unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_PICTURE:
                    if (pictureUploader == null) {
                        pictureUploader = new UserAccountManager();
                    }

                    // The picked file arrives as a "path" string extra.
                    String path = data.getStringExtra("path");
                    // The file is uploaded under the "picture" field. On success loadBackground
                    // re-reads the local user record, so the new image appears only once that
                    // record holds it.
                    pictureUploader.uploadPictureFromPath(path, "picture", new UploadCallback() {
                        @Override
                        public void onSuccess() {
                            loadBackground();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The uploader exists only if a picture result was handled during this view's life.
        if (pictureUploader != null) {
            pictureUploader.dispose();
        }
    }

    /**
     * Fresh database lookup on every call; returns null when the user is not stored locally.
     */
    protected User getUser() {
        return DatabaseManager.getUserDao().findUser(getUserId());
    }

    protected abstract void onRefresh();

    protected abstract void loadMore();

    protected abstract boolean isLoadMoreEnabled();

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps the background in step with the stored user after
        // returning from other screens, including the album.
        loadBackground();
    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_moment_machine;
    }

    protected abstract MomentToolBar.MomentStyle getMomentStyle();

    protected abstract int getHeaderLayoutId();

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar is built before any header view exists, so getMomentStyle and
        // getAvatarClickListener must not depend on header views.
        toolBar = new MomentToolBar.Builder()
                .setStyle(getMomentStyle())
                .setRightClickListener(getAvatarClickListener())
                .createWithView(getActivity(), rootView);
        // Converts dp to pixels for the current density; at density 2.0, 185dp becomes about
        // 370px.
        collapsedHeight = DensityUtil.dp2px(getActivity(), 185.0F);
        midHeight = DensityUtil.dp2px(getActivity(), 222.0F);
        expandedHeight = DensityUtil.dp2px(getActivity(), 260.0F);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh_layout);
        yearTv = rootView.findViewById(R.id.moment_line_head_year_tv);
        yearLayout = rootView.findViewById(R.id.moment_line_head_year_ll);
        yearLayout.setOnClickListener(v -> {
            // TODO 预留 year点击事件
        });
        // Inflated without a parent, so the header is not attached here and subclasses must place
        // headView themselves.
        headView = View.inflate(getContext(), R.layout.moment_machine_head_view, null);
        avatarView = headView.findViewById(R.id.avatar_iv);
        backgroundView = headView.findViewById(R.id.background_iv);
        descView = headView.findViewById(R.id.desc_tv);
        nicknameView = headView.findViewById(R.id.nickname_tv);

        backgroundView.setOnClickListener(v -> {

            // The tap is tracked for every user, but only the owner goes on to the permission
            // check and album.
            AnalyticsTracker.trackEvent(activity, "Moments_Background_Image");

            // 只有当前登录用户本人可以更换背景图
            if (getUserId().equals(AppPreferences.getInstance().getNowUserId())) {
                PermissionChecker.runWithPermission(activity, () -> RouteNavigator.openSingleAlbumFour(activity, REQUEST_PICK_PICTURE));
            }
        });

        // Read once at view creation; a later change in isLoadMoreEnabled has no effect until the
        // view is rebuilt.
        refreshLayout.setEnableLoadMore(isLoadMoreEnabled());
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh();
        });

        // Tapping the avatar opens the detail screen for the same user id the timeline shows.
        View.OnClickListener listener = v -> RouteNavigator.openFriendDetailWithSource(getUserId(), "4");
        avatarView.setOnClickListener(listener);

        // 展示头像和昵称
        User user = DatabaseManager.getUserDao().findUser(getUserId());
        // With no local record the header keeps its layout defaults, and loadBackground will also
        // skip it.
        if (user != null) {
            ImageLoader.loadAvatar(activity, user.getAvatar(), R.drawable.default_avatar, avatarView);
            ImageLoader.loadPlainImage(activity, user.getPicture(), R.drawable.base_user_background, backgroundView);
            // MACHINE style hides the signature line; every other style shows the signature text.
            if (getMomentStyle() == MomentToolBar.MomentStyle.MACHINE) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(user.getSignature());
            }
            nicknameView.setText(user.getName());
        }
    }
}
