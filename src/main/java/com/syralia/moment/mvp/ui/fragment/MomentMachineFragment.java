/*
 * Shows the moment feed in a pull-to-refresh list, loading pages through MomentViewModel and
 * drawing them with MomentMachineAdapter. Each load path goes through observeMoments: first open,
 * swipe or double-tap refresh, database change, publish events and load-more. observeMoments
 * pushes data into the adapter, restores a saved scroll position if one exists and sets the
 * load-more decorator's state. onPause saves the scroll position under the two ITEM_LOCATION keys,
 * the next successful load consumes it, and refresh and scrollToTop discard it. Row clicks lead to
 * profile pages, the reused comment input dialog, like toggling, or deletion through the
 * presenter.
 */
package com.syralia.moment.mvp.ui.fragment;

import android.animation.Animator;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.decorator.LoadMoreRecyclerViewDecorator;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.MomentNoteManager;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.network.Status;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.comp.base.e.DoubleClickListener;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentNote;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.database.utils.DatabaseChangedObserver;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.moment.R;
import com.syralia.moment.R2;
import com.syralia.moment.common.MomentPrefs;
import com.syralia.moment.components.InputTextView;
import com.syralia.moment.components.MomentLoadMoreView;
import com.syralia.moment.components.decorator.HeaderSpacingDecoration;
import com.syralia.moment.components.decorator.MomentMachineDecorator;
import com.syralia.moment.components.decorator.ScrollListenRecyclerViewDecorator;
import com.syralia.moment.dialog.InputDialog;
import com.syralia.moment.mvp.ui.adapter.MomentMachineAdapter;
import com.syralia.moment.presenter.MomentMachinePresenter;
import com.syralia.moment.utils.LikeAnimationUtils;
import com.syralia.moment.utils.MomentDialogs;
import com.syralia.moment.utils.MomentLikeUtils;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;
import app.moments.viewmodel.MomentViewModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ChangeListener so that the two content-URI bindings made in onCreateView2 report to
 * onDatabaseChanged.
 */
public class MomentMachineFragment extends BaseFragment<MomentMachinePresenter> implements DatabaseChangedObserver.ChangeListener {

    private MomentMachineAdapter adapter;

    private MomentMachineDecorator machineDecorator;

    private LoadMoreRecyclerViewDecorator loadMoreDecorator;

    private VirtualLayoutManager layoutManager;

    @BindView(R2.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;

    private int scrollOffset = 0;
    /**
     * Handed to MomentDialogs.showReportDialog when an avatar or mood icon is long-pressed.
     */
    public ConfirmDialog popupHost;
    /**
     * Handed to MomentDialogs.showDeleteDialog when the user taps one of their own comments.
     */
    public ConfirmDialog confirmHost;
    /**
     * Created on first use in showCommentInput and reused after that.
     */
    private InputDialog commentDialog;

    private MomentViewModel viewModel;


    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_moment_machine_without_header;
    }

    @Override
    public String computeTitle() {
        return null;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A double tap reloads the first page through refreshMoments, and single taps do nothing.
        rootView.findViewById(R.id.toolbar_primary_view).setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                refreshMoments();
            }

