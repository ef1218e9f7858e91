/*
 * Binds group search results with an icon, a name, an address and a joined tag line, colouring the
 * first case-insensitive literal match of the keyword. convert chains three binders through flags
 * that say whether a step coloured a match. The address is searched only when the name had no
 * match, and the tag line only when the address step reported none. setKeyword must be given a
 * non-null value before rows bind, because each search quotes it.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.bean.Address;
import com.syralia.contact.bean.GroupTag;
import com.syralia.contact.bean.HobbyGroup;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HobbySearchAdapter extends BaseQuickAdapter<HobbyGroup, BaseViewHolder> {

    private String keyword;

    public HobbySearchAdapter() {
        super(R.layout.contact_item_search_hobby_group);
    }

    /**
     * Returns true only when it coloured a match in the address. When hadHilights is true it shows
     * plain text and returns false.
     */
    private boolean bindAddress(BaseViewHolder helper, Address address, boolean hadHilights) {
        // The icon and the text hide together when the address is null.
        helper.setGone(R.id.address_iv, address != null);
        helper.setGone(R.id.address_tv, address != null);

        if (address != null) {
            helper.setText(R.id.address_tv, address.getAddress());

            if (!hadHilights && !TextUtils.isEmpty(address.getAddress())) {
                SpannableString spannableString = new SpannableString(address.getAddress());
                // Keyword is matched as literal text and must be set before binding; a null keyword would
                // fail to compile.
                Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(spannableString);
                boolean find = matcher.find();
                if (find) {
                    int start = matcher.start();
                    int end = matcher.end();
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor3(mContext, com.syralia.base.R.color.blue_3bc3ff));
                    spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.address_tv, spannableString);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Highlighting is skipped when hadHighlights is true; convert passes in the address step's
     * result.
     */
    private void bindTags(TextView layout,  List<GroupTag> tags, boolean hadHighlights) {
        if (tags == null || tags.size() == 0) {
            layout.setVisibility(View.GONE);
            return;
        }

        layout.setVisibility(View.VISIBLE);
        // Puts a space after each tag name, so the tags "a" and "b" give "a b ".
        StringBuilder builder = new StringBuilder();
        for (GroupTag tag : tags) {
            builder.append(tag.getTagName());
            builder.append(" ");
        }

        String tagName = builder.toString();
        layout.setText(tagName);

        if (!hadHighlights && !TextUtils.isEmpty(tagName)) {
            SpannableString spannableString = new SpannableString(tagName);
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(spannableString);
            boolean find = matcher.find();
            if (find) {
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor3(mContext, com.syralia.base.R.color.blue_3bc3ff));
                spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                layout.setText(spannableString);
            }
        }
    }

    /**
     * Searches whenever the name is non-empty, and returns true when it coloured a match so that
     * the address step skips its own search.
     */
    private boolean bindName(TextView textView, String name) {

        textView.setText(name);

        // An empty or null name is shown as given and reports no match.
        if (TextUtils.isEmpty(name)) {
            return false ;
        }

        SpannableString spannableString = new SpannableString(name);
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(spannableString);
        boolean find = matcher.find();
        if (find) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor3(mContext, com.syralia.base.R.color.blue_3bc3ff));
            spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            return true;
        }
        return false;
    }

    @Override
    protected void convert(BaseViewHolder helper, HobbyGroup item) {
        ImageLoader.loadAvatar(mContext, item.getIcon(), R.drawable.contact_ic_roomf, helper.getView(R.id.avatar_iv));


        boolean nameFilter = bindName(helper.getView(R.id.name_tv), item.getName());
        // The flag passed on to the tags reflects only the address step, not the name step.
        boolean addressFilter = bindAddress(helper, item.getRoomInfo().getRoomAddress(), nameFilter);
        bindTags(helper.getView(R.id.tag_tv), item.getRoomInfo().getTags(), addressFilter);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
