/*
 * Lists quick replies. Type 0 shows its text in a plain TextView, and any other type shows the
 * emoji's unicode in an EmojiText. Each bind hides the other view, because holders are recycled.
 * The adapter starts with no data.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.view.EmojiText;
import com.syralia.moment.R;
import com.syralia.moment.bean.QuickReplyModel;

public class QuickReplyAdapter extends BaseQuickAdapter<QuickReplyModel, BaseViewHolder> {

    public QuickReplyAdapter() {
        super(R.layout.moment_item_quick_reply, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, QuickReplyModel item) {
        TextView tvContent = holder.getView(R.id.tv_content);
        EmojiText tvEmoji = holder.getView(R.id.tv_emoji);

        if (item.getType() == 0) {
            tvContent.setVisibility(View.VISIBLE);
            tvEmoji.setVisibility(View.GONE);

            tvContent.setText(item.getContent());
        } else {
            tvContent.setVisibility(View.GONE);
            tvEmoji.setVisibility(View.VISIBLE);

            // A non-zero type must carry an emoji model, since it is dereferenced without a check.
            tvEmoji.setText(item.getEmojiModel().getUnicode());
        }
    }

}
