/*
 * Shows one conversation's images and videos in a three-column grid backed by a database cursor,
 * and lets the user forward, delete or save the selected items. start passes the conversation id
 * and chat type in the intent, and initData reads them before the cursor is queried. Saving works
 * by counting: downloadSelected sets totalCount, files already on disk count at once through
 * onFileSaved, and the rest go to downloadMedia, which records how many requests share each md5.
 * The event handler then adds each md5's count to completedCount, and the success toast shows once
 * completedCount reaches totalCount.
 */
package com.syralia.message.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.Mvp.Presenter;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.message.bean.message.AttachmentMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.mvp.ui.adapter.MediaGridAdapter;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for a conversation's media grid; needs the conversation id and chat type extras that
 * start puts in the intent.
 */
public class MessageAlbumActivity extends BaseActivity {

    //region 绑定控件：mRecyclerView、mTransf、mDelete、mDownload
    @BindView(R2.id.message_media_list)
    RecyclerView mRecyclerView;
    @BindView(R2.id.message_media_shard)
    ImageButton mTransf;
    @BindView(R2.id.message_media_delete)
    ImageButton mDelete;
    @BindView(R2.id.message_media_download)
    ImageButton mDownload;
    //endregion

    private static final String ID_KEY = "id";
    /**
     * Read with a default of false, so a missing extra opens the single-chat cursor.
     */
    private static final String IS_ROOM_KEY = "is_room";

    private static final int REQUEST_CODE = 124;

    private MediaGridAdapter mAdapter;

    // 用户对话的id
    private String conversationId;

    // True表示群聊；False表示单聊
    private boolean isRoom;

    /**
     * Number of selected ids when the last save began; onFileSaved compares completedCount against
     * it.
     */
    private int totalCount;
    /**
     * Grows by one for each file found locally and by an md5's full count for each download event;
     * set back to 0 on success or on the failure event.
     */
    private AtomicInteger completedCount = new AtomicInteger();
    /**
     * One completion event counts for every selected message with that md5, e.g. two selected
     * copies of one video give count 2, so a single event adds 2 to completedCount.
     */
    private HashMap<String, Integer> md5Counts = new HashMap<>();
    RelativeLayout mLayout;


    /**
     * 打开相册。
     *
     * @param activity original Activity
     * @param uid 会话id
     * @param isRoom True表示群聊；False表示单聊
     */
    public static void start(Activity activity, String uid, boolean isRoom) {
        // Both extras must be set here, because initData reads the conversation id and chat type
        // back from this intent.
        Intent intent = new Intent(activity, MessageAlbumActivity.class);
        intent.putExtra(ID_KEY, uid);
        intent.putExtra(IS_ROOM_KEY, isRoom);

        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_message_media;
    }

    public String getTitleText() {
        return null;
    }

    @OnClick({R2.id.message_media_shard, R2.id.message_media_delete, R2.id.message_media_download})
    public void OnOptionClick(View view) {
        int id = view.getId();
        // Forwarding and saving are refused when the adapter reports expired media; deleting has
        // no such check.
        if (id == R.id.message_media_shard) {
            if (mAdapter.hasExpired()) {
                showToast(R.string.media_over_time);
                return;
            }

            // The first bundle sets the picker's flags; the second carries the selected message
            // ids and the chat type.
            RouteNavigator.openRecentFriend(buildSelectBundle(), buildMessageIdsBundle(mAdapter.getSelectedIds(), isRoom));

        } else if (id == R.id.message_media_download) {
            if (mAdapter.hasExpired()) {
                showToast(R.string.media_over_time);
                return;
            }
            downloadSelected();

        } else if (id == R.id.message_media_delete) {
            // Deletion only runs after the user confirms in the dialog.
            showDeleteConfirm();

        }
    }

    public void setupPresenter(Presenter presenter) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbarHelper = new ToolbarHelper.Builder()
                .setLightThemeColor(android.R.color.transparent)
                .setDefaultBackIcons()
                .setSubtitleRes(R.string.message_media_title)
                .setRightTextRes(R.string.select)
                .setRightListener(view -> onSelectClick())
                .buildWithActivity(this);

        // Must run before initRecyclerView, which picks the query from isRoom and filters by
        // conversationId.
        conversationId = getIntent().getStringExtra(ID_KEY);
        isRoom = getIntent().getBooleanExtra(IS_ROOM_KEY, false);

