/*
 * Shows a chat's images and videos as a horizontally snapping pager that opens on the message
 * whose id arrives in the intent. initView loads an ordered id-to-flag map from one of two DAOs,
 * copies its keys into idList and builds one PreviewItem per key for PreviewMediaAdapter; itemMap,
 * idList and the adapter data must keep the same order because positions and ids are converted
 * through them. PageSnapHelper reports page changes to onPageSelected, which updates
 * currentPosition and currentId and posts id events on the EventBus, as the lifecycle callbacks
 * also do. Touches go first to a GestureHelper whose callbacks inspect the item view at
 * currentPosition, and recall events either remove a page or close the screen.
 */
package com.syralia.message.mvp.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.GestureHelper;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.AttachmentMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.bean.PreviewItem;
import com.syralia.message.callback.CloseListener;
import com.syralia.message.callback.MediaMessageListener;
import com.syralia.message.callback.ToggleListener;
import com.syralia.message.components.preview.ItemPreviewImageView;
import com.syralia.message.components.preview.ItemPreviewVideoView;
import com.syralia.message.manager.PageSnapHelper;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天中预览图片与视频
 *
 */
@Route(path = "/Message/PreviewChatMediaPageActivity")
public class PreviewChatMediaPageActivity extends BaseActivity implements MediaMessageListener, CloseListener, ToggleListener, PageSnapHelper.PageListener {
    public static final String TAG = "PreviewMedia";
    /**
     * Static, so it can be read without a reference to the activity; holds the id of the visible
     * page, set from the intent and then on each page change.
     */
    public static long currentId;
    public static long initialId = -1L;
    public static boolean isPendingRemoval;
    public static long pendingId = -1L;

    @BindView(R2.id.mediaListRv)
    RecyclerView mediaListRv;

    @BindView(R2.id.parent_cl)
    ConstraintLayout parentCl;

    private PreviewMediaAdapter adapter;

    /**
     * Maps message id to the flag passed as the second PreviewItem argument; the LinkedHashMap's
     * iteration order decides page order.
     */
    private LinkedHashMap<Long, Boolean> itemMap;
    /**
     * Same ids as the itemMap keys in page order, so get turns an adapter position into an id and
     * indexOf turns an id back into a position.
     */
    private LinkedList<Long> idList;

    private boolean isRoom;
    private String chatId;
    /**
     * Adapter position of the visible page; every gesture callback reads adapter data and views at
     * this index, so it must move when an earlier page is removed.
     */
    private int currentPosition;
    private GestureHelper gestureHelper;
    /**
     * True only while the list is in the dragging state; written by the scroll listener in
     * initView and read by the gesture callbacks and the hold listener.
     */
    private boolean isScrolling = false;


