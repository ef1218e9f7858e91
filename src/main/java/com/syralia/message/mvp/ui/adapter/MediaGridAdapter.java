/*
 * Shows a chat's image and video attachments in a grid, grouped under month headers, from a cursor
 * with `_id` and `TIMESTAMP` columns. `buildSections` walks the cursor once. It records one month
 * key per run of rows and fills a map from adapter position to cursor row, with headers marked -1,
 * and hands both back to the sectioned base class. `bindCursorItem` resolves each thumbnail path
 * on an IO thread and loads it with Glide on the main thread. A tap toggles the row's id in the
 * selection list and, for items more than a week old, in a parallel expired list. Callers read
 * that state through `getSelectedIds` and `hasExpired`, and reset it with `clearSelection` or
 * `deselect`.
 */
package com.syralia.message.mvp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.util.ClockSync;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.widget.SectionedCursorAdapter;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.AttachmentMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.message.R;
import com.syralia.message.utils.MessageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaGridAdapter extends SectionedCursorAdapter<BaseViewHolder> {

    private Context context;
    /**
     * Passed straight to `MessageUtils.getAttachmentMessage` when each thumbnail is resolved.
     */
    private boolean decryptEnabled;

    /**
     * Both `buildSections` and `bindSectionHeader` use this one format, so a header's text always
     * equals the section key it was grouped by. The key is the year and the unpadded month number
     * joined by a slash.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/M", Locale.getDefault());

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which fits in an int before widening to long.
     */
    private static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;

    // 已选择的项目
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * Holds the selected ids whose timestamp is more than a week old. It is only added to or
     * removed from alongside `selectedIds`, so it stays a subset of the selection.
     */
    private List<Long> expiredIds = new ArrayList<>();

    private SelectionListener selectionListener;

    public MediaGridAdapter(Context context, Cursor cursor, boolean decryptEnabled) {
        super(cursor);
        this.context = context;
        this.decryptEnabled = decryptEnabled;
    }

    /**
     * A timestamp of 0 or less is never marked expired, whatever the current clock says.
     */
    private void markExpired(long id, long timestamp) {
        if (timestamp > 0 && ClockSync.getInstance().now() - timestamp > ONE_WEEK_MILLIS) {
            expiredIds.add(id);
        }
    }

    private void unmarkExpired(long id) {
        // The long argument boxes to `Long`, so this calls `remove(Object)` and removes by value
        // rather than by index. An id that was never added is simply ignored.
        expiredIds.remove(id);
    }

    @Override
    protected void bindSectionHeader(BaseViewHolder holder, Cursor cursor) {
        long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("TIMESTAMP"));
        holder.setText(R.id.message_media_item_title_text, dateFormat.format(new Date(timestamp)));
    }

    @Override
    @SuppressLint("CheckResult")
    protected void bindCursorItem(BaseViewHolder holder, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("TIMESTAMP"));
        // Tags the image view with the row id so the async load below can tell whether the view
        // was recycled to another row before the path arrived.
        holder.setTag(R.id.message_media_item_image, R.id.message_click_id, id);

        // Selection state is recomputed on every bind because recycled views keep whatever state
        // they last had.
        holder.getView(R.id.message_media_item_select).setSelected(selectedIds.contains(id));
        Observable.just(id)
                .map(well_id -> {
                    // Runs off the main thread. Messages with no md5, or of a type other than
                    // image or video, resolve to an empty path, which still goes to Glide below.
                    AttachmentMessage msg = MessageUtils.getAttachmentMessage(well_id, decryptEnabled);
                    String thumbPath;
                    if (msg != null && !TextUtils.isEmpty(msg.getMd5())) {
                        if (msg instanceof ImageMessage) {
                            thumbPath = MessageUtils.getCachedFilePath(((ImageMessage) msg).getThumbnailPath());
                        } else if (msg instanceof VideoMessage) {
                            thumbPath = MessageUtils.getCachedFilePath(((VideoMessage) msg).getThumbnailPath());
                        } else {
                            return "";
                        }
                        return thumbPath;
                    }
                    return "";
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(localPath -> {
                    // Only loads if the view's tag still holds this row's id. If the holder was
                    // rebound to another row meanwhile, the stale result is dropped.
                    if (id == (long) holder.getView(R.id.message_media_item_image).getTag(R.id.message_click_id)) {
                        Glide.with(context).load(localPath).into((ImageView) holder.getView(R.id.message_media_item_image));
                    }
                }, throwable -> {
                    // Failures are only logged, and the image view keeps whatever it showed
                    // before.
                    LogUtils.logInfo("加载聊天缩略图失败：" + throwable.getMessage());
                });
        // The `timestamp` captured at bind time decides expiry. A tap adds the item to both lists,
        // and a second tap removes it from both, before the listener runs and the whole grid
        // rebinds to refresh every select mark.
        holder.itemView.setOnClickListener(v -> {
            if (!selectedIds.contains(id)) {
                selectedIds.add(id);
                markExpired(id, timestamp);
            } else {
                selectedIds.remove(id);
                unmarkExpired(id);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
            notifyDataSetChanged();
        });
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    protected ArrayList<String> buildSections(Cursor cursor, SparseIntArray positionIndex) {
        ArrayList<String> sections = new ArrayList<>();

        cursor.moveToFirst();
        do {
            long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("TIMESTAMP"));

            String month = dateFormat.format(new Date(timestamp));

            if (sections.size() == 0 || !sections.get(sections.size() - 1).equals(month)) {
                positionIndex.put(cursor.getPosition() + sections.size(), -1);
                sections.add(month);
            }
            positionIndex.put(cursor.getPosition() + sections.size(), cursor.getPosition());
        } while (cursor.moveToNext());

        return sections;
    }

    public void clearSelection() {
        // Selection and the expired ids list are both cleared here.
        selectedIds.clear();
        expiredIds.clear();
        notifyDataSetChanged();
    }

    public void deselect(long id) {
        this.selectedIds.remove(id);
        unmarkExpired(id);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change the adapter's
     * selection directly.
     */
    public List<Long> getSelectedIds() {
        return this.selectedIds;
    }

    /**
     * True when at least one currently selected item was more than a week old at the moment it was
     * tapped.
     */
    public boolean hasExpired() {
        return this.expiredIds != null && this.expiredIds.size() > 0;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 999) {
            view = LayoutInflater.from(context).inflate(R.layout.message_media_image_item_head, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.message_media_image_item, parent, false);
            // Three cells per row with 34 units of total spacing taken off the screen width first.
            // With a width of 1080, (1080 − 34) / 3 = 348 after integer division, and that becomes
            // the fixed cell height.
            int layoutWidth = (DensityUtil.getScreenWidth(context) - 34) / 3;
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutWidth));
        }
        return new BaseViewHolder(view);
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }
}