        initRecyclerView();
    }

    private void initRecyclerView() {
        Cursor cursor;
        if (isRoom) {
            // Group chats read the log DAO and single chats the profile DAO; reloadCursor repeats
            // this choice, so both must change together.
            cursor = DatabaseManager.getLogDao().queryIdAndTimestamp(conversationId);
        } else {
            cursor = DatabaseManager.getProfileDao().queryConversationCursor(conversationId);
        }

        GridLayoutManager manager = new GridLayoutManager(this, 3);
        // The lookup calls mAdapter during layout, so mAdapter is assigned before the layout
        // manager is attached.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型999的条目占满整行
                return mAdapter.getItemViewType(position) == 999 ? 3 : 1;
            }
        });
        mAdapter = new MediaGridAdapter(this, cursor, isRoom);
        // Stable ids let the list keep item identity when changeCursor swaps in a fresh cursor.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // Opens the grid at its last item.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void updateSelectionView() {
    }

    private void onSelectClick() {

    }

    private Bundle buildSelectBundle() {
        Bundle bd = new Bundle();
        bd.putBoolean("hasRoom", true);
        bd.putBoolean("withSel", true);
        return bd;
    }

    /**
     * Queries again with the same source as initRecyclerView and hands the new cursor to the
     * adapter; used after delete and after recall.
     */
    private void reloadCursor() {
        Cursor cursor;
        if (isRoom) {
            cursor = DatabaseManager.getLogDao().queryIdAndTimestamp(conversationId);
        } else {
            cursor = DatabaseManager.getProfileDao().queryConversationCursor(conversationId);
        }
        mAdapter.changeCursor(cursor);
    }

    /**
     * Puts the toolbar text back to "select", clears the selection and greys out and disables all
     * three action buttons.
     */
    private void resetSelectState() {
        toolbarHelper.setRightTextRes(R.string.select);
        mAdapter.clearSelection();
        mTransf.setImageResource(R.drawable.icon_not_choose_shard);
        mTransf.setClickable(false);
        mDelete.setImageResource(R.drawable.icon_not_choose_trash);
        mDelete.setClickable(false);
        mDownload.setImageResource(R.drawable.icon_no_choose_download);
        mDownload.setClickable(false);
    }

    /**
     * A Bundle stores a primitive long[], so each Long is unboxed into the array; an empty
     * selection gives an empty array.
     */
    private Bundle buildMessageIdsBundle(List<Long> messageIds, boolean isRoom) {
        long[] ids = new long[messageIds.size()];
        for (int i = 0; i < messageIds.size(); i++) {
            ids[i] = messageIds.get(i);
        }
        Bundle bd = new Bundle();
        bd.putLongArray("messageIds", ids);
        bd.putBoolean("isRoom", isRoom);
        return bd;
    }

    /**
     * Confirming deletes first and only then clears the selection, because deleteSelected reads
     * the selected ids.
     */
    private void showDeleteConfirm() {
        new ConfirmDialog(this)
                .setPositiveButton(R.string.base_delete, v -> {
                    deleteSelected();
                    mAdapter.clearSelection();
                    updateSelectionView();
                })
                .show();
    }

    private void checkSelectedCount() {
        if (mAdapter.getSelectedIds() != null) {
            mAdapter.getSelectedIds().size();
        }
    }

    /**
     * Deletes each selected message through MessageUtils, then reloads the cursor once after the
     * whole loop.
     */
    private void deleteSelected() {
        for (int i = 0; i < mAdapter.getSelectedIds().size(); i++) {
            MessageUtils.deleteMessage(isRoom, conversationId, conversationId, mAdapter.getSelectedIds().get(i));
        }
        reloadCursor();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    //region 下载与分享
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateDownload(EventBusHelper.EventMessage msg) {
        // Code 2054 carries a JsonObject with an "md5"; an md5 that downloadMedia never recorded
        // is ignored.
        int code = msg.code;
        if (code == 2054) {
            JsonObject jsonObj = (JsonObject) msg.body;
            String md5 = jsonObj.get("md5").getAsString();
            Integer count = md5Counts.get(md5);
            if (count == null) {
                return;
            }
            completedCount.addAndGet(count);

            // A null file only checks for completion; it does not save anything or count again.
            onFileSaved(null);

        } else if (code == 2055) {
            // Code 2055 drops all progress, clears the selection and shows the failure toast.
            completedCount.set(0);
            mAdapter.clearSelection();
            updateSelectionView();
            showToast(R.string.base_download_failed);
        }
    }

    private void downloadSelected() {
        // Counts every selected id, and the loop below settles each image or video either locally
        // or by download.
        totalCount = mAdapter.getSelectedIds().size();
        for (long id : mAdapter.getSelectedIds()) {

            AttachmentMessage message = MessageUtils.getAttachmentMessage(id, isRoom);
            if (message instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) message;
                // An original image already on disk with the expected size is saved directly; with
                // no original path, the regular path is used if its size matches; otherwise the
                // original URL is downloaded, or the plain URL when no original exists.
                if (MessageUtils.isFileSizeMatching(imageMessage.getOriginalPath(), message.getSize())) {
                    onFileSaved(new File(imageMessage.getOriginalPath()));
                } else if (TextUtils.isEmpty(imageMessage.getOriginalPath()) && MessageUtils.isFileSizeMatching(message.getPath(), message.getSize())) {
                    onFileSaved(new File(message.getPath()));
                } else {
                    String url = TextUtils.isEmpty(imageMessage.getOriginal()) ? imageMessage.getUrl() : imageMessage.getOriginal();
                    downloadMedia(url, id, message.getMd5(), message.getContentType());
                }

            } else if (message instanceof VideoMessage) {
                // A video with no stored path is always downloaded.
                if (!TextUtils.isEmpty(message.getPath())) {
                    File file = new File(message.getPath());
                    // An existing video whose md5 differs is deleted and downloaded again. A
                    // missing file at a non-empty path is downloaded again too.
                    if (!file.exists() || !message.getMd5().equalsIgnoreCase(Md5Util.md5(file))) {
                        file.delete();
                        downloadMedia(((VideoMessage) message).getUrl(), id, message.getMd5(), message.getContentType());
                    } else {
                        onFileSaved(new File(message.getPath()));
                    }
                } else {
                    downloadMedia(((VideoMessage) message).getUrl(), id, message.getMd5(), message.getContentType());

                }
            }
        }
    }

    @Subscribe
    @SuppressLint("CheckResult")
    public void onPictureOrVideoTakeBack(EventBusHelper.EventMessage msg) {
        int code = msg.code;
        // Codes 2066 and 2067 carry the message "id" in a JsonObject; the item is removed from the
        // selection before the cursor reloads.
        if (code == 2066 || code == 2067) {
            long id = ((JsonObject) msg.body).get("id").getAsLong();
            ToastUtils.show(R.string.message_has_been_take_back);
            mAdapter.deselect(id);
            reloadCursor();
            AttachmentMessage message = MessageUtils.getAttachmentMessage(id, isRoom);
            if (message != null) {
                // Scheduled only when the attachment can still be loaded by id.
                MessageUtils.scheduleAgencyTask(isRoom, message.getMd5(), 2);
            }
            EventBusHelper.sendEvent(3006);
            checkSelectedCount();
        }
    }

    /**
     * Synchronized so the counter check and reset happen together.
     */
    private synchronized void onFileSaved(File file) {
        LogUtils.logDebug("通知相册刷新");
        if (file != null) {
            completedCount.incrementAndGet();
            MessageUtils.saveToGallery(file);
        }

        // Stops an empty run from reporting success, e.g. totalCount 0 with completedCount 0
        // returns without a toast.
        if (completedCount.get() == 0) {
            return;
        }

        // Example: three selected, one found locally (1) plus two sharing an md5 (one event adds
        // 2) gives 3 == 3, so the selection clears and the counter resets.
        if (totalCount == completedCount.get()) {
            mAdapter.clearSelection();
            updateSelectionView();
            completedCount.set(0);
            showToast(R.string.success_save_to_picture);
        }
    }

    private void downloadMedia(String url, long id, String md5, String contentType) {
        // A repeated md5 increments its current count by one.
        if (md5Counts.containsKey(md5)) {
            int count = md5Counts.get(md5);
            md5Counts.put(md5, count + 1);
        } else {
            md5Counts.put(md5, 1);
        }

        // The id, chat type, URL, md5 and content type go to the scheduler, and the 2054 handler
        // matches results back to md5Counts by md5.
        MessageUtils.scheduleAgencyDownload(id, isRoom, url, md5, contentType, 2);
    }
    //endregion
}
