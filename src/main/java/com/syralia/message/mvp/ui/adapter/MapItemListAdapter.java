/*
 * Lists map places, each with a name and a combined distance-and-address line, and tracks one
 * selected position. When selectable is on, a check icon marks the selected row, and a click moves
 * the mark by refreshing both the old and the new row. The listener is told of every click whether
 * or not selectable is on. An adapter built read-only attaches no click handler, so its rows
 * cannot change the selection.
 */
package com.syralia.message.mvp.ui.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.message.R;
import com.syralia.message.bean.MapItem;
import com.syralia.message.manager.NearbySearch;

public class MapItemListAdapter extends BaseQuickAdapter<MapItem, BaseViewHolder> {

    private MapItemSelectListener listener;

    /**
     * Starts at 0, so the first row counts as selected until changed, and clearSelection also
     * returns it to 0 rather than to no selection.
     */
    private int selectedPosition = 0;

    private boolean selectable;

    private boolean readOnly;

    public MapItemListAdapter() {
        super(R.layout.message_item_map_address);
    }

    public MapItemListAdapter(boolean readOnly) {
        super(R.layout.message_item_map_address);
        this.readOnly = readOnly;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, MapItem item) {
        helper.setText(R.id.name_tv, item.name);
        String address = NearbySearch.formatDistanceWithAddress(item.distance, item.addr);
        // setGone shows the view when its flag is true, so the address line is visible only when
        // the formatted text is non-empty.
        helper.setGone(R.id.address_tv, !TextUtils.isEmpty(address));
        helper.setText(R.id.address_tv, address);
        // The click handler captures the position as it was at bind time, and that value stays in
        // use until the row is bound again.
        int position = helper.getLayoutPosition();
        // The check icon appears only on the selected row, and only when selection display is
        // turned on.
        helper.setGone(R.id.select_iv, selectedPosition == position && selectable);

        if (readOnly) {
            return;
        }

        helper.itemView.setOnClickListener(v -> {
            int lastSelected = selectedPosition;
            selectedPosition = position;
            if (listener != null) {
                listener.onItemSelected(item);
            }

            if (selectable) {
                // Rebinding both rows hides the icon on the old row and shows it on the new one.
                // If the same row is clicked again, it is simply refreshed twice.
                notifyItemChanged(lastSelected);
                notifyItemChanged(selectedPosition);
            }

        });
    }

    public MapItem getSelectedItem() {
        // Because the index defaults to 0, calling this on an empty list throws
        // IndexOutOfBoundsException.
        return getData().get(selectedPosition);
    }

    public MapItem getMapItem(int position) {
        return getData().get(position);
    }

    public void clearSelection() {
        selectedPosition = 0;
    }

    /**
     * Unlike a click, this does not notify the listener. Rows are refreshed only when selectable
     * is on.
     */
    public void setSelectedPosition(int selectedPosition) {
        int lastSelected = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (selectable) {
            notifyItemChanged(lastSelected);
            notifyItemChanged(selectedPosition);
        }
    }

    public void setListener(MapItemSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        // No rows are refreshed here, so icon visibility changes on each row's next bind.
        this.selectable = selectable;
    }

    public interface MapItemSelectListener {

        void onItemSelected(MapItem mapItem);
    }
}
