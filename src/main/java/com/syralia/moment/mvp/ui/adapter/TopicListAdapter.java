/*
 * Renders topic chips as "#" followed by the topic text. Selected topics get a blue background and
 * blue text, and the rest get grey and dark text. The delete icon is hidden on every bind.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.beanextra.ArticleTopic;
import com.syralia.moment.R;

import java.util.Locale;

public class TopicListAdapter extends BaseQuickAdapter<ArticleTopic, BaseViewHolder> {

    public TopicListAdapter() {
        super(R.layout.moment_item_topic);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ArticleTopic item) {

        helper.setGone(R.id.deleteIv, false);
        ((TextView)helper.getView(R.id.contentTv)).setMaxWidth(DensityUtil.getScreenWidth(mContext)- DensityUtil.dp2px(mContext,62.0F));
        helper.setText(R.id.contentTv, String.format(Locale.getDefault(), "#%s", item.getContent()));
        helper.itemView.setBackgroundResource(item.getSelected() ? R.drawable.base_bg_cor50_3bc3ff_trans : R.drawable.base_bg_cor50_c4c4c4_trans);
        helper.setTextColor(R.id.contentTv, ResourceUtils.getColor3(mContext, item.getSelected() ? R.color.blue_3bc3ff : R.color.base_text_333333));
    }

}
