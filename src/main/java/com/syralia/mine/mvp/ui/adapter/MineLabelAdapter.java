/*
 * Binds a label strip in which the ids -1 and -2 mark special entries rather than real labels;
 * each bind hides all three views first and then shows exactly one.
 */
package com.syralia.mine.mvp.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.mine.R;
import com.syralia.mine.bean.Label;

public class MineLabelAdapter extends BaseQuickAdapter<Label, BaseViewHolder> {

    public MineLabelAdapter() {
        super(R.layout.mine_layout_item_mine_label);
    }

    /**
     * 根据标签 ID 决定显示内容：
     * 1. "-1"：显示文字或添加 Icon
     * 2. "-2"：显示箭头
     * 3. 其他：显示标签名
     */

    @Override
    protected void convert(BaseViewHolder helper, Label item) {
        helper.setText(R.id.mine_label_title_tv, item.getName());
        // setGone with false hides a view and true shows it, so clearing all three first keeps a
        // recycled row from showing leftovers of another kind.
        helper.setGone(R.id.mine_label_title_tv, false);
        helper.setGone(R.id.mine_label_add_iv, false);
        helper.setGone(R.id.mine_label_arrow_iv, false);

        if ("-1".equals(item.getId())) {
            // For -1 the flag chooses between the name text and the add icon.
            if (item.isShowAddText()) {
                helper.setGone(R.id.mine_label_title_tv, true);
            } else {
                helper.setGone(R.id.mine_label_add_iv, true);
            }
        } else if ("-2".equals(item.getId())) {
            helper.setGone(R.id.mine_label_arrow_iv, true);
        } else {
            helper.setGone(R.id.mine_label_title_tv, true);
        }
    }
}
