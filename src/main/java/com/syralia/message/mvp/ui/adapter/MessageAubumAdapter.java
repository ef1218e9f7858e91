/*
 * Shows a chat's media album: section header rows (type 144) with titles, and square image or
 * video cells (type 153) laid out three across. Each cell shows a thumbnail, a video duration
 * badge, an overdue mask and a selection mark. Outside select mode, a tap opens the preview for
 * that message. In select mode, taps toggle up to nine items in the parallel lists selectedItems
 * and selectedIds and report each change to the listener. Callers can then flag expired selections
 * with checkOverdue and delete the selection with removeOverdueItems, which also drops headers
 * left without cells.
 */
package com.syralia.message.mvp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.R;
import com.syralia.message.bean.MediaAubum;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class MessageAubumAdapter extends BaseMultiItemQuickAdapter<MediaAubum, BaseViewHolder> {

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private static final long OVERDUE_DURATION = 7 * 24 * 60 * 60 * 1000L;

    private SelectionChangeListener selectionListener;
    private String chatId;
    private boolean groupMode, selectMode = false, hasOverdue = false;
    private int itemWidth;
    private List<MediaAubum> overdueList;
    /**
     * The ids are kept in step with selectedItems; entries are added and removed together in the
     * click handler and cleared together in setSelectMode and removeOverdueItems.
     */
    private List<Long> selectedIds = new LinkedList<>();
    /**
     * Membership is checked with contains, which uses equals, both when drawing selection marks
     * and when removeAll deletes the selected items.
     */
    private List<MediaAubum> selectedItems = new ArrayList<>();
    private HashMap<Long, Bitmap> thumbnailCache;

    public MessageAubumAdapter(Context context, List<MediaAubum> data, boolean groupMode, String chatId) {
        super(data);
        addItemType(144, R.layout.message_media_image_item_head);
        addItemType(153, R.layout.message_media_image_item);
        this.groupMode = groupMode;
        this.chatId = chatId;
        // The cell side is the screen width less 24dp, split into three. For example, at 3x
        // density on a 1080 px screen: (1080 − 72) / 3 = 336 px.
        itemWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 24f)) / 3;
        overdueList = new ArrayList<>();
        thumbnailCache = new LinkedHashMap<>();
    }

    @SuppressLint("CheckResult")
    private void loadThumbnail(ImageView imageView, MediaAubum item) {
        // getThumbnail is called on an io thread, and the Glide load runs on the main thread with
        // whatever object it returned. Errors are only logged.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> emitter.onNext(item.getThumbnail()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Glide.with(mContext).load(o).into(imageView);
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                });
    }

    private void updateOverdueState(BaseViewHolder holder, MediaAubum item) {
        // The mask follows the item's over-time flag, which checkOverdue sets. Type 4 gets the
        // video wording and every other type gets the picture wording.
        if (item.isOverTime()) {
            holder.setGone(R.id.message_media_item_overdue_bg, true);
            // 4: 视频
            if (item.getMessageType() == 4) {
                holder.setText(R.id.message_media_item_overdue_tip, R.string.message_overdue_video);
            } else {
                holder.setText(R.id.message_media_item_overdue_tip, R.string.message_overdue_pic);
            }
        } else {
            holder.setGone(R.id.message_media_item_overdue_bg, false);
        }
    }

    private void updateSelectState(BaseViewHolder holder, MediaAubum item, boolean selectMode) {
        // The check view is visible only in select mode. Its selected state and the dimming
        // background are both rebuilt from selectedItems, so a recycled view shows the right state
        // for its new item.
        holder.setGone(R.id.message_media_item_select, selectMode);
        holder.getView(R.id.message_media_item_select).setSelected(selectedItems.contains(item));
        holder.setGone(R.id.message_media_item_select_bg, selectedItems.contains(item));
    }

    private void updateVideoState(BaseViewHolder holder, boolean show, int duration) {
        holder.setGone(R.id.message_media_item_video_bg, show);
        // The duration text is written even when the badge is hidden.
        holder.setText(R.id.message_media_item_time_text, TimeFormatter.formatDuration(duration));
    }

    private boolean isOverTime(long time) {
        // A time of 0 or less never counts as expired. Otherwise the message is expired when it is
        // more than seven days older than ClockSync's now. For example, an age of 691,200,000 ms
        // (8 days) exceeds 604,800,000, so it is expired.
        return time > 0 && ClockSync.getInstance().now() - time > OVERDUE_DURATION;
    }

    private LinkedList<Long> queryMessages(boolean groupMode, String groupId, String chatId) {
        return groupMode ? DatabaseManager.getLogDao().queryMessageIds(groupId) : DatabaseManager.getProfileDao().getMessageIds(chatId);
    }

    //绑定点击事件
    private void bindClickListener(BaseViewHolder holder, MediaAubum item) {
        // The index is found once at bind time with equals. The click handler then reads whatever
        // element sits at that index when the tap happens.
        int position = getData().indexOf(item);

        holder.getView(R.id.message_media_item_image).setOnClickListener(v -> {

            if (selectMode) {

                // The toggle direction comes from the check view's selected state, which
                // updateSelectState keeps in step with selectedItems.
                if (!holder.getView(R.id.message_media_item_select).isSelected()) {
                    // The limit is checked before adding, so the ninth item is accepted and a
                    // tenth tap shows the limit dialog instead.
                    if (selectedItems.size() >= 9) {
                        new CommonDialog(mContext).hideTitle()
                                .setContentRes(R.string.album_limit_nine)
                                .setPositiveButtonText(R.string.base_good).show();
                        return;
                    }
                    holder.setGone(R.id.message_media_item_select_bg, true);
                    holder.getView(R.id.message_media_item_select).setSelected(true);

                    // The id comes from the group message or the user message according to
                    // groupMode, so all entries in selectedIds belong to one store.
                    if (groupMode) {
                        selectedIds.add(getData().get(position).getGroupMessage().getId());
                    } else {
                        selectedIds.add(getData().get(position).getUserMessage().getId());
                    }
                    selectedItems.add(getData().get(position));

                } else {
                    holder.setGone(R.id.message_media_item_select_bg, false);
                    holder.getView(R.id.message_media_item_select).setSelected(false);

                    if (groupMode) {
                        selectedIds.remove(getData().get(position).getGroupMessage().getId());
                    } else {
                        selectedIds.remove(getData().get(position).getUserMessage().getId());
                    }
                    selectedItems.remove(getData().get(position));
                }

                if (this.selectionListener != null) {
                    // The listener receives the live selectedItems list, not a snapshot.
                    selectionListener.onSelectionChanged(selectedItems);
                }

            } else {// 跳转到预览页面
                // The preview is opened with the message id from the store that matches groupMode,
                // together with the chat id.
                RouteNavigator.openPreviewChatMedia(groupMode ?
                        getData().get(position).getGroupMessage().getId() : getData().get(position).getUserMessage().getId(), groupMode, chatId);
            }
        });
    }

    /**
     * 设置是否可以多选
     */
    public void setSelectMode(boolean multNext) {
        this.selectMode = multNext;
        // Leaving select mode empties both selection lists, while entering it keeps them. Every
        // row is then rebound so the check marks appear or disappear.
        if (!multNext) {
            this.selectedIds.clear();
            this.selectedItems.clear();
        }

        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        View view = super.getItemView(layoutResId, parent);
        // Only media cells have their image view resized to an itemWidth square. Header rows keep
        // their layout's own sizes.
        if (layoutResId == R.layout.message_media_image_item) {
            View image = view.findViewById(R.id.message_media_item_image);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            image.setLayoutParams(params);
        }
        return view;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaAubum item) {
        // The badge is shown with a duration for type 4 and hidden for type 2. Any other type
        // leaves the badge as it was last bound.
        if (item.getItemType() == 153) {
            bindHeader(helper);
            // 加载图片
            Glide.with(mContext).load(item.getThumbnail()).into((ImageView) helper.getView(R.id.message_media_item_image));

            // 判断是否为视频
            if (item.getMessageType() == 4) {
                updateVideoState(helper, true, item.getVideoDuration());
            }
            if (item.getMessageType() == 2) {
                updateVideoState(helper, false, 0);
            }
            // 是否选中
            updateSelectState(helper, item, selectMode);
            bindClickListener(helper, item);
            updateOverdueState(helper, item);

        }
        // Header rows bind only their title.
        if (item.getItemType() == 144) {
            helper.setText(R.id.message_media_item_title_text, item.getTitle());
        }
    }

    /**
     * 移除选中的项及空的分组标题
     */
    public void removeOverdueItems() {

        // The selected cells are removed first. The scan then collects every header that has no
        // cells left: one followed directly by another header, or one in the last position. For
        // example, [H1, A, H2, H3, B, H4] yields H2 and H4, leaving [H1, A, H3, B]. The headers
        // are gathered first and removed afterwards, so indices do not shift during the scan.
        getData().removeAll(selectedItems);
        List<MediaAubum> removes = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {

            if (i + 1 < getData().size()) {
                if (getData().get(i).getItemType() == 144 && getData().get(i + 1).getItemType() == 144) {
                    removes.add(getData().get(i));
                }
            } else {
                if (getData().get(i).getItemType() == 144) {
                    removes.add(getData().get(i));
                }
            }

        }
        getData().removeAll(removes);
        // The selection is cleared because its items no longer exist in the data.
        selectedIds.clear();
        selectedItems.clear();
        notifyDataSetChanged();


    }

    /**
     * Returns the live list, so changes made by a caller affect the adapter.
     */
    public List<MediaAubum> getSelectedItems() {
        return selectedItems;
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    /**
     * 检测文件是否过期
     *
     * @param overTime 是否过期
     * @param absent   是否有缺失文件
     */
    public boolean checkOverdue(boolean overTime, boolean absent) {

        // For each selected item, wasDownload is true when its message time is over seven days old
        // or its status is 103. The item is flagged as over time when overTime is requested, or
        // when absent is requested and its file is missing. An item without wasDownload is never
        // flagged, and flags set by earlier calls are not reset. For example, with overTime=false
        // and absent=true, a 3-day-old item with status 103 and a missing file is flagged.
        hasOverdue = false;
        overdueList.clear();
        for (int i = 0; i < selectedItems.size(); i++) {
            boolean wasDownload = false;
            if (isOverTime(selectedItems.get(i).getMessageTime()) || 103 == selectedItems.get(i).getMessageStatus()) {
                wasDownload = true;
            }
            if ((overTime && wasDownload) || (absent && !MessageUtils.isExistingFile(
                    selectedItems.get(i).getFilePath()) && wasDownload)) {
                selectedItems.get(i).setIsOverTime(wasDownload);
                hasOverdue = true;
            }

        }
        // Rows are rebound only when something was flagged, so the new overdue masks appear.
        if (hasOverdue) {
            notifyDataSetChanged();
        }
        return hasOverdue;

    }

    public interface SelectionChangeListener {
        void onSelectionChanged(List<MediaAubum> items);
    }

    private void bindHeader(BaseViewHolder baseViewHolder) {

    }

}
