/*
 * Binds official accounts into a search-contact row with a name, an optional introduction and an
 * avatar whose badge icon is always on. Row taps pass the user id, name and avatar to an
 * OnOfficialClickListener. When a SearchKey is set and both its original key and the name are
 * non-empty, the first case-insensitive match of its pattern is coloured in the name. The setters
 * only store values, and rows pick them up on their next bind.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.bean.ServiceOfficial;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.database.bean.SearchKey;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfficialListAdapter extends BaseQuickAdapter<ServiceOfficial, BaseViewHolder> {

    public interface OnOfficialClickListener {
        void onOfficialClick(String userId, String name, String avatar);
    }

    /**
     * Null turns highlighting off; matchRexKeys is compiled as a raw regular expression.
     */
    private SearchKey searchKey;

    private OnOfficialClickListener listener;

    public OfficialListAdapter() {
        super(R.layout.base_item_search_contact);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ServiceOfficial item) {
        holder.setText(R.id.name_tv, item.getName());
        // An empty or null introduction hides the content line, so the row shows the name alone.
        if (!TextUtils.isEmpty(item.getIntroduce())) {
            holder.setGone(R.id.content_tv, true);
            holder.setText(R.id.content_tv, item.getIntroduce());
        } else {
            holder.setGone(R.id.content_tv, false);
        }
        ImageLoader.loadAvatar(mContext, item.getAvatar(), R.drawable.default_avatar, holder.getView(R.id.avatar_iv));
        // 是否展示小J图标
        ((CircleImageView) holder.getView(R.id.avatar_iv)).setIconShown(true);
        // The listener is read when the tap happens, not at bind time, so a listener set later
        // still gets taps on rows already shown.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOfficialClick(item.getUserId(), item.getName(), item.getAvatar());
            }
        });

        // 过滤名称
        if (searchKey == null) {
            return;
        }
        // An empty original key or an empty name leaves the plain name set above.
        if (!TextUtils.isEmpty(searchKey.originKey) && !TextUtils.isEmpty(item.getName())) {
            SpannableString ss = new SpannableString(item.getName());
            Pattern pattern = Pattern.compile(searchKey.matchRexKeys, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(ss);
            boolean find = matcher.find();
            if (find) {
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor3(mContext, R.color.base_colorAccent));
                ss.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Set even when there is no match, replacing the same text with an uncoloured
            // spannable.
            holder.setText(R.id.name_tv, ss);
        }

    }

    public void setListener(OnOfficialClickListener listener) {
        this.listener = listener;
    }

    public void setSearchKey(SearchKey searchKey) {
        this.searchKey = searchKey;
    }
}
