/*
 * Cursor-backed grid adapter that keeps a list of selected media together with an integer
 * selection mode, and leaves the drawing of each cell to a subclass through bindItem. bindCursor
 * turns each row into a MediaBean and attaches a click handler. The handler loads the item
 * asynchronously, lets the listener veto a new selection, toggles the item in or out of
 * selectedList, then notifies the listener and redraws. Mode 0 never changes through clicks or
 * removals. From any other mode, an add sets 3 when the first incoming item is a video and 2
 * otherwise, and emptying the list drops a positive mode back to 1.
 */
package com.syralia.album.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.album.R;
import com.syralia.album.view.BrokenImageDrawable;
import com.syralia.base.util.MediaBeanHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.widget.CursorKtlAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class SelectableMediaAdapter extends CursorKtlAdapter<BaseViewHolder> {

    private SelectionListener selectionListener;
    /**
     * Uses insertion order, and membership goes by MediaBean.equals; selectOnly and
     * setSelectedList replace the list object, so a reference obtained earlier from
     * getSelectedList can go stale.
     */
    private List<MediaBean> selectedList = new ArrayList<>();
    private int selectMode;
    protected RequestOptions requestOptions;
    /**
     * Side length in pixels of every square cell, fixed once at construction.
     */
    private int itemSize;


    protected abstract int getSpanCount();

    protected abstract void bindItem(BaseViewHolder holder, MediaBean mediaBean, boolean isVideo);

    public SelectableMediaAdapter(Context context, int selectMode) {
        this(context);
        this.selectMode = selectMode;
    }

    private SelectableMediaAdapter(Context context) {
        // Screen width minus a margin of 1 + 2·span dp, divided evenly; for example, at 1080 px
        // with span 4 and dip2px(9) giving 27, the result is (1080 − 27) / 4 = 263 after integer
        // division.
        this.itemSize = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 1 + (2 * getSpanCount()))) / getSpanCount();
        BrokenImageDrawable placeholder = new BrokenImageDrawable(context, itemSize, itemSize);
        // Thumbnails are decoded at exactly the cell size and center-cropped to fill the square;
        // on a load error the broken-image drawable of the same size is shown instead.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(placeholder)
                .override(itemSize)
                .centerCrop();
    }

    /**
     * Drops items that are already selected from the argument list itself, so the caller's list
     * must support Iterator.remove and comes back without those duplicates.
     */
    public void addMedia(List<MediaBean> mediaBeans) {
        if (mediaBeans.isEmpty()) {
            return;
        }

        Iterator<MediaBean> iterator = mediaBeans.iterator();
        while (iterator.hasNext()) {
            MediaBean mediaBean = iterator.next();

            if (isSelected(mediaBean)) {
                // 已经选中，不需要重复添加
                iterator.remove();
            }
        }

        selectedList.addAll(mediaBeans);
    }

    public void addMediaWithMode(ArrayList<MediaBean> mediaBeans) {
        if (mediaBeans.isEmpty()) {
            return;
        }

        // Only the first incoming item decides the mode, even when later items are of a different
        // type.
        if (mediaBeans.get(0).mimeType.startsWith("video")) {
            selectMode = 3;
        } else {
            selectMode = 2;
        }

        Iterator<MediaBean> iterator = mediaBeans.iterator();
        while (iterator.hasNext()) {
            MediaBean mediaBean = iterator.next();

            if (isSelected(mediaBean)) {
                // 已经选中，不需要重复添加
                iterator.remove();
            }
        }

        selectedList.addAll(mediaBeans);
    }

    public void selectOnly(MediaBean mediaBean) {
        // Forces mode 3 whatever the item's type, and replaces the list object rather than
        // clearing it.
        selectMode = 3;
        selectedList = new ArrayList<>(Collections.singleton(mediaBean));
    }

    public void clearSelection() {
        selectedList.clear();
        // Only positive modes are reset to 1; mode 0 and negative modes stay as they are.
        if (selectMode >= 1) {
            selectMode = 1;
        }
    }

    public List<MediaBean> getSelectedList() {
        return selectedList;
    }

    public int indexOf(MediaBean mediaBean) {
        if (selectedList == null || selectedList.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).equals(mediaBean)) {
                return i;
            }
        }

        return -1;
    }

    public boolean isSelected(MediaBean mediaBean) {
        if (selectedList == null || selectedList.isEmpty()) {
            return false;
        }

        for (MediaBean bean : selectedList) {
            if (bean.equals(mediaBean)) {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindCursor(BaseViewHolder baseViewHolder, final Cursor cursor) {
        // Only view type 0 carries a media row; cells of any other type are left unbound.
        if (baseViewHolder.getItemViewType() != 0) {
            return;
        }
        MediaBean mediaBean = MediaBean.valueOf(cursor);
        boolean isVideo = mediaBean.mimeType.startsWith("video");
        bindItem(baseViewHolder, mediaBean, isVideo);

        baseViewHolder.itemView.setOnClickListener(v -> {
            MediaBeanHelper.loadMediaBeanAsync(mediaBean).subscribe(localMedia -> {
                boolean isSelected = isSelected(localMedia);
                // The listener is asked only before an add, never before a removal; returning true
                // cancels the add and skips both the change callback and the redraw.
                if (!isSelected && selectionListener != null) {
                    final boolean intercepted = selectionListener.interceptSelect(localMedia, isVideo, selectMode);
                    if (intercepted) {
                        return;
                    }
                }

                if (isSelected) {
                    removeMedia(localMedia);
                } else if (selectMode == 0) {
                    // Mode 0 adds without touching selectMode; every other mode goes through
                    // addMediaWithMode, which resets the mode from the item's type.
                    addMedia(new ArrayList<>(Collections.singleton(localMedia)));
                } else {
                    addMediaWithMode(new ArrayList<>(Collections.singleton(localMedia)));
                }

                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
                // A full redraw is used because one change can alter the checkbox state shown in
                // other cells.
                notifyDataSetChanged();

            }, throwable -> {
                // Only a failure whose message is "404" shows a toast; any other error is ignored.
                if ("404".equals(throwable.getMessage())) {
                    ToastUtils.showShort(R.string.picture_or_video_no_exist);
                }
            });

        });
    }

    @NotNull
    @Override
    public BaseViewHolder createViewHolder(@NotNull View itemView, int layoutResource) {
        // Forces every cell to be an itemSize square, whatever size the inflated layout declares.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return new BaseViewHolder(itemView);
    }

    /**
     * Removes only the first equal entry. Whenever the list ends up empty, or was empty already, a
     * positive mode falls back to 1.
     */
    public void removeMedia(MediaBean mediaBean) {
        if (selectedList != null && !selectedList.isEmpty()) {
            Iterator<MediaBean> iterator = selectedList.iterator();
            while (iterator.hasNext()) {
                MediaBean next = iterator.next();
                if (next.equals(mediaBean)) {
                    iterator.remove();
                    break;
                }
            }

            if (selectedList.size() == 0 && selectMode > 0) {
                selectMode = 1;
            }
        } else if (selectMode > 0) {
            selectMode = 1;
        }
    }

    public void setSelectedList(List<MediaBean> selectedList) {
        if (this.selectedList == null) {
            this.selectedList = new ArrayList<>();
        }

        // The argument is copied, so later edits by the caller do not affect the selection.
        this.selectedList = new ArrayList<>(selectedList);

        if (!selectedList.isEmpty()) {
            if (selectMode >= 1) {
                // Mode 3 only for a single video; two videos or any image give mode 2. The mode is
                // left alone when it is 0 or negative.
                if (selectedList.size() == 1 && selectedList.get(0).mimeType.startsWith("video")) {
                    selectMode = 3;
                } else {
                    selectMode = 2;
                }
            }

        } else {
            if (selectMode > 1) {
                selectMode = 1;
            }
        }

    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * interceptSelect returns true to block an item from being added; onSelectionChanged fires
     * after every click that changes the selection.
     */
    public interface SelectionListener {
        boolean interceptSelect(MediaBean mediaBean, boolean isVideo, int selectMode);

        void onSelectionChanged();
    }

}
