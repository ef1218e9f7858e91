/*
 * Shows user search results grouped by match type: IM id, mobile or nickname. Each item's
 * first-in-group and first-overall flags decide whether the group title and dividers appear. The
 * matched part is drawn in the accent color. The mobile and nickname highlights read the keyword
 * set through setKeyword. Taps on the relation icon go to the adapter's child click listener.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.PhoneFormatUtil;
import com.syralia.base.util.SexIconRes;
import com.syralia.base.util.UIUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.bean.ResponseSearchUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUserAdapter extends BaseQuickAdapter<ResponseSearchUser.User, BaseViewHolder> {
    private String keyword;

    public SearchUserAdapter() {
        super(R.layout.contact_item_search_user);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ResponseSearchUser.User item) {
        // The title and second line appear only on the first item of a group. The top divider is
        // also skipped on the very first item so the list does not open with a line.
        helper.setGone(R.id.splitTitleTv, item.isCatalogFirst());
        helper.setGone(R.id.splitLine2, item.isCatalogFirst());
        helper.setGone(R.id.splitLine, !item.isFirst() && item.isCatalogFirst());
        // catalog type: 1 = IM id, 2 = mobile, 3 = nickname
        helper.setText(R.id.splitTitleTv, item.getCatalogType() == 1 ?
                R.string.contact_im : (item.getCatalogType() == 2 ? R.string.contact_search_mobile : R.string.login_name));
        ImageLoader.loadAvatar(mContext, item.getAvatar(), R.drawable.default_avatar,
                (ImageView) helper.getView(R.id.avatarIv));
        helper.setText(R.id.nameTv, item.getNickName());
        helper.setImageResource(R.id.genderIv, SexIconRes.getSexIcon(item.getGender()));
        helper.setBackgroundRes(R.id.ageWrap, SexIconRes.getCornerBackground(item.getGender()));
        helper.setGone(R.id.ageTv, item.getAge() > 0);
        helper.setText(R.id.ageTv, String.valueOf(item.getAge()));
        // Relation 2 shows mutual follow, 1 shows single follow, and any other value shows the add
        // icon.
        int drawRes = R.drawable.icon_follow_add;
        if (item.getRelation() == 2) {
            drawRes = R.drawable.icon_follow_both;
        } else if (item.getRelation() == 1) {
            drawRes = R.drawable.icon_follow_single;
        }
        helper.setImageResource(R.id.relationIv, drawRes);
        // The relation icon is cleared on the current user's own row.
        if (item.getUserId().equals(AppPreferences.getInstance().getNowUserId())) {
            helper.setImageDrawable(R.id.relationIv, null);
        }
        helper.addOnClickListener(R.id.relationIv);

        // Hidden by default so a recycled view does not keep the previous item's match line.
        helper.setGone(R.id.imOrMobileTv, false);
        if (item.getCatalogType() == 1) {
            helper.setGone(R.id.imOrMobileTv, true);
            // For IM id matches the id is shown as "kh" plus the user id, in the accent color
            // throughout.
            helper.setText(R.id.imOrMobileTv, "kh" + item.getUserId());
            helper.setTextColor(R.id.imOrMobileTv, ResourceUtils.getColorById(R.color.base_colorAccent));
        } else if (item.getCatalogType() == 2) {
            helper.setGone(R.id.imOrMobileTv, true);
            // Spaces are removed before searching for the keyword. A match at index 0 colors the
            // whole formatted number. A later match colors from just after the first space of the
            // formatted number to its end. Not found (-1) is passed on unchanged.
            String mobile = item.getMobile().replace(" ", "");
            int start = mobile.indexOf(keyword);
            String mobileFormat = PhoneFormatUtil.formatPhoneWithCountryCodeTrim(mobile);
            if (start > 0) {
                start = mobileFormat.indexOf(" ") + 1;
            }
            helper.setText(R.id.imOrMobileTv, UIUtil.colorSpanIfValid(mobileFormat, start, mobileFormat.length(), ResourceUtils.getColorById(R.color.base_colorAccent)));
        } else if (item.getCatalogType() == 3) {
            // The keyword is matched as literal text, so regex metacharacters in it have no special
            // meaning; it must be set before binding.
            Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            // Only the first case-insensitive occurrence in the nickname is colored.
            Matcher matcher = p.matcher(item.getNickName());
            if (matcher.find()) {
                helper.setText(R.id.nameTv, UIUtil.colorSpanIfValid(item.getNickName(),
                        matcher.start(), matcher.end(), ResourceUtils.getColorById(R.color.base_colorAccent)));
            }
        }
    }

    /**
     * Takes effect on the next bind; rows already shown keep their old highlighting until they are
     * rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
