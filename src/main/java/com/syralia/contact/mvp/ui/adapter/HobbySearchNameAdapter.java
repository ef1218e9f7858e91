/*
 * Binds group rows for a name search in a shared search-item layout, hiding the selection checkbox
 * and the member count. It colours the first case-insensitive match of the search key's pattern in
 * the group name. The group id is stored as a view tag on both the checkbox and the row so that
 * handlers can read it back.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.bean.HobbyGroup;
import com.syralia.database.bean.SearchKey;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HobbySearchNameAdapter extends BaseQuickAdapter<HobbyGroup, BaseViewHolder> {

    /**
     * Must be set before any row binds, because convert reads matchRexKeys from it without a null
     * check.
     */
    private SearchKey searchKey;

    public HobbySearchNameAdapter() {
        super(R.layout.base_item_search_group);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HobbyGroup item) {
        ImageLoader.loadAvatar(mContext, item.getIcon(), R.drawable.contact_ic_roomf, helper.getView(com.syralia.base.R.id.avatar_iv));
        helper.getView(R.id.select_cb).setTag(R.id.base_contact_select, item.getId());
        helper.itemView.setTag(R.id.base_contact_select, item.getId());
        helper.setGone(R.id.select_cb, false);

        SpannableString ss = new SpannableString(item.getName());
        // matchRexKeys is compiled as a regular expression without quoting, so its characters keep
        // their pattern meaning.
        Pattern pattern = Pattern.compile(searchKey.matchRexKeys, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ss);
        boolean find = matcher.find();
        if (find) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor3(mContext, R.color.blue_3bc3ff));
            ss.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Set even when nothing matched, so the name then shows as a plain spannable.
        helper.setText(R.id.name_tv, ss);

        helper.setVisible(R.id.member_counts_tv, false);
    }

    public void setSearchKey(SearchKey searchKey) {
        this.searchKey = searchKey;
    }
}