    @Override
    public int getLayoutId() {
        return R.layout.message_activity_preview_chat_media_page;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The right-hand button opens MessageMediaActivity for the same chat and chat kind.
        toolbarHelper = new ToolbarHelper.Builder()
                .setLightThemeColor(R.drawable.base_bg_gradient_bottom_top)
                .setBackIconRes(R.drawable.icon_delete_blackbg)
                .setCenterIconRes(R.drawable.icon_show_more_media)
                .setRightListener(view -> {
                    MessageMediaActivity.start(PreviewChatMediaPageActivity.this, chatId, isRoom);
                })
                .buildWithActivity(this);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Missing extras fall back to -1 for the id and false for isRoom.
        currentId = getIntent().getLongExtra("id", -1L);
        isRoom = getIntent().getBooleanExtra("isRoom", false);
        chatId = getIntent().getStringExtra("chatId");
        // Room chats are read through the log DAO, all others through the profile DAO; both give
        // the map keyed by message id.
        if (isRoom) {
            itemMap = DatabaseManager.getLogDao().queryVideoFlags(chatId);
        } else {
            itemMap = DatabaseManager.getProfileDao().getVideoFlags(chatId);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mediaListRv.setLayoutManager(linearLayoutManager);
        PageSnapHelper snapHelper = new PageSnapHelper();
        snapHelper.setListener(this).attachToRecyclerView(mediaListRv);

        List<PreviewItem> mediaItems = new ArrayList<>();
        idList = new LinkedList<>();
        // Fills both lists in one pass, so idList index i and mediaItems index i always describe
        // the same message.
        for (Long id : itemMap.keySet()) {
            idList.add(id);
            mediaItems.add(new PreviewItem(id, itemMap.get(id)));
        }
        adapter = new PreviewMediaAdapter(mediaItems);
        mediaListRv.setAdapter(adapter);
        // Attaching the adapter to the list lets getViewByPosition find item views later, which
        // the gesture callbacks rely on.
        adapter.bindToRecyclerView(mediaListRv);
        // Example: keys [11, 15, 20] with intent id 15 give position 1; the snap helper gets the
        // same start so its page tracking matches the scrolled list.
        currentPosition = idList.indexOf(currentId);
        snapHelper.setCurrentPosition(currentPosition);
        mediaListRv.scrollToPosition(currentPosition);
        mediaListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only DRAGGING counts; SETTLING and IDLE both clear the flag, so a fling that is
                // still settling no longer counts as scrolling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }

            }
        });
        // Runs after the adapter is set, because the swipe callbacks read adapter data at
        // currentPosition.
        initGestureHelper();
    }

    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * The gesture helper sees every touch first; when it claims one, normal view dispatch is
     * skipped, and until initGestureHelper has run all touches pass through normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureHelper == null || !gestureHelper.handleTouch(ev)) {
            return super.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }

    /**
     * Called by item views as the ToggleListener and with false on each page change; it switches
     * only the back and right toolbar buttons.
     */
    @Override
    public void onToggled(boolean visible) {
        toolbarHelper.setBackVisible(visible);
        toolbarHelper.setRightVisible(visible);
    }

    /**
     * Opens the recent-friend picker with the selection flags plus the video message as a parcel.
     */
    @Override
    public void onVideoClicked(long id, VideoMessage videoMessage) {
        Bundle selectBundle = buildSelectBundle();
        RouteNavigator.openRecentFriend(selectBundle, buildVideoBundle(videoMessage));
    }

    @Override
    public void onClose() {
        finish();
    }

    /**
     * Posts event 2058 for the visible id before the base class tears down.
     */
    @Override
    public void onDestroy() {
        LogUtils.logDebug("onDestroy");
        sendEventWithId(2058, currentId);
        super.onDestroy();
    }

    @Override
    public void onEdgeReached() {
        ToastUtils.show(R.string.base_pager_nomore);
    }

    /**
     * When the page really changes, the toolbar buttons hide and event 2058 goes out for the old
     * id before currentId moves; event 2057 is posted for the new id every time. Example: moving
     * from position 2 (id 40) to 3 (id 41) posts 2058 with 40, then 2057 with 41.
     */
    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        long newId = idList.get(position);
        if (currentId != newId) {
            onToggled(false);
            sendEventWithId(2058, currentId);
        }
        currentId = newId;
        LogUtils.logDebug("切换position:" + position + ",id:" + currentId);
        sendEventWithId(2057, currentId);
    }

    @Override
    public void onPause() {
        LogUtils.logDebug("onPause");
        // Pause posts 2058 and resume posts 2059, each with the visible id.
        sendEventWithId(2058, currentId);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug("onResume");
        sendEventWithId(2059, currentId);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Handles events 2066 and 2067, whose data must be a JsonObject with id, isRoom and type plus
     * optional path and md5 that default to empty; a cast or parse failure is caught and only
     * printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakeBack(EventBusHelper.EventMessage eventMessage) {
        switch (eventMessage.type) {
            case 2066:
            case 2067:
                try {
                    JsonObject json = (JsonObject) eventMessage.data;
                    long takeBackId = json.get("id").getAsLong();
                    // Taken from the event and shadows the field, so the lookup below uses the
                    // recalled message's chat kind.
                    boolean isRoom = json.get("isRoom").getAsBoolean();
                    String path = json.has("path") ? json.get("path").getAsString() : "";
                    String md5 = json.has("md5") ? json.get("md5").getAsString() : "";
                    int type = json.get("type").getAsInt();
                    LogUtils.logDebug("撤回消息id:" + takeBackId);
                    // Recalling the message on screen always closes the preview.
                    if (currentId == takeBackId) {
                        finishWithTakeBackToast();
                    } else {
                        // Otherwise the visible message is loaded by type; if it is missing, its
                        // md5 differs, or the event has no path, only the recalled page is
                        // removed, and when it shares the md5 and a path was sent the preview
                        // closes too.
                        AttachmentMessage message = MessageUtils.getAttachmentMessageByType(currentId, isRoom, type);
                        if (message == null || !md5.equals(message.getMd5()) || TextUtils.isEmpty(path)) {
                            removeMessage(takeBackId);
                        } else {
                            finishWithTakeBackToast();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 预览界面关闭并且提示已经被撤回
     */
    private void finishWithTakeBackToast() {
        ToastUtils.show(R.string.message_has_been_take_back);
        EventBusHelper.postEvent(3006);
        finish();
    }

    /**
     * Ids not in idList are ignored. Removing a page before the visible one shifts it left, so
     * currentPosition drops by one and event 2060 is posted; e.g. ids [5, 7, 9] viewing 9 at
     * position 2, recalling 5 leaves position 1. The id then leaves itemMap, idList and the
     * adapter together so all three stay aligned.
     */
    private void removeMessage(long takeBackId) {
        if (idList.indexOf(takeBackId) > -1) {
            int position = idList.indexOf(takeBackId);
            int currentIndex = idList.indexOf(currentId);
            if (position < currentIndex) {
                LogUtils.logDebug("移除之前的消息");
                currentPosition--;
                sendEventWithId(2060, currentId);
            } else {
                LogUtils.logDebug("移除之后的消息");
            }
            itemMap.remove(takeBackId);
            idList.remove(takeBackId);
            adapter.remove(position);
        }
    }

    /**
     * Shows or hides the overlay of the visible page: the controller wrapper for item type 65518,
     * the download icon for 65501; nothing happens when no view is found at currentPosition.
     */
    private void setControllerVisibility(boolean show) {
        PreviewItem previewItem = adapter.getData().get(currentPosition);
        if (previewItem.getItemType() == 65518) {
            ItemPreviewVideoView videoView = (ItemPreviewVideoView) adapter.getViewByPosition(currentPosition, R.id.mainItme);
            if (videoView != null) {
                videoView.setControllerWrapVisibility(show);
            }
        } else if (previewItem.getItemType() == 65501) {
            ItemPreviewImageView imageView = (ItemPreviewImageView) adapter.getViewByPosition(currentPosition, R.id.mainItme);
            if (imageView != null) {
                imageView.setDownloadIvVisibility(show);
            }
        }
    }

    @Override
    public void onImageClicked(long id, ImageMessage imageMessage) {
        Bundle selectBundle = buildSelectBundle();
        RouteNavigator.openRecentFriend(selectBundle, buildImageBundle(imageMessage));
    }

    /**
     * The helper is given the root layout and the list; the callbacks below decide, from the
     * visible page, when a swipe or touch is handled.
     */
    private void initGestureHelper() {
        gestureHelper = new GestureHelper(this);
        gestureHelper.setViews(parentCl, mediaListRv);
        gestureHelper.setSwipeCallback(new GestureHelper.SwipeCallback() {
            @Override
            public boolean isSwipeLocked() {
                PreviewItem previewItem = adapter.getData().get(currentPosition);
                if (previewItem.getItemType() == 65501) {
                    ItemPreviewImageView imageView = (ItemPreviewImageView) adapter.getViewByPosition(currentPosition, R.id.mainItme);
                    return imageView != null && imageView.isLongImageShown();
                }
                return false;
            }

            @Override
            public void onSwipeStart() {
                setControllerVisibility(false);
            }

            // Video pages allow it only while the list is being dragged; image pages allow it
            // while dragging or when zoomed in.
            @Override
            public boolean canSwipe() {
                PreviewItem previewItem = adapter.getData().get(currentPosition);
                if (previewItem.getItemType() == 65518) {
                    return isScrolling;
                }
                ItemPreviewImageView imageView = (ItemPreviewImageView) adapter.getViewByPosition(currentPosition, R.id.mainItme);
                if (isScrolling) {
                    return true;
                }
                return imageView != null && imageView.isZoomedIn();
            }

            @Override
            public boolean isAtTop() {
                PreviewItem previewItem = adapter.getData().get(currentPosition);
                if (previewItem.getItemType() == 65501) {
                    ItemPreviewImageView imageView = (ItemPreviewImageView) adapter.getViewByPosition(currentPosition, R.id.mainItme);
                    return imageView != null && imageView.isCentered();
                }
                return false;
            }

            @Override
            public void onSwipeReset() {
                setControllerVisibility(true);
            }

            // True only on a video page whose controller is showing, when the touch's raw screen
            // point lies strictly inside the controller rectangle.
            @Override
            public boolean shouldCancelLongPress(MotionEvent motionEvent) {
                PreviewItem previewItem = adapter.getData().get(currentPosition);
                if (previewItem.getItemType() == 65518) {
                    ItemPreviewVideoView videoView = (ItemPreviewVideoView) adapter.getViewByPosition(currentPosition, R.id.mainItme);
                    if (videoView != null) {
                        float x = motionEvent.getRawX();
                        float y = motionEvent.getRawY();
                        Rect rect = videoView.getControllerWrapRect();
                        boolean isShowing = videoView.isControllerShowing();
                        return rect != null && isShowing && x > rect.left && x < rect.right && y > rect.top && y < rect.bottom;
                    }
                }
                return false;
            }

            // Video pages never let the helper take the touch; image pages do only while zoomed
            // in.
            @Override
            public boolean canHandleTouch() {
                PreviewItem previewItem = adapter.getData().get(currentPosition);
                if (previewItem.getItemType() == 65518) {
                    return false;
                }
                ItemPreviewImageView imageView = (ItemPreviewImageView) adapter.getViewByPosition(currentPosition, R.id.mainItme);
                return imageView != null && imageView.isZoomedIn();

            }

            @Override
            public void onSwipeProgress(float progress) {

            }

            @Override
            public void onSwipeFinish(boolean dragging) {

            }
        });

        // Ignored when focus is false or while dragging; otherwise a video page opens its more
        // menu and an image page its menu.
        gestureHelper.setOnHoldListener((view, focus) -> {
            if (!focus) {
                return;
            }
            if (isScrolling) {
                return;
            }
            PreviewItem previewItem = adapter.getData().get(currentPosition);
            if (previewItem.getItemType() == 65518) {
                ItemPreviewVideoView videoView = (ItemPreviewVideoView) adapter.getViewByPosition(currentPosition, R.id.mainItme);
                if (videoView != null) {
                    videoView.showMoreMenu();
                }
            } else if (previewItem.getItemType() == 65501) {
                ItemPreviewImageView imageView = (ItemPreviewImageView) adapter.getViewByPosition(currentPosition, R.id.mainItme);
                if (imageView != null) {
                    imageView.showMenu();
                }
            }
        });
    }

    /**
     * Both flags are set to true for the recent-friend picker.
     */
    private Bundle buildSelectBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRoom", true);
        bundle.putBoolean("withSel", true);
        return bundle;
    }

    /**
     * Wraps the id as {"id": messageId} so subscribers read it under the same key that onTakeBack
     * reads.
     */
    private void sendEventWithId(int eventType, long messageId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", messageId);
        EventBusHelper.postEvent(eventType, jsonObject);
    }

    private Bundle buildImageBundle(ImageMessage imageMessage) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("imageMessage", imageMessage);
        return bundle;
    }

    private Bundle buildVideoBundle(VideoMessage videoMessage) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoMessage", videoMessage);
        return bundle;
    }

    /**
     * The layout comes from the item type (65501 image, 65518 video) while convert picks the view
     * class by isVideo(), so the two must agree for the casts to hold.
     */
    class PreviewMediaAdapter extends BaseMultiItemQuickAdapter<PreviewItem, BaseViewHolder> {

        PreviewMediaAdapter(List<PreviewItem> mediaItems) {
            super(mediaItems);
            addItemType(65501, R.layout.message_item_preview_image);
            addItemType(65518, R.layout.message_item_preview_video);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, PreviewItem previewItem) {
            if (previewItem.isVideo()) {
                ItemPreviewVideoView view = helper.getView(R.id.mainItme);
                // The activity is passed twice, once for each listener role the item views call
                // back into.
                view.bind(previewItem.getId(), isRoom, PreviewChatMediaPageActivity.this, PreviewChatMediaPageActivity.this);
            } else {
                ItemPreviewImageView imageView = helper.getView(R.id.mainItme);
                imageView.bind(previewItem.getId(), isRoom, PreviewChatMediaPageActivity.this, PreviewChatMediaPageActivity.this);
            }
        }

        /**
         * Drops the row from mData, then notifies removal at the position shifted by the header
         * count, followed by a range change up to the end so later rows rebind with their new
         * positions.
         */
        @Override
        public void remove(@IntRange(from = 0L) int position) {
            mData.remove(position);
            int internalPosition = position + getHeaderLayoutCount();
            notifyItemRemoved(internalPosition);
            notifyItemRangeChanged(internalPosition, mData.size() - internalPosition);
        }
    }
}
