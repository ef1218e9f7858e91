/*
 * Shows a list of moment messages that combines pages fetched through the presenter with pages
 * read from the local message table. loadInitialData builds a fresh adapter seeded with a
 * placeholder entry, adds locally hidden messages as old entries and requests the first remote
 * page. onMessagesLoaded receives each remote page and either keeps paging remotely or, once the
 * cursor is zero, switches to local paging or appends a More entry. The loadingLocal flag decides
 * which source the shared load-more listener pulls from. Item clicks open a moment, show a
 * deleted-moment dialog, or reopen a stored draft for publishing.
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
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.MomentNoteManager;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.MessageMoment;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.moment.R;
import com.syralia.moment.R2;
import com.syralia.moment.bean.MessageMultiEntity;
import com.syralia.moment.bean.MomentDraft;
import com.syralia.moment.mvp.ui.activity.MomentDetailActivity;
import com.syralia.moment.mvp.ui.activity.PublishActivity;
import com.syralia.moment.mvp.ui.adapter.MomentMessagesAdapter;
import com.syralia.moment.presenter.MomentFriendsMessagePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MomentFriendsMessageFragment extends BaseFragment<MomentFriendsMessagePresenter> {

    @BindView(R2.id.message_list)
    RecyclerView mListRv;
    private MomentMessagesAdapter adapter;

    /**
     * Cursor for the next remote page, taken from each onMessagesLoaded call; zero means there is
     * no further remote page.
     */
    private long nextCursor;

    /**
     * True once paging has switched to the local table, after which the load-more listener reads
     * local pages instead of remote ones.
     */
    private boolean loadingLocal;

    /**
     * True when the secret mode equals 1; passed to every local count and page query.
     */
    private boolean isSelfMode;
    /**
     * Stays false until the first onMessagesLoaded call, which separates an empty first response
     * from an empty later one.
     */
    private boolean hasLoaded = false;
    /**
     * Set when the first remote response is empty; loadLocalPage then adds no OldFlag divider,
     * because no remote rows precede the local ones.
     */
    private boolean reachedEnd = false;

    /**
     * Local mode reads the next local page; otherwise a nonzero cursor fetches the next remote
     * page, and a zero cursor requests nothing.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            if (loadingLocal) {
                loadLocalPage();
            } else if (0L != nextCursor) {
                requestRemoteMoments(nextCursor);
            }
        }
    };


    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (MomentFriendsMessageFragment.this.adapter == null) {
                return;
            }
            MessageMultiEntity entitiy = MomentFriendsMessageFragment.this.adapter.getItem(position);
            if (entitiy == null) {
                return;
            }
            // The None placeholder and the OldFlag divider ignore clicks.
            if (entitiy.isNone()) {
                return;
            }
            if (entitiy.isOldFlag()) {
                return;
            }

            // The More footer switches to local paging: it removes the footer and any placeholder,
            // registers the listener again so load-more works after the earlier loadMoreEnd, and
            // loads the first local page at once.
            if (entitiy.isMore()) {
                loadingLocal = true;
                MomentFriendsMessageFragment.this.adapter.remove(position);

                if (MomentFriendsMessageFragment.this.adapter.hasNoneHeader()) {
                    MomentFriendsMessageFragment.this.adapter.remove(0);
                }

                MomentFriendsMessageFragment.this.adapter.setOnLoadMoreListener(loadMoreListener, mListRv);
                loadLocalPage();
                return;
            }

            MessageMoment msg = entitiy.getMessage();
            // The owner of a forbidden moment can still open it; everyone else only sees the
            // deletion dialog.
            if (msg.isForbidden()) {
                if (msg.isMomentOwner(AppPreferences.getInstance().getNowUserId())) {
                    openMomentDetail(msg);
                } else {
                    new CommonDialog(activity).hideTitle().setContentRes(R.string.moment_be_delete_hint).setPositiveButtonText(android.R.string.ok).show();
                }
            } else if (msg.isDeleted()) {
                new CommonDialog(activity).hideTitle().setContentRes(R.string.moment_be_delete_hint).setPositiveButtonText(android.R.string.ok).show();
            } else {
                // Status 999 or 1000 marks a message whose moment data holds a draft;
                // loadInitialData assigns 1000 to hidden messages. Such a click reopens publishing
                // with the parsed draft, deletes the message row, moves the last note time to the
                // message's creation time, clears notes and drops the row from the list.
                if (msg.getMomentStatus() != 999 && msg.getMomentStatus() != 1000) {
                    openMomentDetail(msg);

                } else {
                    MomentDraft momentDraft = JsonUtils.fromJson(msg.getMomentData(), MomentDraft.class);
                    PublishActivity.startWithFailDraft(activity, momentDraft);
                    DatabaseManager.getMessageMomentDao().deleteById(msg.getId());
                    MomentNoteManager.setLastNoteTime(msg.getCreated());
                    MomentNoteManager.clearNotes(activity);
                    MomentFriendsMessageFragment.this.adapter.remove(position);
                }


            }
        }
    };

    /**
     * Wraps each message with the same isOld flag, keeping the input order; an empty list gives an
     * empty result.
     */
    private List<MessageMultiEntity> buildEntities(List<MessageMoment> messages, boolean isOld) {
        List<MessageMultiEntity> newEntities = new ArrayList<>();
        for (MessageMoment message :
                messages) {
            MessageMultiEntity newEntity = new MessageMultiEntity(message, isOld);
            newEntities.add(newEntity);
        }
        return newEntities;
    }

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
        // Read once per view creation, while onMessagesLoaded checks the current secret mode again
        // on each page.
        isSelfMode = SecretModeHelper.getSecretMode() == 1;
        mListRv.setLayoutManager(new LinearLayoutManager(activity));
        presenter = new MomentFriendsMessagePresenter(this);
        loadInitialData();
    }

    /**
     * Resets the paging flags and replaces the adapter, so it can run again to reload from
     * scratch. nextCursor is not reset here; the next onMessagesLoaded overwrites it.
     */
    public void loadInitialData() {
        loadingLocal = false;
        hasLoaded = false;
        reachedEnd = false;
        this.adapter = new MomentMessagesAdapter(new ArrayList<>(Collections.singletonList(MessageMultiEntity.None())));
        this.adapter.setOnItemClickListener(itemClickListener);
        this.adapter.setOnLoadMoreListener(loadMoreListener, mListRv);


        // Hidden messages get status 1000 and are saved before being shown as old entries, so
        // clicking one takes the draft path. addData appends, so the placeholder is still at index
        // 0 when it is removed.
        List<MessageMoment> msgMoments = DatabaseManager.getMessageMomentDao().loadHiddenMoments();
        if (null != msgMoments && msgMoments.size() > 0) {
            for (MessageMoment message :
                    msgMoments) {
                message.setMomentStatus(1000);
            }
            DatabaseManager.getMessageMomentDao().updateMoments(msgMoments);
            this.adapter.addData(buildEntities(msgMoments, true));
            this.adapter.remove(0);
        }
        mListRv.setAdapter(adapter);
        presenter.loadMessages(0L);

    }

    /**
     * Only a positive status triggers the reload; zero or negative values are ignored.
     */
    public void refreshIfChanged(int momentStatus) {
        if (momentStatus > 0) {
            loadInitialData();
        }
    }

    @Override
    public void onResume2() {

    }

    @Override
    public void onDestroy2() {

    }

    public void onMessagesLoaded(long nextCursor, List<MessageMoment> msgMoments) {
        if (adapter == null) {
            return;
        }
        this.nextCursor = nextCursor;

        // In secret mode 0, messages whose sender id, as a string, is a key in secretContacts are
        // dropped. The caller's list is filtered in place. Example: three messages, one from a
        // secret contact, leave two; if all are dropped, the empty-page branch below runs.
        if (null != msgMoments && msgMoments.size() > 0 && SecretModeHelper.getSecretMode() == 0) {
            List<MessageMoment> newMsgMoments = new ArrayList<>(msgMoments);
            msgMoments.clear();
            for (int i = 0; i < newMsgMoments.size(); i++) {
                if (!adapter.secretContacts.containsKey("" + newMsgMoments.get(i).getFromUserId())) {
                    msgMoments.add(newMsgMoments.get(i));
                }
            }
        }
        if (null != msgMoments && msgMoments.size() > 0) {
            if (adapter.hasNoneHeader()) {
                adapter.remove(0);
            }
            adapter.addData(buildEntities(msgMoments, false));
        }
        // Remote paging ends when the cursor is zero or the page is empty after filtering.
        if (0L == nextCursor || null == msgMoments || msgMoments.size() == 0) {
            adapter.loadMoreEnd(true);


            // An empty first response switches straight to local paging. Otherwise a More entry is
            // appended once, but only if the table holds rows beyond the current content count.
            if (!hasLoaded && (null == msgMoments || msgMoments.size() == 0)) {
                reachedEnd = true;
                if (!loadingLocal) {
                    enableLocalLoadMore();
                }
            } else {
                if (!loadingLocal) {
                    long count = DatabaseManager.getMessageMomentDao().countMoments(adapter.getContentCount(), isSelfMode);
                    if (count > 0) {
                        if (!adapter.hasMoreFooter()) {
                            adapter.addData(MessageMultiEntity.More());
                        }
                    }
                }
            }
        } else {
            adapter.loadMoreComplete();
            //条目太少时直接请求下一页
            final int contentCount = adapter.getContentCount();
            // Tops up a short list. Example: a page leaves 5 content rows with a nonzero cursor,
            // so the next page is requested at once.
            if (contentCount < 8) {
                requestRemoteMoments(nextCursor);
            }
        }
        // Set after every call, whichever branch ran.
        hasLoaded = true;
    }

    private void enableLocalLoadMore() {
        loadingLocal = true;
        adapter.setOnLoadMoreListener(loadMoreListener, mListRv);
        loadLocalPage();
    }

    /**
     * Reads 20 rows starting at the adapter's content count. Example: 25 content rows gives rows
     * 25 to 44. The OldFlag divider goes in once, before the first local page, and an empty page
     * ends load-more.
     */
    private void loadLocalPage() {
        if (adapter == null) {
            return;
        }
        final int start = adapter.getContentCount();
        final int size = 20;
        List<MessageMoment> msgMoments = DatabaseManager.getMessageMomentDao().loadMoments(start, size, isSelfMode);
        if (msgMoments.size() != 0) {
            if (adapter.hasNoneHeader()) {
                adapter.remove(0);
            }

            if (!adapter.hasOldFlagHeader() && !reachedEnd) {
                adapter.addData(MessageMultiEntity.OldFlag());
            }

            adapter.addData(buildEntities(msgMoments, true));
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(true);
        }
    }

    private void requestRemoteMoments(long cursor) {
        presenter.loadMessages(cursor);
    }

    private void openMomentDetail(MessageMoment msgMoment) {
        // The first argument is true when the moment's owner equals the current user id.
        MomentDetailActivity.start(activity, msgMoment.getMomentOwner().equals(AppPreferences.getInstance().getNowUserId()), msgMoment.getMomentOwner(), msgMoment.getMomentId());
    }
}
