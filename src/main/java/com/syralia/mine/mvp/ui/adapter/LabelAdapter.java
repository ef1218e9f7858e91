/*
 * Keeps the user's chosen labels in a list with one header row before them. Labels are added
 * without duplicate ids and removed by item or by id, and every add, removal or full replacement
 * notifies the optional OnChangeListener. Tapping a row's delete view removes that label and posts
 * event 4003 with its id on the event bus.
 */
package com.syralia.mine.mvp.ui.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.mine.R;
import com.syralia.mine.bean.Label;

import java.util.List;

public class LabelAdapter extends BaseQuickAdapter<Label, BaseViewHolder> {

    private OnChangeListener changeListener;

    /**
     * Adapter positions are offset by this one header row.
     */
    private int headerCount = 1;

    public LabelAdapter(OnChangeListener onChangeListener) {
        super(R.layout.mine_layout_item_label_item);
        this.changeListener = onChangeListener;
    }

    private void notifyRemovedAt(int pos) {
        // For example, with five labels, removing index 2 leaves four, so row 3 is removed and
        // rows 3 to 4 (count 2) are rebound to refresh their positions.
        notifyItemRemoved(headerCount + pos);
        notifyItemRangeChanged(headerCount + pos, getData().size() - pos);
    }

    private void removeAt(int pos) {
        getData().remove(pos);
        notifyRemovedAt(pos);
        if (changeListener != null) {
            changeListener.onChange();
        }
    }

    private void removeLabel(Label item) {
        // Uses Label.equals, so the first equal item is removed; an item not in the list is
        // ignored.
        int index = getData().indexOf(item);
        if (index < 0) {
            return;
        }
        removeAt(index);
    }

    public void addLabel(Label item) {
        // Null entries are skipped, and a label whose id already exists is dropped silently
        // without calling the listener.
        for (Label label : getData()) {
            if (label == null) {
                continue;
            }

            if (label.getId().equals(item.getId())) {
                return;
            }
        }

        addData(item);

        if (changeListener != null) {
            changeListener.onChange();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Label item) {
        helper.setText(R.id.mine_label_title_tv, item.getName());
        helper.getView(R.id.mine_label_del).setOnClickListener(v -> {
            removeLabel(item);
            // The event is posted even when removeLabel found nothing to remove.
            EventBusHelper.post(4003, item.getId());
        });
    }

    @Override
    public void setNewData(@Nullable List<Label> data) {
        // Replacing the list always notifies the listener, including for null or empty data.
        super.setNewData(data);
        if (changeListener != null) {
            changeListener.onChange();
        }
    }

    public void removeLabelById(String labelId) {
        for (int i = 0; i < getData().size(); i++) {
            Label item = getItem(i);
            if (item == null) {
                continue;
            }
            // Only the first label with this id is removed.
            if (item.getId().equals(labelId)) {
                removeAt(i);
                break;
            }
        }
    }

    public interface OnChangeListener {
        void onChange();
    }
}
