/*
 * Binds an official account's message history, showing a timestamp above a message only when
 * DateTimeUtils judges the gap from the previous message large enough. The message content is then
 * handed to an info view.
 */
package com.syralia.contact.mvp.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.view.CommonInfoView;
import com.syralia.base.view.TimestampView;
import com.syralia.contact.R;
import com.syralia.contact.bean.HistoryInfoMessage;

public class OfficialHistoryAdapter extends BaseQuickAdapter<HistoryInfoMessage, BaseViewHolder> {

    public OfficialHistoryAdapter() {
        super(R.layout.contact_item_official_history);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HistoryInfoMessage item) {
        // Subtracts the header rows so that the index matches the data list read by getItem.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        // 第一条消息时间戳显示
        long lastMillis = 0;
        // The previous message's time is read only from index 2 onward. At indices 0 and 1,
        // lastMillis stays 0 and the gap is measured from zero.
        if (position > 1) {
            HistoryInfoMessage lastMessage = getItem(position - 1);
            if (lastMessage != null) {
                lastMillis = lastMessage.getSendTime();
            }
        }
        boolean shown = DateTimeUtils.isTimeGapExceeded(lastMillis, item.getSendTime());
        if (shown) {
            helper.setGone(R.id.timestamp_view, true);
            ((TimestampView)helper.getView(R.id.timestamp_view)).setTime(item.getSendTime());
        } else {
            helper.setGone(R.id.timestamp_view, false);
        }

        ((CommonInfoView)helper.getView(R.id.info_view)).setInfo(item.getMessages(), String.valueOf(item.getSendTime()));
    }
}
