/*
 * Shows recommended call-show videos as a vertical pager with one video per page, and lets the
 * user apply the current show to contacts. The presenter loads pages. showCallShows replaces the
 * list for the first page and appends later pages, then turns off forward scrolling. Scrolling up
 * after that restarts pagination from the first page. When a page settles, its video plays through
 * the shared MediaPlayerManager and other players are released; isPageVisible and a mobile-data
 * prompt gate that playback. The setting button either assigns the show to the friend passed in
 * the arguments, or opens a popup whose SettingPopupListener calls back into showSettingOptions or
 * openFriendPicker.
 */
package com.syralia.callshow.mvp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syralia.base.storage.AppPreferences;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.view.dialog.NetWorkEnvironmentDialog;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.recyclerview.ViewPagerLayoutManager;
import com.syralia.base.view.recyclerview.ViewPagerPageListener;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.work.CompleteMissionWorker;
import com.syralia.callshow.R;
import com.syralia.callshow.R2;
import com.syralia.callshow.contract.CallShowContract;
import com.syralia.callshow.helper.CallShowHelper;
import com.syralia.callshow.helper.CallShowPopup;
import com.syralia.callshow.mvp.ui.activity.CallShowContainerActivity;
import com.syralia.callshow.mvp.ui.adapter.RecommendCallShowAdapter;
import com.syralia.callshow.presenter.CallShowPresenterImpl;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.UserRepository;
import com.syralia.database.bean.CallShow;
import com.syralia.database.bean.User;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.ClickThrottle;
import com.syralia.media.manager.MediaPlayerManager;
import com.syralia.media.manager.VideoCacheManager;
import com.syralia.media.video.view.ItemVideoView;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.List;

