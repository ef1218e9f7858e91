/*
 * Displays selectable labels below a single header row, marking both the title and its container
 * selected from each label's flag. Callers toggle a label by index or clear one by id, and the
 * rows from that label to the end are rebound.
 */
package com.syralia.mine.mvp.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.mine.R;
import com.syralia.mine.bean.Label;

public class LabelItemAdapter extends BaseQuickAdapter<Label, BaseViewHolder> {

    private int headerCount = 1;

    public LabelItemAdapter() {
        super(R.layout.mine_layout_item_label_detail_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Label item) {
        helper.setText(R.id.mine_label_title_tv, item.getName());
        helper.getView(R.id.mine_label_title_tv).setSelected(item.isSelected());
        helper.getView(R.id.mine_label_detail_container).setSelected(item.isSelected());
    }

    public void toggleSelectedAt(int pos) {
        Label item = getData().get(pos);
        item.setSelected(!item.isSelected());
        // Rebinds from the toggled row, offset by the header, through the end of the list.
        notifyItemRangeChanged(headerCount + pos, getData().size() - pos );
    }

    public void deselectById(String labelId) {
        for (int i = 0; i < getData().size(); i++) {
            Label item = getData().get(i);
            // Stops at the first match; an unknown id changes nothing.
            if (item.getId().equals(labelId)) {
                item.setSelected(false);
                notifyItemRangeChanged(headerCount + i, getData().size() - i);
                return;
            }
        }
    }
}
