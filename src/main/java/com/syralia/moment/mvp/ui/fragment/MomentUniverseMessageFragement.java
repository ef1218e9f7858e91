/*
 * Lists community messages, mixing pages fetched by the presenter with pages read from the local
 * message database. Marker rows are also shown: None when there is nothing, OldFlag before
 * already-seen messages, and More offering local history. setupAdapter resets state and requests
 * the first remote page with id "0". The presenter answers through onMessagesLoaded, which stores
 * lastMessageId, appends rows, and then fetches again, falls back to the local database or adds a
 * More row. Once loadingMore is true, load-more reads local rows 20 at a time; otherwise it asks
 * the presenter for the page after lastMessageId.
 */
package com.syralia.moment.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.storage.MomentNoticeHelper;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.CommunityMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.moment.R;
import com.syralia.moment.R2;
import com.syralia.moment.bean.CommunityMessageMultiEntity;
import com.syralia.moment.bean.MomentDraft;
import com.syralia.moment.mvp.ui.activity.PublishActivity;
import com.syralia.moment.mvp.ui.adapter.CommunityMessagesAdapter;
import com.syralia.moment.presenter.MomentUniverseMessagePresenter;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.List;

public class MomentUniverseMessageFragement extends BaseFragment<MomentUniverseMessagePresenter> {

    @BindView(R2.id.message_list)
    RecyclerView mListRv;

    private CommunityMessagesAdapter adapter;
    /**
     * Cursor for the next remote page. A value of "0" stops remote load-more requests.
     */
    private String lastMessageId;

    /**
     * When true, load-more reads from the local database instead of the presenter.
     */
    private boolean loadingMore;
    /**
     * Set at the end of each onMessagesLoaded, so false means no remote response has arrived since
     * setupAdapter.
     */
    private boolean hasLoaded = false;
    /**
     * Set when the first remote response is empty, and it suppresses the OldFlag marker in
     * loadLocalMessages.
     */
    private boolean reachedOldest = false;

    @Override
    public String computeTitle() {
        return MomentFriendsMessageFragment.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_fragment_messages;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListRv.setLayoutManager(new LinearLayoutManager(activity));
        presenter = new MomentUniverseMessagePresenter(this);
        setupAdapter();
    }

    @Override
    public void onDestroy2() {
    }

    @Override
    public void onResume2() {
    }