public class RecommendCallShowFragment extends BaseFragment<CallShowPresenterImpl> implements CallShowContract.Presenter<CallShowPresenterImpl> {

    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R2.id.loading_bg_fl)
    FrameLayout loadingBgFl;

    /**
     * Kept as a field so the page listener and setPreviewMode can toggle forward scrolling and
     * vertical scrolling on the same manager that the RecyclerView uses.
     */
    private ViewPagerLayoutManager layoutManager;

    private RecommendCallShowAdapter adapter;

    /**
     * Index of the last settled page. getCurrentCallShow, setPreviewMode, the network prompt and
     * resume replay all use this index rather than a tapped position.
     */
    private int currentPosition;

    /**
     * Gates playVideoAt. It is cleared in onPause and onResume2 and set in onResume and
     * onDestroy2.
     */
    private boolean isPageVisible = true;

    private CallShowPopup settingPopup;

    /**
     * Makes showEmpty add the no-more footer at most once; nothing in this class resets it.
     */
    private boolean footerAdded = false;

    private ConfirmDialog scopeDialog;

    /**
     * Lets onResume skip its replay the first time, when showCallShows starts the first video
     * itself after loading.
     */
    private boolean firstResume = true;

    private static final int REQUEST_SELECT_CONTACTS = 100;

    private NetWorkEnvironmentDialog networkDialog;

    private static final int REQUEST_SELECT_FRIENDS = 100;

    /**
     * False while preview mode is on, so tapping an item does not pause, resume or start its
     * video.
     */
    private boolean isAutoPlay = true;

    /**
     * Read from the arguments. When non-null, the setting button assigns the current show straight
     * to this friend and closes the screen instead of opening the popup.
     */
    private String userId = null;

    @Override
    public int getLayoutId() {
        return R.layout.call_show_fragment_recomend;
    }

    @Override
    public String computeTitle() {
        return null;
    }

    /**
     * Returns null before the adapter exists; otherwise returns the item at currentPosition.
     */
    public CallShow getCurrentCallShow() {
        if (adapter != null) {
            return adapter.getItem(currentPosition);
        }
        return null;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the arguments bundle built by newInstance.
        userId = getArguments().getString("userId");
        presenter = new CallShowPresenterImpl(this, this);
        // Data is requested before initAdapter runs, and showLoading checks for a null adapter.
        presenter.requestData(false);
        initAdapter();
        initRecyclerView();
    }

    private RecyclerView.LayoutManager createLayoutManager() {


        ViewPagerLayoutManager viewPagerLayoutManager = new ViewPagerLayoutManager(activity, RecyclerView.VERTICAL, 2500);
        viewPagerLayoutManager.setOnPageChangeListener(new ViewPagerPageListener() {
            @Override
            public void onPageAttached(boolean zero, int position) {

            }

            @Override
            public void onScrollToNext() {
                // Loads the next page; the initial load and reset loads pass false instead.
                presenter.requestData(true);
            }

            @Override
            public void onScrollToPrevious() {
                // Acts only while forward scrolling is off, which showCallShows sets after every
                // load. It stops all players, re-enables forward scrolling and reloads from the
                // first page, so showCallShows then replaces the list through setNewData.
                if (null != layoutManager && !layoutManager.getScrollForwardEnabled()){
                    MediaPlayerManager.getInstance().releaseOthers(null);
                    layoutManager.setScrollForwardEnabled(true);

                    presenter.resetPagination();
                    presenter.requestData(false);
                }
            }

            @Override
            public void onLastPageDetached() {

            }

            @Override
            public void onPageSettled(int position, boolean isBottom) {
                // Records the page, releases every player except this page's view, then tries to
                // play it, subject to visibility and the mobile-data check.
                currentPosition = position;
                ItemVideoView itemVideoView = (ItemVideoView) adapter.getViewByPosition(position, R.id.call_show_view);
                if (itemVideoView != null){
                    MediaPlayerManager.getInstance().releaseOthers(itemVideoView);
                }
                playVideoAt(currentPosition);
            }
        });
        return viewPagerLayoutManager;
    }

    private void initRecyclerView() {
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        layoutManager = (ViewPagerLayoutManager) createLayoutManager();
        mRecyclerView.setLayoutManager(layoutManager);
        // Binding lets getViewByPosition, used throughout this class, find the child views of
        // laid-out items.
        adapter.bindToRecyclerView(mRecyclerView);
    }

    private void playVideoAt(int position) {
        if (!isPageVisible) return;
        // This lookup is null when the page is not laid out, and then nothing plays.
        ItemVideoView itemVideoView = (ItemVideoView) adapter.getViewByPosition(position, R.id.call_show_view);
        if (itemVideoView != null){
            playVideo(itemVideoView);
        }
    }

    private void playVideo(ItemVideoView itemVideoView) {
        // Without Wi-Fi, stored consent or a cached video, ask before using mobile data
        if (NetworkUtils.isWifiConnected() || AppPreferences.getInstance().isAutoplayCallshowIn4G() || itemVideoView.isCachedVideo()) {
            MediaPlayerManager.getInstance().attachView(itemVideoView);
        } else {
            // Stops every player while the prompt is shown. The size shown in the prompt comes
            // from the item at currentPosition.
            MediaPlayerManager.getInstance().releaseOthers(null);
            CallShow callShow = adapter.getItem(currentPosition);
            showNetworkDialogAndPlay(itemVideoView, callShow);
        }
    }

    private void initAdapter() {
        adapter = new RecommendCallShowAdapter(getActivity());
        // A tap pauses a playing video, resumes a prepared one, or otherwise starts it through
        // playVideo. It is ignored in preview mode.
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            ItemVideoView itemVideoView = (ItemVideoView) baseQuickAdapter.getViewByPosition(i, R.id.call_show_view);
            if (itemVideoView != null && isAutoPlay) {
                if (itemVideoView.isVideoPlaying())
                    itemVideoView.pauseVideo();
                else if (itemVideoView.isVideoPrepared()) {
                    itemVideoView.resumeVideo();
                } else {
                    playVideo(itemVideoView);
                }
            }
        });
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {

            if (view.getId() == R.id.preview_tv) {

                if (ClickThrottle.isRapidClick()) {
                    return;
                }

                setPreviewMode(true);
            }

            // Closing the preview, or pressing answer or end on the mock call screen, all leave
            // preview mode.
            if (view.getId() == R.id.close_preview_tv || view.getId() == R.id.answer_call_btn || view.getId() == R.id.end_call_btn) {
                setPreviewMode(false);
            }

            if (view.getId() == R.id.callshow_setting_tv) {
                AppCompatTextView settingTv = (AppCompatTextView) baseQuickAdapter.getViewByPosition(i, R.id.callshow_setting_tv);
                CallShow callShow = (CallShow) baseQuickAdapter.getData().get(i);
                String url = callShow.getVideoUrl();
                // The setting button does nothing until this item's video URL is cached by the
                // proxy.
                boolean flag = VideoCacheManager.isProxyCached(url);
                if (!flag) return;

                // Opened for a single friend: assign the current call show directly
                if (userId != null) {
                    if (ClickThrottle.isRapidClick()) {
                        return;
                    }
                    CallShow currentShow = getCurrentCallShow();
                    CallShowHelper.getInstance().addFriendToCallShow(userId, currentShow);
                    getActivity().finish();
                    ToastUtils.show(R.string.operation_success);
                    return;
                }

                // The popup is created once and reused; its listener is replaced on each show so
                // that it carries the tapped item's call show.
                if (settingPopup == null) {
                    settingPopup = new CallShowPopup(activity);
                }
                settingPopup.show(settingTv);
                settingPopup.setListener(new SettingPopupListener(this, callShow));
            }
        });
        // Unlike an item tap, this has no pause branch and does not check isAutoPlay.
        adapter.setOnVideoClickListener(view -> {
            if (view.isVideoPrepared()) {
                view.resumeVideo();
            } else {
                playVideo(view);
            }
        });
    }

    /**
     * Acts on the views of the page at currentPosition and expects them to be laid out. Preview
     * shows the top tips, hides the bottom bar, locks the container activity, stops vertical
     * paging so the page cannot change, and turns off tap-to-toggle. Leaving preview undoes all of
     * these.
     */
    private void setPreviewMode(boolean isPreview) {
        ConstraintLayout topTipsCl = (ConstraintLayout) adapter.getViewByPosition(currentPosition, R.id.preview_bg_cl);
        ConstraintLayout bottomCl = (ConstraintLayout) adapter.getViewByPosition(currentPosition, R.id.bottom_container_cl);
        if (isPreview) {
            topTipsCl.setVisibility(View.VISIBLE);
            bottomCl.setVisibility(View.GONE);
            ((CallShowContainerActivity) getActivity()).setLocked(true);
            layoutManager.setVerticalScrollDisabled(true);
            isAutoPlay = false;
        } else {
            topTipsCl.setVisibility(View.GONE);
            bottomCl.setVisibility(View.VISIBLE);
            ((CallShowContainerActivity) getActivity()).setLocked(false);
            layoutManager.setVerticalScrollDisabled(false);
            isAutoPlay = true;
        }
    }

    @Override
    public void showCallShows(List<CallShow> callShows) {

        // On the first page, playback of item 0 starts only when the container is on tab 0. It is
        // delayed by 100 ms because playVideoAt does nothing until that page's view exists.
        if (presenter.isFirstPage()) {
            adapter.setNewData(callShows);
            if (getContainerTabIndex() == 0) {
                new Handler().postDelayed(() -> {
                    playVideoAt(0);
                }, 100);
            }
        } else {
            adapter.addData(callShows);
        }
        if (layoutManager != null) {
            // Turned off after every load; onScrollToPrevious treats this state as the trigger for
            // a full reload.
            layoutManager.setScrollForwardEnabled(false);
        }
    }

    private int getContainerTabIndex() {
        // Assumes the host activity is a CallShowContainerActivity.
        return ((CallShowContainerActivity) activity).getCurrentPage();
    }

    @Override
    public void showLoading() {
        if (activity == null) return;
        // For a first-page load with an empty list, the full-screen loading background is shown.
        // For a first-page reload with items already shown, the container's indicator is used
        // instead. Later pages show neither.
        boolean hasData = adapter != null && adapter.getData() != null && !adapter.getData().isEmpty();
        loadingBgFl.setVisibility(presenter.isFirstPage() && !hasData ? View.VISIBLE : View.GONE);
        if (presenter.isFirstPage() && hasData) {
            ((CallShowContainerActivity) activity).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (activity == null) return;
        // After 300 ms the background is hidden only if the presenter reports data, but the
        // container's indicator is hidden in every case.
        new Handler().postDelayed(() -> {
            if (loadingBgFl.getVisibility() == View.VISIBLE && presenter.hasData()) {
                loadingBgFl.setVisibility(View.GONE);
            }
            ((CallShowContainerActivity) activity).hideLoading();
        }, 300);
    }

    @Override
    public void showEmpty() {
        if (adapter == null || footerAdded) return;

        adapter.removeAllFooterView();
        adapter.addFooterView(View.inflate(activity, R.layout.call_show_footer_view_no_more, null));

        footerAdded = true;
    }

    @Override
    public void onResume2() {
        // Marks the page hidden, so playVideoAt will not play, and passes null and true to
        // releaseIfNotCurrent.
        isPageVisible = false;
        MediaPlayerManager.getInstance().releaseIfNotCurrent(null, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ids with no stored user are skipped, and an empty selection
        // changes nothing.
        if (REQUEST_SELECT_FRIENDS == requestCode && Activity.RESULT_OK == resultCode) {
            UserRepository userRepository = DatabaseManager.getUserRepository();
            ArrayList<String> userIds = data.getStringArrayListExtra("userIds");
            if (userIds != null && userIds.size() > 0) {
                ArrayList<User> users = new ArrayList<>();
                for (int i = 0; i < userIds.size(); i++) {
                    User user = userRepository.findUser(userIds.get(i));
                    if (user != null) {
                        users.add(user);
                    }
                }
                // Friends are added to whichever show is current when the result arrives. Then the
                // same event code, toast and mission task as in showSettingOptions follow.
                CallShow callShow = getCurrentCallShow();
                CallShowHelper.getInstance().addFriendsToCallShow(callShow, users);

                EventBusHelper.post(120002);
                CompleteMissionWorker.enqueueByTask("SETUP_AUDIO_OR_VIDEO_CALL_SHOW", null);
                ToastUtils.show(R.string.operation_success);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases every player before the fragment is torn down.
        MediaPlayerManager.getInstance().releaseOthers(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageVisible = false;
        MediaPlayerManager.getInstance().releaseOthers(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPageVisible = true;
        // Replays the current page only when the container is on tab 0, and not on the first
        // resume, when showCallShows handles initial playback.
        if (getContainerTabIndex() == 0 && !firstResume) {
            playVideoAt(currentPosition);
        }
        if (firstResume) {
            firstResume = false;
        }
    }

    @Override
    public void onDestroy2() {
        // Marks the page visible and plays the current page. If its view is not laid out yet, it
        // retries once after 100 ms through playVideoAt, which does nothing if the view is still
        // missing.
        isPageVisible = true;
        ItemVideoView itemVideoView = (ItemVideoView) adapter.getViewByPosition(currentPosition, R.id.call_show_view);
        if (itemVideoView != null) {
            playVideo(itemVideoView);
        } else {
            new Handler().postDelayed(() -> {
                playVideoAt(currentPosition);
            }, 100);
        }
    }

    /**
     * The code is stored under the key "userId" and read back in onCreateView2; null keeps the
     * popup flow.
     */
    public static RecommendCallShowFragment newInstance(String userCode) {
        RecommendCallShowFragment fragment = new RecommendCallShowFragment();
        Bundle arguments = new Bundle();
        arguments.putString("userId", userCode);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Dismisses the popup after 300 ms if it is still showing. settingPopup is non-null here
     * because only the listener attached to it calls this method.
     */
    final void dismissSettingPopupDelayed() {
        new Handler().postDelayed(() -> {
            if (settingPopup.isShowing()) {
                settingPopup.dismiss();
            }
        }, 300);
    }

    /**
     * Option 0 (all contacts) deletes the existing call show list before making this show current.
     * Option 1 only makes it current. Either choice then posts the event, shows the toast and
     * queues the mission task.
     */
    final void showSettingOptions(CallShow callShow) {
        String[] options = new String[]{
                ResourceUtils.getString3(getActivity(), R.string.callshow_all_contact),
                ResourceUtils.getString3(getActivity(), R.string.callshow_contacts_beside_specific),
        };
        scopeDialog = new ConfirmDialog(getActivity())
                .setItems(options)
                .setOnItemClickListener((adapter, view, position) -> {
                    if (position == 0) {
                        CallShowHelper.getInstance().deleteCallShowList();
                    }
                    CallShowHelper.getInstance().updateCurrentCallShow(callShow);

                    EventBusHelper.post(120002);
                    ToastUtils.show(R.string.operation_success);
                    CompleteMissionWorker.enqueueByTask("SETUP_AUDIO_OR_VIDEO_CALL_SHOW", null);
                });
        scopeDialog.show();
    }

    /**
     * Looks up the stored copy of the current show by id. When it exists, its friends are passed
     * as filterUserIds so the picker excludes them. The picker returns through onActivityResult
     * with REQUEST_SELECT_FRIENDS.
     */
    final void openFriendPicker() {
        CallShow currentShow = getCurrentCallShow();
        CallShow callShow = CallShowHelper.getInstance().getCallShowById(currentShow.getId());
        Bundle bundle = new Bundle();
        bundle.putBoolean("withSel", true);
        bundle.putBoolean("hasReturn", true);
        bundle.putInt("count", 1000000);

        // Exclude friends already assigned to this call show
        if (callShow != null) {
            bundle.putStringArrayList("filterUserIds", callShow.getRelativeFriendsIds());
        }

        RouteNavigator.openSelectFriend(getActivity(), REQUEST_SELECT_FRIENDS, bundle);
    }

    /**
     * The dialog is created once, but its listener is rebuilt on every call so that confirm and
     * cancel act on the latest video view.
     */
    private void showNetworkDialogAndPlay(ItemVideoView itemVideoView, CallShow callShow) {
        if (networkDialog == null) {
            networkDialog = new NetWorkEnvironmentDialog(activity);
        }

        networkDialog.setListener(new NetWorkEnvironmentDialog.ActionListener() {
            @Override
            public void onSure() {
                MediaPlayerManager.getInstance().attachView(itemVideoView);
            }

            @Override
            public void onNoHintChanged(boolean isAutoPlay) {
                // Stores the dialog's no-hint choice as the mobile-data autoplay setting, which
                // playVideo checks first; cancelling clears that setting.
                AppPreferences.getInstance().setAutoplayCallshowIn4G(isAutoPlay);
            }

            @Override
            public void onCancel() {
                AppPreferences.getInstance().setAutoplayCallshowIn4G(false);
                if (itemVideoView != null) {
                    itemVideoView.pauseVideo();
                }
            }
        });
        networkDialog.show();

        // The title is set after show(), as the data tip text followed by the formatted video
        // size.
        String content = ResourceUtils.getString3(activity, R.string.net_work_flow_data_tip1) + FileUtils.formatSize(callShow.getVideoSize(), true);
        networkDialog.setTitleText(content);
    }
}
