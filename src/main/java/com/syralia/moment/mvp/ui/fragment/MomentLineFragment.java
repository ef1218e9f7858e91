/*
 * Shows a user's moment timeline: the viewer's own or another user's, as the hosting
 * MomentLineActivity decides. onCreateView2 inflates the header and footer views, sets up the list
 * and its scroll listeners, then starts loading. The own timeline reads a local page first and
 * then refreshes from the presenter at cursor 0; another user's timeline asks the presenter for
 * its first page. The presenter feeds results back through setMomentList, appendMoments and
 * setCursor. Scrolling drives the toolbar fade and the year label, and database changes ask the
 * presenter for local moments.
 */
package com.syralia.moment.mvp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.util.TextCopyHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.MineMoment;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.database.utils.DatabaseChangedObserver;
import com.syralia.lib.base.icon.EventMessage;
import com.syralia.moment.R;
import com.syralia.moment.R2;
import com.syralia.moment.components.MomentToolBar;
import com.syralia.moment.mvp.ui.activity.MomentDetailActivity;
import com.syralia.moment.mvp.ui.activity.MomentLineActivity;
import com.syralia.moment.mvp.ui.activity.MomentMessageActivity;
import com.syralia.moment.mvp.ui.activity.MomentPreviewActivity;
import com.syralia.moment.mvp.ui.adapter.MomentLineAdapter;
import com.syralia.moment.presenter.MomentLinePresenter;
import com.syralia.moment.utils.DateUtils;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MomentLineFragment extends BaseMomentFragment<MomentLinePresenter> implements DatabaseChangedObserver.ChangeListener {
    private static final int REQUEST_CODE_PUBLISH = 111;
    private static final int REQUEST_CODE_DETAIL = 112;

    @BindView(R2.id.recyclerView)
    RecyclerView mMomentLineList;

    @BindView(R2.id.moment_line_nothing_left)
    TextView mMomentLineNothingLeft;
    private TextView leaveMomentTv;

    /**
     * initRecyclerView adds these views to the adapter, so onCreateView2 inflates them before
     * calling it.
     */
    public View nothingHeadView;
    public View otherNothingHeadView;
    public View refuseHeadView;
    public View footView;
    public View loadMoreView;
    /**
     * Paging cursor: -1 means none known yet, 0 means remote paging has ended, any other value is
     * sent as the next-page cursor.
     */
    private long lastMomentId = -1;

    private MomentLineAdapter adapter;
    private ImageView publishButton;
    /**
     * Handed to the adapter as its backing data list.
     */
    private List<MineMoment> moments = new LinkedList<>();
    /**
     * Set through setRestored; when true, onCreateView2 stops after building views and skips the
     * presenter, first loads, click listeners and database observer.
     */
    private boolean skipInit;

    public boolean refreshing = false;

    private int scrollOffset = 0;

    private void initFootView() {
        // Starts invisible; the load-more scroll listener shows it once the cursor is 0 and the
        // list has data.
        footView = LayoutInflater.from(activity).inflate(R.layout.moment_time_line_foot, null, false);
        footView.setVisibility(View.INVISIBLE);
    }

    private void initNothingHead() {
        nothingHeadView = LayoutInflater.from(activity).inflate(R.layout.moment_time_line_nothing_head, null, false);
        publishButton = nothingHeadView.findViewById(R.id.moment_time_line_pub_button);
        leaveMomentTv = nothingHeadView.findViewById(R.id.leave_moment_tv);

        publishButton.setOnClickListener(v -> {
            AnalyticsTracker.trackEvent(activity, "Me_MyMoments_Camera");
            onPublishClick();
        });
    }

    private void onPublishClick() {
    }

    private void initLoadMoreView() {
        loadMoreView = LayoutInflater.from(activity).inflate(R.layout.moment_list_load_more, null, false);
        TextView textView = loadMoreView.findViewById(R.id.moment_list_load_more_text);
        textView.setText(getString(R.string.moment_time_line_more_text));
    }

    private void initRecyclerView() {
        FrameLayout root = rootView.findViewById(R.id.rootView);
        root.setBackgroundColor(activity.getResources().getColor(R.color.white));
        mMomentLineList.setItemAnimator(null);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mMomentLineList.setLayoutManager(layoutManager);
        mMomentLineList.setHasFixedSize(true);

        adapter = new MomentLineAdapter(moments, this);
        mMomentLineList.setAdapter(adapter);
        adapter.bindToRecyclerView(mMomentLineList);

        mMomentLineList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int distanceX, int distanceY) {
                super.onScrolled(recyclerView, distanceX, distanceY);
                //解决item可能高度不一的问题
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                //拿到当前屏幕可见的第一个position的View
                View firstItemView = layoutManager.findViewByPosition(firstItem);
                int itemEightHeight = firstItemView.getHeight();
                int topDistance = firstItemView.getTop(); //当前firstView距屏幕顶部的距离（负数）
                if (firstItem == 0) {
                    scrollOffset = -topDistance;
                } else {
                    //firstView的索引*单个高度-top，即是滑动的距离
                    scrollOffset = itemEightHeight * firstItem - topDistance + headView.getHeight();
                }

                // Between the two heights alpha grows linearly. Example: collapsed 100, expanded
                // 300, offset 200 gives 0.5. The visible flag makes the theme switch only when the
                // offset crosses midHeight.
                if (scrollOffset >= collapsedHeight && scrollOffset <= expandedHeight) {
                    //开始渐变
                    toolBar.setGradationAlpha((scrollOffset - collapsedHeight) * 1.0f / (expandedHeight - collapsedHeight) * 1.0f);

                    if (scrollOffset >= collapsedHeight && scrollOffset < midHeight) {
                        if (!visible) {
                            toolBar.applyTheme(true, getUser().getName());
                            updateTimeHeader(false, firstItem);
                            visible = true;
                        }
                    } else {
                        if (visible) {
                            toolBar.applyTheme(false, getUser().getName());
                            updateTimeHeader(true, firstItem);
                            visible = false;
                        }
                    }
                } else if (scrollOffset < collapsedHeight) {
                    if (toolBar.getGradationAlpha() != 0) {
                        toolBar.setGradationAlpha(0);
                        toolBar.setLightTheme(true);
                        updateTimeHeader(false, firstItem);
                    }
                } else if (scrollOffset > expandedHeight) {
                    if (toolBar.getGradationAlpha() != 1) {
                        toolBar.setGradationAlpha(1);
                        toolBar.applyTheme(false, getUser().getName());
                    }
                    updateTimeHeader(true, firstItem);
                }
            }
        });
        // Header order is the profile header, then the own or other empty header; data positions
        // are adapter positions minus the header count.
        adapter.addHeaderView(headView);
        if (isMineTimeline()) {
            adapter.addHeaderView(nothingHeadView);
        } else {
            adapter.addHeaderView(otherNothingHeadView);
        }
        adapter.addFooterView(footView);
    }

    private void initOtherNothingHead() {
        otherNothingHeadView = LayoutInflater.from(activity).inflate(R.layout.moment_time_line_nothing_other_head, null, false);
    }

    private void initRefuseHead() {
        refuseHeadView = LayoutInflater.from(activity).inflate(R.layout.moment_time_line_refuse_head, null, false);
    }

    /**
     * Runs when scrolling changes state at the bottom. Cursor -1 does nothing. Cursor 0 shows the
     * footer if there is data and, on the own timeline, loads the next local page. Any other
     * cursor requests the next remote page.
     */
    private void addLoadMoreScrollListener() {
        mMomentLineList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    if (lastMomentId == 0 || lastMomentId == -1) {
                        if (lastMomentId == 0 && adapter.getData().size() > 0) {
                            footView.setVisibility(View.VISIBLE);
                        }

                        if (lastMomentId == 0 && isMineTimeline()) {
                            loadLocalMoments();
                        }
                        return;
                    }

                    if (isMineTimeline()) {
                        presenter.loadMomentLine(getUserId(), lastMomentId);
                    } else {
                        presenter.loadFriendMomentLine(getUserId(), lastMomentId);
                    }
                }
            }
        });
    }

    public static Fragment newInstance() {
        return new MomentLineFragment();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected View.OnClickListener getAvatarClickListener() {
        if (isMineTimeline()) {
            // Only the own timeline makes the avatar open the message screen; others get no
            // listener.
            return v -> MomentMessageActivity.start(activity, false);
        }
        return null;
    }

    @Override
    protected int getHeaderLayoutId() {
        // Returns 0 for another user's timeline.
        return isMineTimeline() ? R.drawable.ic_mine_time_tongzhi : 0;
    }

    @Override
    protected void onRefresh() {
    }

    @Override
    protected void loadMore() {

    }

    @Override
    public String getUserId() {
        // Casts the host activity, so the fragment must live in a MomentLineActivity.
        return ((MomentLineActivity) activity).getTimelineUserId();
    }

    @Override
    public void onDatabaseChanged(Uri uri) {
        Log.d(className, "onDatabaseChanged: ");
        // Uses the adapter's item count as the offset, whereas loadLocalMoments uses the data list
        // size.
        presenter.loadLocalMoments(adapter.getItemCount());
    }

    public void clearMoments() {
        adapter.getData().clear();
    }


    public void reloadFirstPage() {
        // With the cursor at -1 the bottom-scroll listener requests nothing until the presenter
        // sets a new cursor.
        lastMomentId = -1;
        presenter.refreshMomentLine(getUserId(), 0);
    }

    public long getLastMomentId() {
        return lastMomentId;
    }

    @Override
    public String computeTitle() {
        return MomentLineFragment.class.getSimpleName();
    }

    public void setCursor(Object lastMomentId) {
        // The argument must be a Long: another type throws ClassCastException and null throws
        // NullPointerException when unboxed.
        this.lastMomentId = (Long) lastMomentId;
    }

    public boolean isMineTimeline() {
        return ((MomentLineActivity) activity).isMine();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 116 is handled; other results and codes are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (requestCode == 116) {
            RouteNavigator.openMainWithIndexes(3, 1);
            activity.finish();
        }
    }

    @Subscribe
    public void onFreshen(EventMessage message) {

        // Only code 10006 reloads the first page; other event codes are ignored.
        switch (message.code) {

            case 10006: {
                reloadFirstPage();
            }
            break;


        }
    }

    public void loadLocalMoments() {
        // The local page offset is the size of the adapter's current data list, so remote and
        // local items share one count.
        List<MineMoment> pagedLocalMoments = DatabaseManager.getCallDao().loadMoments(adapter.getData().size(), 20);
        if (pagedLocalMoments.size() == 0) {
            loadMoreView.setVisibility(View.GONE);
        }
        adapter.addData(pagedLocalMoments);
        updateEmptyState();
    }

    public void appendMoments(List<MineMoment> mineMoments) {
        // An empty remote page sets the cursor to 0, so the next bottom scroll switches the own
        // timeline to local pages.
        if (mineMoments.size() == 0) {
            loadMoreView.setVisibility(View.GONE);
            lastMomentId = 0;
        }
        adapter.addData(mineMoments);
        updateEmptyState();
    }

    public void setRestored(boolean restored) {
        this.skipInit = restored;
    }

    /**
     * A timeline the owner hides from this viewer shows the refuse header instead of moments.
     */
    public void setBlocked(boolean blocked) {
        // Passing false changes nothing; this method only resets the headers and never restores
        // them.
        if (blocked) {
            adapter.resetHeaderAndFooter();
        }
    }

    public void updateEmptyState() {
        List<MineMoment> dataList = adapter.getData();
        // The empty-state hints appear only on the own timeline with no data; a null list hides
        // them.
        if (dataList != null && dataList.size() == 0 && isMineTimeline()) {
            leaveMomentTv.setVisibility(View.VISIBLE);
            mMomentLineNothingLeft.setVisibility(View.VISIBLE);
        } else {
            mMomentLineNothingLeft.setVisibility(View.GONE);
            leaveMomentTv.setVisibility(View.GONE);
        }
    }

    public void setMomentList(List<MineMoment> mineMoments) {
        adapter.setNewData(mineMoments);
        updateEmptyState();
    }

    @Override
    protected MomentToolBar.MomentStyle getMomentStyle() {
        return isMineTimeline() ? MomentToolBar.MomentStyle.MINE : MomentToolBar.MomentStyle.OTHERS;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Only true forces a full redraw; setting false just stores the flag.
        if (refreshing) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the year of the first visible data row. If show is false, or the position lies past
     * the data, the label is hidden and its last text is kept. Example: position 2 with two
     * headers maps to data index 0.
     */
    public void updateTimeHeader(boolean show, int firstItem) {
        boolean toggleFlag = false;
        String yearText = "";
        if (show) {
            // firstItem counts the header views as the first positions, so the header count is
            // subtracted to index into the data. Rows past the data show no year.
            firstItem = Math.max(firstItem - adapter.getHeaderLayoutCount(), 0);
            MineMoment mineMoment = null;
            if (firstItem < adapter.getData().size()) {
                mineMoment = adapter.getData().get(firstItem);
            }
            if (mineMoment != null) {
                toggleFlag = true;
                yearText = DateUtils.formatTime(mineMoment.getCreated(), "yyyy");
            }
        }
        yearLayout.setVisibility(toggleFlag ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(yearText)) {
            yearTv.setText(yearText);
        }
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView2(inflater, container, savedInstanceState);
        initLoadMoreView();
        initNothingHead();
        initOtherNothingHead();
        initRefuseHead();
        initFootView();
        initRecyclerView();
        addLoadMoreScrollListener();
        // A restored fragment keeps its views but skips loading and listener setup.
        if (skipInit) {
            return;
        }
        presenter = new MomentLinePresenter(this);
        // The own timeline shows the cached local page at once, then refreshes remotely from
        // cursor 0.
        if (isMineTimeline()) {
            loadLocalMoments();
            presenter.refreshMomentLine(getUserId(), 0);
        } else {
            presenter.loadFriendMomentLine(getUserId(), 0);
        }

        adapter.setOnMomentClickListener((view1, position) -> {
            MineMoment moment = adapter.getItem(position);
            // Types 2 and 3 open the preview with a shared-element transition on the image; type 3
            // is refused while CallFlags.active is set. Every other type opens the detail screen.
            if (moment.getType() == 3 || moment.getType() == 2) {
                if (moment.getType() == 3 && CallFlags.active) {
                    ToastUtils.show(com.syralia.base.R.string.webrtc_mini_mode_working);
                    return;
                }

                BaseQuickAdapter baseQuickAdapter = adapter;
                // Adds the header count to turn the data position into the adapter position used
                // to find the image view.
                View imageView = (baseQuickAdapter).getViewByPosition(position + baseQuickAdapter.getHeaderLayoutCount(), R.id.moment_time_line_image);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView, "tag_drag_transient");
                MomentPreviewActivity.startFromMine(activity, isMineTimeline(), getUserId(), moment, options.toBundle());
            } else if (moment.getType() != 3 && moment.getType() != 2) {
                MomentDetailActivity.start(activity, isMineTimeline(), getUserId(), moment.getMomentId());
            }
        });
        // Routes plain item clicks the same way, but takes the image from the clicked row's own
        // view.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            MineMoment moment = (MineMoment) adapter.getItem(position);
            if (moment.getType() == 3 || moment.getType() == 2) {
                if (moment.getType() == 3 && CallFlags.active) {
                    ToastUtils.show(com.syralia.base.R.string.webrtc_mini_mode_working);
                    return;
                }

                View imageView = view1.findViewById(R.id.moment_time_line_image);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView, "tag_drag_transient");
                MomentPreviewActivity.startFromMine(activity, isMineTimeline(), getUserId(), moment, options.toBundle());
            } else if (moment.getType() != 3 && moment.getType() != 2) {
                MomentDetailActivity.start(activity, isMineTimeline(), getUserId(), moment.getMomentId());
            }
        });
        // Long-pressing a child view shows the copy menu, and returning true consumes the press.
        adapter.setOnItemChildLongClickListener((adapter, view1, position) -> {
            TextCopyHelper.showCopyMenu(activity, view1, getResources().getString(R.string.base_copied));
            return true;
        });
        // Bound to the fragment lifecycle; changes under the timeline URI call onDatabaseChanged.
        DatabaseChangedObserver.create(activity)
                .bind(DatabaseProviders.MomentLineProvider.CONTENT_URI, getLifecycle(), this);
    }

    @Override
    public void onResume2() {

    }

    @Override
    public void onDestroy2() {

    }
}