            @Override
            public void onSingleClick(View v) {
            }
        });

        rootView.findViewById(R.id.toolbar_primary_view).setVisibility(View.GONE);

        presenter = new MomentMachinePresenter(this);

        // initAdapter must run first, because initRecyclerView attaches and binds the adapter it
        // creates.
        initAdapter();

        initRecyclerView();

        // The ViewModel is scoped to this fragment, and initRepository runs before any of its load
        // calls.
        viewModel = new ViewModelProvider(this).get(MomentViewModel.class);

        viewModel.initRepository();

        // Both keys are positive only when onPause saved a position, which also cleared the
        // ViewModel's moments. In that case the feed loads through loadRemoteMoments without the
        // loading indicator, and observeMoments then restores the position.
        if (MomentPrefs.hasPositiveValue("ITEM_LOCATION_POSITION", "ITEM_LOCATION_OFFSET")) {
            observeMoments(viewModel.loadRemoteMoments());
        } else {
            showLoading();
            observeMoments(viewModel.loadMoments());
        }


        presenter.checkNewMomentNotice();

        // Both registrations receive this fragment's lifecycle, and changes to either URI arrive
        // in onDatabaseChanged.
        DatabaseChangedObserver.create(BaseApplication.getAppContext()).bind(DatabaseProviders.MomentMachineProvider.CONTENT_URI, getLifecycle(), this);
        DatabaseChangedObserver.create(BaseApplication.getAppContext()).bind(DatabaseProviders.MomentNoteProvider.CONTENT_URI, getLifecycle(), this);
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onResume2() {

    }

    private void initAdapter() {
        adapter = new MomentMachineAdapter();

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final Moment moment = (Moment) adapter.getItem(position);

                if (view.getId() == R.id.avatar_iv || view.getId() == R.id.mood_iv) {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Moments_User_Avatar");

                    if (moment.isOfficialAssistant()) {
                        RouteNavigator.openAssistantDetail(moment.getUserId());
                    } else {
                        RouteNavigator.openFriendDetail(moment.getUserId());
                    }

                } else if (view.getId() == R.id.comment_iv) {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Moments_Comments");

                    // getViewByPosition takes an adapter position, so the header count is added to
                    // the data position to find the comment icon that anchors the dialog.
                    showCommentInput(position, moment.getMomentId(), moment.getUserId(), null, null,
                            MomentMachineFragment.this.adapter.getViewByPosition(MomentMachineFragment.this.adapter.getHeaderLayoutCount() + position, R.id.comment_iv));
                } else if (view.getId() == R.id.like_iv) {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Moments_Likes");

                    final CheckBox checkBox = (CheckBox) view;

                    // The like is stored only when the click-disable animation ends, using the
                    // checkbox state at that moment. After that, the position is recorded in the
                    // adapter's like-append list.
                    LikeAnimationUtils.disableClickTemporarily(checkBox, new LikeAnimationUtils.EmptyAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            MomentLikeUtils.setLiked(AppPreferences.getInstance().getNowUserId(),
                                    moment.getUserId(), moment.getMomentId(), checkBox.isChecked());

                            MomentMachineFragment.this.adapter.addLikeAppendPosition(position);
                        }
                    });

                } else if (view.getId() == R.id.delete_tv) {
                    // Deletion is keyed by get_id rather than getMomentId, and happens only after
                    // the user confirms the dialog.
                    showDeleteDialog(position, moment.get_id());
                }
            }
        });


        // Only an avatar or mood long-press opens the report dialog. Returning false reports the
        // long press as not consumed.
        adapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            final Moment moment = (Moment) adapter.getItem(position);

            if (view.getId() == R.id.avatar_iv || view.getId() == R.id.mood_iv) {
                MomentDialogs.showReportDialog(popupHost, activity, moment);
            }
            return false;
        });


        // A comment written by the current user offers deletion. Any other comment opens the input
        // as a reply to its author, anchored to the tapped comment view.
        adapter.setCommentClickListener((adapter, position, commentAdapter, view, position1) -> {

            final Moment moment = (Moment) adapter.getItem(position);
            final MomentComment comment = (MomentComment) commentAdapter.getItem(position1);

            if (comment.getUserId().equals(AppPreferences.getInstance().getNowUserId())) {
                MomentDialogs.showDeleteDialog(confirmHost, activity, position, moment.getMomentId(), comment.getCommentId(),
                        new MomentCommentClickListener(MomentMachineFragment.this, moment, comment));
            } else {

                showCommentInput(position, moment.getMomentId(), moment.getUserId(),
                        comment.getUserId(), comment.getUserNickName(), view);
            }

        });

        adapter.setLoadMoreView(new MomentLoadMoreView());

        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
    }

    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMoments();
            }
        });
        // With no item animator, the change notifications from refreshVisibleItems rebind rows
        // without the default change animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);

        layoutManager = new VirtualLayoutManager(activity);
        mRecyclerView.setLayoutManager(layoutManager);

        // Removes at most one earlier decoration, so repeating this setup does not stack a second
        // spacing decoration.
        if (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }

        mRecyclerView.addItemDecoration(new HeaderSpacingDecoration(DensityUtil.dip2px(activity, 4.0F)));

        // getViewByPosition, used for the comment anchor, looks up views through the RecyclerView
        // bound here.
        adapter.bindToRecyclerView(mRecyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Visible rows are rebound once scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshVisibleItems();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        loadMoreDecorator = new LoadMoreRecyclerViewDecorator(activity);

        loadMoreDecorator.setComponent(mRecyclerView);

        loadMoreDecorator.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 991: the decorator's load-more state
                if (newState == 991) {
                    // An empty list skips the request, so load-more never runs before the first
                    // page has arrived.
                    if (!adapter.getData().isEmpty()) {
                        observeMoments(viewModel.loadMoments());
                    }
                }
            }
        });

        // Kept in a field for updateNote, which shows the new-moment notice through it.
        machineDecorator = new MomentMachineDecorator(activity);

        ScrollListenRecyclerViewDecorator scrollListenDecorator = new ScrollListenRecyclerViewDecorator(activity);
        scrollListenDecorator.setComponent(mRecyclerView);
    }

    public static MomentMachineFragment newInstance() {
        return new MomentMachineFragment();
    }

    private void scrollToTop() {
        // The saved keys are removed first, so that a restore in observeMoments cannot scroll back
        // down after the reload that follows.
        MomentPrefs.removeKeys("ITEM_LOCATION_POSITION", "ITEM_LOCATION_OFFSET");

        if (adapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    private void showDeleteDialog(int position, long id) {
        // Only the positive button acts: it asks the presenter to delete by id. The list is not
        // changed here.
        new CommonDialog(activity)
                .hideTitle()
                .setContentRes(R.string.moment_dialog_sure_delete)
                .setNegativeTextColorRes(R.color.base_blue_00a7ff)
                .setPositiveTextColorRes(R.color.base_red_f54141)
                .setNegativeButtonText(R.string.base_cancel)
                .setPositiveButtonTextAndListener(R.string.base_delete, v -> presenter.deleteMoment(id))
                .show();
    }

    /**
     * replyUserId and replyNickname are null for a top-level comment and set when replying to a
     * comment. The send listener is replaced on each call, so a send always uses the ids from the
     * latest call.
     */
    private void showCommentInput(int position, String momentId, String userId, String replyUserId, String replyNickname, View anchor) {
        if (commentDialog == null) {
            commentDialog = new InputDialog(activity);
        }

        commentDialog.showWithScroll(mRecyclerView, anchor);

        // A non-empty reply nickname becomes the hint, and otherwise the hint from an earlier
        // reply is cleared.
        if (!TextUtils.isEmpty(replyNickname)) {
            commentDialog.setHint(replyNickname);
        } else {
            commentDialog.clearHint();
        }

        commentDialog.setOnSendListener(new InputTextView.SendListener() {
            @Override
            public void onSend(String content, String switchContent, String nickname) {
                if (adapter == null) {
                    return;
                }

                // The comment is sent through the presenter and the row position is recorded
                // before the dialog closes.
                presenter.addComment(momentId, userId, replyUserId, content, replyNickname);

                MomentMachineFragment.this.adapter.addCommentAppendPosition(position);

                commentDialog.dismiss();
            }
        });
    }

    private void observeMoments(LiveData<Resource<List<Moment>>> moments) {
        // Observes with this fragment as lifecycle owner. The observer attaches to whichever
        // LiveData the caller passes, so each load path adds its own observer.
        moments.observe(this, resource -> {
            switch (resource.status) {
                case FIRST_SUCCESS:
                case SUCCESS:
                    adapter.updateMoments(resource.data);

                    // 回退到之前的位置
                    if (MomentPrefs.hasPositiveValue("ITEM_LOCATION_POSITION", "ITEM_LOCATION_OFFSET")) {
                        MomentPrefs.restoreScrollPosition(mRecyclerView, "ITEM_LOCATION_POSITION", "ITEM_LOCATION_OFFSET");
                        MomentPrefs.removeKeys("ITEM_LOCATION_POSITION", "ITEM_LOCATION_OFFSET");

                    } else {
                        if (Status.FIRST_SUCCESS == resource.status) {
                            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        }
                    }

                    break;

                case LOAD_MORE_COMPLETE:
                    if (loadMoreDecorator != null) {
                        loadMoreDecorator.setIdleState();
                    }
                    break;

                case LOAD_MORE_END:
                    if (loadMoreDecorator != null) {
                        loadMoreDecorator.setEndState();
                    }
                    break;

                case ERROR:
                    if (loadMoreDecorator != null) {
                        loadMoreDecorator.setFailState();
                    }
                    break;
            }

            // Runs for every status, so the refresh spinner stops after errors and load-more
            // results too.
            hideLoading();
            refreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void showLoading() {

    }

    public void refreshVisibleItems() {
        if (mRecyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        if (layoutManager == null) {
            if (presenter != null) {
                presenter.checkNewMomentNotice();
            }
            return;
        }

        // A first visible position of 0, or NO_POSITION for an empty list, means the top of the
        // feed is showing, so the new-moment notice is checked again.
        int start = layoutManager.findFirstVisibleItemPosition();

        if (start == 0 || start == RecyclerView.NO_POSITION) {
            if (presenter != null) {
                presenter.checkNewMomentNotice();
            }
        }

        int end = layoutManager.findLastVisibleItemPosition();

        // notifyDelayedItemChanged takes a data position, so the header count is subtracted from
        // the adapter position.
        adapter.notifyDelayedItemChanged(start - adapter.getHeaderLayoutCount());

        // Rebinds rows from start through end - 1. For example, start 3 and end 7 give positions 3
        // to 6; with nothing visible both are NO_POSITION and the count is 0.
        adapter.notifyItemRangeChanged(start, end - start);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onDatabaseChanged(Uri uri) {
        // A change to the moment table reloads the feed, and a change to the note table only
        // re-checks the notice.
        if (DatabaseProviders.MomentMachineProvider.CONTENT_URI == uri) {
            observeMoments(viewModel.loadRemoteMoments());
        } else if (DatabaseProviders.MomentNoteProvider.CONTENT_URI == uri) {
            if (presenter != null) {
                presenter.checkNewMomentNotice();
            }
        }
    }

    public void refreshMoments() {
        // Dropping the saved keys and the recorded append positions means the first-page reload
        // cannot restore an old position or keep stale like or comment marks. The stored notes are
        // removed afterwards.
        MomentPrefs.removeKeys("ITEM_LOCATION_POSITION", "ITEM_LOCATION_OFFSET");

        if (adapter != null) {
            adapter.clearAppendPositions();
        }

        observeMoments(viewModel.loadFirstPage());

        MomentNoteManager.removeNotesOfType(1);

        MomentNoteManager.clearNotes(activity);
    }

    public void reloadAfterPublish() {
        scrollToTop();
        observeMoments(viewModel.loadRemoteMoments());
    }

    public void updateNote(MomentNote note) {
        if (machineDecorator != null) {
            machineDecorator.displayNewMomentNotice(note);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // The ViewModel's moments are cleared only when saveScrollPosition reports a saved
        // position. This makes the next onCreateView2 take the remote-load path.
        if (MomentPrefs.saveScrollPosition(mRecyclerView, "ITEM_LOCATION_POSITION", "ITEM_LOCATION_OFFSET")) {
            viewModel.clearMoments();
        }
    }

    /**
     * Both subscribers take EventMessage, so each receives every posted message and acts only on
     * its own code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishMomentSuccess(EventBusHelper.EventMessage message) {
        if (message.code != 10003) {
            return;
        }
        scrollToTop();
        observeMoments(viewModel.loadRemoteMoments());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishMomentFailed(EventBusHelper.EventMessage message) {
        if (message.code != 10004) {
            return;
        }
        observeMoments(viewModel.loadRemoteMoments());
    }
}