    /**
     * Passes auto = true for local pages, so pages fetched by scrolling never insert an OldFlag
     * row.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            if (loadingMore) {
                loadLocalMessages(true);
            } else {
                if (!"0".equals(lastMessageId)) {
                    requestMessages(lastMessageId);
                }

            }
        }
    };

    /**
     * Every caller here passes false, so the rows are never marked old through this path.
     */
    private List<CommunityMessageMultiEntity> toMultiEntities(List<CommunityMessage> messages, boolean old) {
        List<CommunityMessageMultiEntity> entities = new ArrayList<>();
        for (CommunityMessage message : messages) {
            entities.add(new CommunityMessageMultiEntity(message, old));
        }
        return entities;
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (MomentUniverseMessageFragement.this.adapter == null)
                return;

            CommunityMessageMultiEntity entity = MomentUniverseMessageFragement.this.adapter.getItem(position);
            if (entity == null)
                return;

            if (entity.isNone()) {
                // 无消息
            } else if (entity.isOldFlag()) {
                // 此消息之后是已看过的, 点击不要有反应
                return;
            } else if (entity.isMore()) {
                // 更多消息
                loadingMore = true;

                // The More row is removed, then any None header. Re-registering the listener turns
                // load-more back on after an earlier loadMoreEnd.
                MomentUniverseMessageFragement.this.adapter.remove(position);

                if (MomentUniverseMessageFragement.this.adapter.hasNoneHeader()) {
                    MomentUniverseMessageFragement.this.adapter.remove(0);
                }

                MomentUniverseMessageFragement.this.adapter.setOnLoadMoreListener(loadMoreListener, mListRv);

                loadLocalMessages(false);

            } else { // 正常消息处理

                // For operation type 1, the stored draft is reopened in PublishActivity and the
                // message is deleted from the database. The notice list is rebuilt and the row is
                // removed, with a None row added if no real items remain.
                if (entity.getMessage().getOperationType() == 1) {
                    CommunityMessage message = entity.getMessage();

                    MomentDraft draft = JsonUtils.fromJson(message.getMomentData(), MomentDraft.class);

                    PublishActivity.startWithFailDraft(activity, draft);

                    DatabaseManager.getMessageDao().deleteCommunityMessage(message.getId());

                    MomentNoticeHelper.removeNotice(message.getCreated());
                    MomentNoticeHelper.initNotices(activity);

                    MomentUniverseMessageFragement.this.adapter.remove(position);

                    if (MomentUniverseMessageFragement.this.adapter.getRealItemCount() == 0) {
                        MomentUniverseMessageFragement.this.adapter.addData(CommunityMessageMultiEntity.None());
                    }

                } else {
                    // Negative article ids are ignored.
                    if (entity.getArticleId() > -1L) {
                        RouteNavigator.sendGetArticleDetail(entity.getArticleId());
                    }

                }
            }
        }
    };

    /**
     * Switches to local paging from the start, which onMessagesLoaded uses when the first remote
     * response is empty.
     */
    private void loadFirstPage() {
        loadingMore = true;
        adapter.setOnLoadMoreListener(loadMoreListener, mListRv);
        loadLocalMessages(false);
    }

    private void loadLocalMessages(final boolean auto) {
        // The offset is the adapter's real item count. For example, with 20 rows shown, the next
        // 20 rows are read from offset 20.
        List<CommunityMessage> messages = DatabaseManager.getMessageDao().getCommunityMessages(adapter.getRealItemCount(), 20);

        // An empty read before any remote response shows the None row; after one, load-more is
        // ended.
        if (messages.size() == 0) {
            if (!hasLoaded) {
                adapter.addData(CommunityMessageMultiEntity.None());
                adapter.disableLoadMoreIfNotFullPage();
            } else {
                adapter.loadMoreEnd(true);
            }
        } else {
            if (adapter.hasNoneHeader()) {
                adapter.remove(0);
            }

            // The OldFlag row is added at most once, only for a non-auto call and only if the
            // oldest remote message was not reached.
            if (!adapter.hasOldFlagHeader() && !reachedOldest && !auto) {
                adapter.addData(CommunityMessageMultiEntity.OldFlag());
            }

            adapter.addData(toMultiEntities(messages, false));

            adapter.loadMoreComplete();
        }
    }

    private void requestMessages(String lastId) {
        presenter.loadMessages(lastId, false);
    }

    public void setupAdapter() {
        // Resets all paging flags, builds a new adapter and asks for the first remote page with id
        // "0".
        loadingMore = false;
        hasLoaded = false;
        reachedOldest = false;

        adapter = new CommunityMessagesAdapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnLoadMoreListener(loadMoreListener, mListRv);

        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // Child clicks are ignored while the adapter reports a reply in progress.
            if (adapter.isReplying()) {
                return;
            }

            if (view.getId() == R.id.comment_tv) {
                CommunityMessageMultiEntity articleMessage = adapter.getItem(position);

                // Only messages of type 4 or 1 open the article detail, together with the message.
                if (articleMessage.getMessage().getType() == 4 || articleMessage.getMessage().getType() == 1) {
                    RouteNavigator.sendGetArticleDetailWithMessage(articleMessage.getArticleId(), articleMessage.getMessage());
                }
            }


        });

        mListRv.setAdapter(adapter);

        presenter.loadMessages("0", true);
    }

    public void onCountChanged(int count) {
        // A zero or negative count leaves the list as it is; a positive count rebuilds it and
        // reloads from the start.
        if (count > 0) {
            setupAdapter();
        }
    }

    public void onMessagesLoaded(String lastId, List<CommunityMessage> dataList) {
        if (adapter == null) {
            // 未绑定
            return;
        }

        lastMessageId = lastId;

        if (dataList != null && dataList.size() > 0) {
            if (adapter.hasNoneHeader()) {
                adapter.remove(0);
            }

            adapter.addData(toMultiEntities(dataList, false));
        }

        // A null or "0" cursor, or an empty page, means the remote source has nothing more, so
        // load-more is ended.
        if (lastId == null || "0".equals(lastId) || dataList == null || dataList.size() == 0) {
            adapter.loadMoreEnd(true);

            // An empty first response switches to local paging unless it is already on. Otherwise,
            // a More row is added only outside local mode, only when the database holds more rows
            // than are shown, and only if no More footer exists yet.
            if (!hasLoaded && (dataList == null || dataList.size() == 0)) {
                reachedOldest = true;

                if (!loadingMore) {
                    // 未主动点击查看更多, 从本地库加载
                    loadFirstPage();
                }
            } else if (!loadingMore && DatabaseManager.getMessageDao().getAllCommunityMessages().size() > adapter.getRealItemCount() && !adapter.hasMoreFooter()) {
                // 已无法直接从后台获取更多消息, 但是本地还有
                adapter.addData(CommunityMessageMultiEntity.More());
            }
        } else {
            adapter.loadMoreComplete();

            // Short pages are chained. For example, a first page of 5 items immediately requests
            // the page after lastId, repeating until at least 8 items are shown or the remote
            // source ends.
            if (adapter.getRealItemCount() < 8) {
                requestMessages(lastId);
            }
        }

        hasLoaded = true;
    }
}
