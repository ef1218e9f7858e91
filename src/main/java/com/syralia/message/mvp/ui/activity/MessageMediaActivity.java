/*
 * Lists the messages of one chat or group, paged in from the database, in a three-column grid
 * under month-year headers, and lets the user share, delete or save selected entries. The first
 * page loads at start-up and another loads each time the list reaches its top; every page rebuilds
 * the whole row list from all messages loaded so far. The toolbar toggle keeps selectMode, the
 * adapter's select mode, the bottom bar and the three action buttons in step. Saving runs on an IO
 * thread, copying local files or starting downloads, and shares savingIds, downloadTasks and
 * savedCount with the download callbacks and with the event handler that removes a retracted
 * message.
 */
package com.syralia.message.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.AttachmentMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.bean.MediaAubum;
import com.syralia.message.mvp.ui.adapter.MessageAubumAdapter;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;

/**
 * 多媒体消息活动
 **/
public class MessageMediaActivity extends BaseActivity {

    /**
     * Intent extra keys written by start and read back in initRecyclerView.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_IS_ROOM = "is_room";

    @BindView(R2.id.message_media_list)
    RecyclerView mRecyclerView;
    @BindView(R2.id.message_media_shard)
    ImageButton mShardFriend;
    @BindView(R2.id.message_media_delete)
    ImageButton mDeleteMessage;
    @BindView(R2.id.message_media_download)
    ImageButton mDownLoadMessage;

    private MessageAubumAdapter adapter;

    /**
     * Rows handed to the adapter: header rows plus message cells, cleared and rebuilt on every
     * page load.
     */
    private List<MediaAubum> items;
    /**
     * Every loaded message for the session, accumulated across pages; its size is the offset for
     * the next page. Only this list or groupMessages is filled, depending on isRoom.
     */
    private List<UserMessage> userMessages;
    private List<GroupMessage> groupMessages;

    private String sessionId;
    private boolean isRoom;
    /**
     * Kept in step with the adapter's select mode; the share, delete and download clicks do
     * nothing while it is false.
     */
    private boolean selectMode = false;//是否处于多选模式
    /**
     * Set true right after a page is shown and cleared 50 ms later, so scroll events caused by the
     * jump do not start another load.
     */
    private boolean isLoadingMore;
    /**
     * Set in onDestroy; download callbacks check it and skip their UI and bookkeeping work once it
     * is true.
     */
    private boolean isDestroyed;

    /**
     * Ids of items whose save is still in progress. A new save batch containing any of these ids
     * is rejected as a whole.
     */
    private List<Long> savingIds = new ArrayList<>();
    /**
     * Downloads started by the current save batch. They are cancelled on destroy or when a
     * selected message is taken back, and the list is cleared when the batch completes or its
     * first download fails.
     */
    private ArrayList<FileDownloader2> downloadTasks = new ArrayList<>();
    /**
     * Count of items finished in the current save batch, compared with the batch size in
     * onMediaSaved and reset to zero when the batch ends.
     */
    private AtomicInteger savedCount = new AtomicInteger();
    //已经分享过的消息
    private List<Long> sharedMessageIds;


    /**
     * Puts the chat or group id and the isRoom flag into the intent that initRecyclerView reads.
     */
    public static void start(Activity activity, String id, boolean isRoom) {
        Intent intent = new Intent(activity, MessageMediaActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_IS_ROOM, isRoom);
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return MessageMediaActivity.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_message_media;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The toolbar's right-hand text toggles selection mode; toggleSelectMode swaps its label
        // between select and cancel.
        toolbarHelper = new ToolbarHelper.Builder()
                .setLightThemeColor(android.R.color.transparent)
                .setDefaultBackIcons()
                .setSubtitleRes(R.string.message_media_title)
                .setRightTextRes(R.string.select)
                .setRightListener(view -> toggleSelectMode())
                .buildWithActivity(this);
        // Must run before the selection listener below is set, because it creates the adapter and
        // reads the intent extras.
        initRecyclerView();
        initHeader();
        initBottomBar();
        initSharedFriend();
        initDeleteMessage();
        initDownloadMessage();

        // The action buttons stay disabled until at least one item is selected.
        mShardFriend.setClickable(false);
        mDeleteMessage.setClickable(false);
        mDownLoadMessage.setClickable(false);

        // Called with the current selection: at least one entry enables all three buttons with
        // their active icons, and an empty selection disables them with their inactive icons.
        adapter.setSelectionListener(selected -> {
            if (selected.size() > 0) {
                mShardFriend.setImageResource(R.drawable.icon_share_white);
                mShardFriend.setClickable(true);
                mDeleteMessage.setImageResource(R.drawable.icon_trash);
                mDeleteMessage.setClickable(true);
                mDownLoadMessage.setImageResource(R.drawable.icon_choose_download);
                mDownLoadMessage.setClickable(true);
            } else {
                mShardFriend.setImageResource(R.drawable.icon_not_choose_shard);
                mShardFriend.setClickable(false);
                mDeleteMessage.setImageResource(R.drawable.icon_not_choose_trash);
                mDeleteMessage.setClickable(false);
                mDownLoadMessage.setImageResource(R.drawable.icon_no_choose_download);
                mDownLoadMessage.setClickable(false);
            }

        });
    }

    private void initHeader() {

    }

    private void initBottomBar() {
    }

    private void initRecyclerView() {
        // A missing EXTRA_IS_ROOM falls back to false, so the single-chat path is taken.
        sessionId = getIntent().getStringExtra(EXTRA_ID);
        isRoom = getIntent().getBooleanExtra(EXTRA_IS_ROOM, false);

        items = new ArrayList<>();
        userMessages = new ArrayList<>();
        groupMessages = new ArrayList<>();
        adapter = new MessageAubumAdapter(this, items, isRoom, sessionId);

        // Three columns; the span lookup below lets header rows fill a whole line.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);

        // Rows of item type 144 are the month-year headers built in the load methods; they take
        // all 3 spans so each group starts on a new line, and every message cell takes 1.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            int itemType = adapter.getItemViewType(position);
            if (itemType == 144) {
                return 3;
            } else {
                return 1;
            }
        });

        //滑动监听加载数据
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //判断第一个条目是否已经无法向上滚动
                if (!isLoadingMore && !recyclerView.canScrollVertically(-1)) {
                    if (isRoom) {
                        loadGroupMessages(groupMessages.size());
                    } else {
                        loadUserMessages(userMessages.size());
                    }
                }
            }
        });

        //加载第一页数据
        if (isRoom) {
            // The first page starts at offset 0 and, once shown, scrolls to its last row.
            loadGroupMessages(0);
        } else {
            loadUserMessages(0);
        }
    }

    //加载群聊数据
    private boolean loadGroupMessages(int offset) {
        // An empty page returns false and leaves the list, its scroll position and isLoadingMore
        // untouched, so reaching the top again simply queries the database again.
        List<GroupMessage> tmpMessages = DatabaseManager.getGroupMessageDao().loadPage(sessionId, offset);

        if (tmpMessages.size() == 0) {
            return false;
        }

        //记录以前的数据量，滚动视图定位位置
        int oldSize = items.size();
        items.clear();

        groupMessages.addAll(tmpMessages);

        MediaAubum aubum;
        // Walks all loaded messages from the last to the first, so rows appear in reverse of load
        // order. The first row added always gets a header; each later row gets a header only when
        // its month-year differs from that of the row added just before it.
        for (int i = groupMessages.size() - 1; i >= 0; i--) {
            aubum = new MediaAubum();
            aubum.setType(2);
            aubum.setGroupMessage(groupMessages.get(i));
            aubum.setItemType(153);
            if (groupMessages.size() == i + 1) {
                MediaAubum titleAubum = new MediaAubum();
                titleAubum.setItemType(144);
                titleAubum.setTitle(TimeFormatter.formatMonthYear(this, groupMessages.get(i).getTimestamp()));
                items.add(titleAubum);
                items.add(aubum);
            } else if (!isSameDay(groupMessages.get(i).getTimestamp(), groupMessages.get(i + 1).getTimestamp())) {
                MediaAubum titleAubum = new MediaAubum();
                titleAubum.setItemType(144);
                titleAubum.setTitle(TimeFormatter.formatMonthYear(this, groupMessages.get(i).getTimestamp()));
                items.add(titleAubum);
                items.add(aubum);
            } else {
                items.add(aubum);
            }
        }

        isLoadingMore = true;
        adapter.setNewData(items);

        // First page of 20 rows: 20 - 0 - 1 + 0 = 19, the last row. A later load growing 20 rows
        // to 45: 45 - 20 - 1 + 15 = 39.
        mRecyclerView.scrollToPosition(items.size() - oldSize - 1 + (oldSize != 0 ? 15 : 0));
        //延迟避免触发多次加载事件
        new Handler().postDelayed(() -> isLoadingMore = false, 50);
        return true;
    }

    //加载单聊数据
    private boolean loadUserMessages(int offset) {
        // Same paging, header and scroll steps as loadGroupMessages, built from the single-chat
        // DAO.
        List<UserMessage> tmpMessages = DatabaseManager.getUserMessageDao().listPagedMessages(sessionId, offset);

        if (tmpMessages.size() == 0) {
            return false;
        }

        //记录以前的数据量，滚动视图定位位置
        int oldSize = items.size();
        items.clear();

        userMessages.addAll(tmpMessages);

        MediaAubum aubum = null;
        for (int i = userMessages.size() - 1; i >= 0; i--) {
            aubum = new MediaAubum();
            aubum.setType(1);
            aubum.setUserMessage(userMessages.get(i));
            aubum.setItemType(153);
            if (userMessages.size() == i + 1) {
                MediaAubum titleAubum = new MediaAubum();
                titleAubum.setItemType(144);
                titleAubum.setTitle(TimeFormatter.formatMonthYear(this, userMessages.get(i).getTimestamp()));
                items.add(titleAubum);
                items.add(aubum);
            } else if (!isSameDay(userMessages.get(i).getTimestamp(), userMessages.get(i + 1).getTimestamp())) {
                MediaAubum titleAubum = new MediaAubum();
                titleAubum.setItemType(144);
                titleAubum.setTitle(TimeFormatter.formatMonthYear(this, userMessages.get(i).getTimestamp()));
                items.add(titleAubum);
                items.add(aubum);
            } else {
                items.add(aubum);
            }
        }

        isLoadingMore = true;
        adapter.setNewData(items);

        mRecyclerView.scrollToPosition(items.size() - oldSize - 1 + (oldSize != 0 ? 15 : 0));
        //延迟避免触发多次加载事件
        new Handler().postDelayed(() -> isLoadingMore = false, 50);
        return true;
    }

    private boolean isSameDay(long previous, long next) {
        // Compares the two timestamps as month-year strings, so any two times in the same month
        // count as equal and headers break per month.
        if (TimeFormatter.formatMonthYear(this, previous).equals(TimeFormatter.formatMonthYear(this, next))) {
            return true;
        } else {
            return false;
        }
    }

    private void initSharedFriend() {
        // Opens the friend picker with the selected ids and then leaves selection mode.
        mShardFriend.setOnClickListener(view -> {
            if (!selectMode) {
                return;
            }
            if (adapter.checkOverdue(true, false)) {
                showToast(R.string.media_over_time);
                return;
            }
            RouteNavigator.openRecentFriend(buildSelectBundle(), buildMessageIdsBundle(adapter.getSelectedIds(), isRoom));
            // The ids are copied because the adapter's list is later cleared; the take-back
            // handler checks this copy to warn that a shared message was retracted.
            sharedMessageIds = new ArrayList<>(adapter.getSelectedIds());
            //on message shared
            adapter.setSelectMode(false);
            selectMode = false;
            toolbarHelper.setRightTextRes(R.string.select);
            resetActionButtons();
        });
    }

    private Bundle buildSelectBundle() {
        Bundle arguments = new Bundle();
        // Arguments for the recent-friend picker; the keys must match what that screen reads.
        arguments.putBoolean("hasRoom", true);
        arguments.putBoolean("withSel", true);
        return arguments;
    }

    private Bundle buildMessageIdsBundle(List<Long> messageIds, boolean isGroup) {
        // Unboxes each id into a primitive array for the bundle; a null id in the list would throw
        // NullPointerException.
        long[] longs = new long[messageIds.size()];
        for (int i = 0; i < messageIds.size(); i++) {
            longs[i] = messageIds.get(i);
        }
        Bundle extras = new Bundle();
        extras.putLongArray("messageIds", longs);
        extras.putBoolean("isRoom", isGroup);
        return extras;
    }

    /**
     * 删除
     */
    private void initDeleteMessage() {
        // Asks for confirmation first; nothing is deleted until the dialog's positive button is
        // pressed.
        mDeleteMessage.setOnClickListener(view -> {
            if (!selectMode) {
                return;
            }
            showDeleteDialog();
        });
    }

    /**
     * 下载
     */
    private void initDownloadMessage() {

        mDownLoadMessage.setOnClickListener(view -> {
            if (!selectMode) {
                return;
            }
            // Copies the selection before leaving selection mode, so the list given to the
            // background save stays fixed even if the adapter's selection is cleared later, as
            // toggleSelectMode does.
            List<MediaAubum> selectedItems = new ArrayList<>(adapter.getSelectedItems());
            runOnUiThread(() -> {
                adapter.setSelectMode(false);
                selectMode = false;
                toolbarHelper.setRightTextRes(R.string.select);
                resetActionButtons();
            });
            // Selection mode has already been left by this point, so when this check shows its
            // toast the user must select again.
            if (adapter.checkOverdue(false, true)) {
                showToast(R.string.media_over_time);
                return;
            }
            // Moves the save off the main thread; the mapped result is unused and errors are only
            // logged.
            Observable.just(selectedItems)
                    .delay(100, TimeUnit.MICROSECONDS)
                    .map(mediaAubums -> {
                        saveMediaToGallery(mediaAubums);
                        return "";
                    })
                    .subscribeOn(Schedulers.io()).subscribe(result -> {
                    }, throwable -> Log.e(TAG, "保存媒体文件失败: ", throwable));
        });
    }

    /**
     * 图片保存到系统相册
     *
     * @param mediaItems 媒体文件
     */
    private void saveMediaToGallery(List<MediaAubum> mediaItems) {
        // Null or empty input does nothing.
        if (mediaItems == null || mediaItems.isEmpty()) return;

        boolean repeat = false;
        // If any item in the batch is still being saved, the whole batch is refused with a toast
        // and no ids are reserved.
        for (MediaAubum aubum : mediaItems) {
            if (savingIds.contains(aubum.getId())) {
                repeat = true;
            }
        }
        if (repeat) {
            LogUtils.logInfo("已有重复在保存的视频");
            ToastUtils.showToast(R.string.dont_repeat_save);
            return;
        }
        // Reserves every id before any work starts, so a second tap during the save is rejected.
        for (MediaAubum aubum : mediaItems) {
            savingIds.add(aubum.getId());
        }
        File folder = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsoluteFile();

        // Batch size. Each item either reports to onMediaSaved straight away from a matching local
        // file or is handed to downloadMedia, whose callback reports it or ends the batch.
        int total = mediaItems.size();
        for (MediaAubum aubum : mediaItems) {
            aubum.update();
            // Image entries: a local original of the expected size is used first, then the local
            // path only if there is no original and its size matches; otherwise the file is
            // downloaded.
            if (aubum.getMessageType() == 2) {
                ImageMessage imageMessage = aubum.getImageMessage();
                if (MessageUtils.isFileSizeMatching(imageMessage.getOriginalPath(), imageMessage.getSize())) {
                    onMediaSaved(total, new File(imageMessage.getOriginalPath()));
                    savingIds.remove(aubum.getId());
                } else if (TextUtils.isEmpty(imageMessage.getOriginal()) &&
                        MessageUtils.isFileSizeMatching(imageMessage.getPath(), imageMessage.getSize())) {
                    onMediaSaved(total, new File(imageMessage.getPath()));
                    savingIds.remove(aubum.getId());
                } else {
                    downloadMedia(total, aubum);
                }
            } else if (aubum.getMessageType() == 4) {
                AttachmentMessage message = aubum.getVideoMessage();
                if (!TextUtils.isEmpty(message.getPath())) {
                    if (MessageUtils.isFileMd5Matching(new File(message.getPath()), message.getMd5())) {
                        onMediaSaved(total, new File(message.getPath()));
                        savingIds.remove(aubum.getId());
                    } else {
                        downloadMedia(total, aubum);
                    }
                } else {
                    downloadMedia(total, aubum);
                }
            }
        }
    }

    private void downloadMedia(int totalSize, MediaAubum aubum) {
        // Downloads from the item's media URL and reports the outcome back into the shared batch
        // state.
        FileDownloader2 fileDownloader = new FileDownloader2(aubum.getMediaUrl(), new FileDownloader2.DownloadListener2() {
            @Override
            public void onFinished(File file) {
                // Stores the downloaded file through MessageUtils before the isDestroyed check, so
                // this step runs even after the screen is gone. Passing null to onMediaSaved then
                // counts the item without calling saveToGallery.
                MessageUtils.saveAttachmentFile(aubum.getId(), isRoom, file, false, true);
                if (isDestroyed) {
                    return;
                }
                onMediaSaved(totalSize, null);
                savingIds.remove(aubum.getId());
            }

            @Override
            public void onFailure(IOException e) {
                if (isDestroyed) {
                    return;
                }
                savingIds.remove(aubum.getId());
                // A failure whose message ends in 404 counts as expired: the message's status is
                // set to 103 and the expired-media toast is used instead of the generic one.
                boolean isOverdue = e.getMessage() != null && e.getMessage().endsWith("404");
                if (isOverdue) {
                    MessageUtils.setMessageStatus(isRoom, aubum.getId(), 103);
                }
                // Only the first failure in a batch resets the count and shows a toast. For
                // example, with two failed downloads the first clears downloadTasks and the second
                // finds it empty and returns silently.
                if (downloadTasks.isEmpty()) {
                    return;
                }
                savedCount.set(0);
                downloadTasks.clear();
                ToastUtils.showToast(isOverdue ? R.string.media_over_time : R.string.save_failed);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onStart() {

            }
        });
        // A download is started and tracked only when checkCache returns false.
        if (!fileDownloader.checkCache(aubum.getMD5())) {
            fileDownloader.downloadAsync(aubum.getContentType());
            downloadTasks.add(fileDownloader);
        }
    }

    /**
     * 刷新相册
     */
    private synchronized void onMediaSaved(int total, File file) {
        // Synchronized, so counting, comparing with total and resetting happen as one step when
        // several completions arrive. With total 3, the first two calls only count; the third sees
        // 3, resets the count, clears the tasks and shows the success toast.
        LogUtils.logInfo("通知相册刷新");
        savedCount.incrementAndGet();
        if (file != null) {
            MessageUtils.saveToGallery(file);
        }
        if (total != savedCount.get()) {
            return;
        }
        savedCount.set(0);
        downloadTasks.clear();
        ToastUtils.showToast(R.string.success_save_to_picture);
    }

    private void showDeleteDialog() {
        // On confirm, deletes the selection and then leaves selection mode the same way the share
        // button does.
        new ConfirmDialog(this)
                .setPositiveButton(R.string.base_delete, view -> {
                    deleteSelectedMessages();
                    adapter.setSelectMode(false);
                    selectMode = false;
                    toolbarHelper.setRightTextRes(R.string.select);
                    resetActionButtons();
                })
                .show();
    }

    private void deleteSelectedMessages() {
        // Deletes each selected id for this session, passing sessionId in both session arguments,
        // then lets the adapter drop the affected rows.
        for (int i = 0; i < adapter.getSelectedIds().size(); i++) {
            MessageUtils.deleteMessage(isRoom, sessionId, sessionId, adapter.getSelectedIds().get(i));
        }
        adapter.removeOverdueItems();
    }

    /**
     * 切换选择模式
     */
    private void toggleSelectMode() {
        // Leaving selection mode also clears the adapter's selected ids and items; entering it
        // shows the bottom bar.
        if (selectMode) {
            adapter.setSelectMode(false);
            selectMode = false;
            toolbarHelper.setRightTextRes(R.string.select);
            resetActionButtons();
            adapter.getSelectedIds().clear();
            adapter.getSelectedItems().clear();
        } else {
            adapter.setSelectMode(true);
            selectMode = true;
            toolbarHelper.setRightTextRes(R.string.base_cancel);
            showBottomBar();
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    public void resetActionButtons() {
        // Hides the bar, removes the spacer footer added by showBottomBar and disables all three
        // buttons.
        findViewById(R.id.message_media_bottom_bar).setVisibility(View.GONE);
        adapter.removeAllFooterView();
        mShardFriend.setImageResource(R.drawable.icon_not_choose_shard);
        mShardFriend.setClickable(false);
        mDeleteMessage.setImageResource(R.drawable.icon_not_choose_trash);
        mDeleteMessage.setClickable(false);
        mDownLoadMessage.setImageResource(R.drawable.icon_no_choose_download);
        mDownLoadMessage.setClickable(false);
    }

    @Override
    public void onDestroy() {
        // Cancels downloads still running before marking the screen destroyed, so their callbacks
        // find isDestroyed set.
        if (downloadTasks.size() != 0) {
            for (FileDownloader2 downloadTask : downloadTasks) {
                downloadTask.cancel();
            }
        }
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe
    @SuppressLint("CheckResult")
    public void onPictureOrVideoTakeBack(EventBusHelper.EventMessage eventMessage) {
        // Events 2066 and 2067 carry a JSON object whose "id" field is the retracted message id.
        if (eventMessage.code == 2066 || eventMessage.code == 2067) {
            JsonObject message = (JsonObject) eventMessage.data;
            long messageId = message.get("id").getAsLong();
            // Finds every row that carries a message with that id; headers carry no message and
            // are skipped by the first condition.
            Observable.fromIterable(adapter.getData())
                    .filter(new Predicate<MediaAubum>() {
                        @Override
                        public boolean test(MediaAubum mediaAubum) throws Exception {
                            return (mediaAubum.getUserMessage() != null || mediaAubum.getGroupMessage() != null) && mediaAubum.getId() == messageId;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<MediaAubum>() {
                        @Override
                        public void accept(MediaAubum mediaAubum) throws Exception {
                            // Removes the row and redraws. A selected row also triggers a toast
                            // and cancels the current save batch.
                            adapter.getData().remove(mediaAubum);
                            adapter.notifyDataSetChanged();
                            if (adapter.getSelectedItems().contains(mediaAubum)) {
                                adapter.getSelectedItems().remove(mediaAubum);
                                showToast(R.string.message_has_been_take_back);

                                if (!downloadTasks.isEmpty()) {
                                    for (FileDownloader2 downloadTask : downloadTasks) {
                                        downloadTask.cancel();
                                    }
                                    savedCount.set(0);
                                    downloadTasks.clear();
                                }
                            }

                            // If the message was among those just shared, warns once, posts event
                            // 3006 and forgets the shared ids.
                            if (sharedMessageIds != null && sharedMessageIds.contains(mediaAubum.getId())) {
                                ToastUtils.showToast(R.string.message_has_been_take_back);
                                EventBusHelper.post(3006);
                                sharedMessageIds = null;
                            }

                            if (adapter.getSelectedIds().contains(mediaAubum.getId())) {
                                adapter.getSelectedIds().remove(mediaAubum.getId());
                            }

                            // Buttons are disabled only when nothing remains selected.
                            if (adapter.getSelectedItems() != null && !adapter.getSelectedItems().isEmpty()) {
                                return;
                            }

                            mDeleteMessage.setImageResource(R.drawable.icon_not_choose_trash);
                            mDeleteMessage.setClickable(false);
                            mDownLoadMessage.setImageResource(R.drawable.icon_no_choose_download);
                            mDownLoadMessage.setClickable(false);
                            mShardFriend.setImageResource(R.drawable.icon_not_choose_shard);
                            mShardFriend.setClickable(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d(TAG, "移除适配器中被撤回的数据项失败: ", throwable);
                        }
                    });
        }
    }

    public void showBottomBar() {
        findViewById(R.id.message_media_bottom_bar).setVisibility(View.VISIBLE);
        // Checked before the 54 dp footer is added, which keeps the last row clear of the bottom
        // bar.
        boolean canScroll = mRecyclerView.canScrollVertically(1);
        View footerView = new View(this);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 54.0F)));
        adapter.addFooterView(footerView);
        if (!canScroll) {
            // When the list was already at its bottom, scrolls down after a short delay so the new
            // footer comes into view.
            new Handler().postDelayed(() -> mRecyclerView.scrollBy(0, 1000), 10);
        }
    }
}
