/*
 * Binds group cards with a name, a background image over a random fill colour, an icon, up to five
 * tag chips, an optional address and a member count. The tag chips are built in code and cached
 * per view: the group id is stored on the tag container after building, so a rebind can compare
 * against it and skip rebuilding. All chips share one layout-params object made in the
 * constructor, which gives each chip a right and bottom margin of 10dp.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.RandomColors;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.bean.Address;
import com.syralia.contact.bean.GroupTag;
import com.syralia.contact.bean.HobbyGroup;
import com.syralia.contact.helper.GlideImageLoader;

import java.util.List;

/**
 * <p>
 * 趣链列表适配器
 */
public class HobbyGroupListAdapter extends BaseQuickAdapter<HobbyGroup, BaseViewHolder> {


    /**
     * Shared by every chip view that bindTags creates, so changing it alters the margins of all
     * chips.
     */
    private FlexboxLayout.LayoutParams layoutParams;

    public HobbyGroupListAdapter(Context context) {
        super(R.layout.contact_item_hobby_group_list);
        layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 10));


    }

    /**
     * A null address hides the row; a non-null address with empty text keeps the row visible.
     */
    private void bindAddress(BaseViewHolder helper, Address address) {
        helper.setGone(R.id.address_ll, address != null);
        if (address != null) {
            helper.setText(R.id.address, address.getAddress());
        }
    }

    private void bindTags(FlexboxLayout layout, String id, List<GroupTag> tags) {
        // The container's tag holds the id set in convert. When that tag equals this id as a
        // string, the existing chips are kept and nothing is rebuilt.
        if (id.equals(layout.getTag(R.id.contact_hobby_tag_list))) {
            return;
        }

        // Clears chips left from another group on a recycled view before adding new chips or
        // leaving the container empty.
        layout.removeAllViews();

        if (tags == null || tags.size() == 0) {
            return;
        }

        // Stops at five chips, so a group with seven tags shows only its first five.
        for (int i = 0; i < tags.size() && i != 5; i++) {
            TextView textView = new TextView(mContext);
            textView.setText(tags.get(i).getTagName());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setBackgroundResource(R.drawable.ic_tag_bg);
            textView.setLayoutParams(layoutParams);
            layout.addView(textView);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HobbyGroup item) {

        helper.setText(R.id.name_tv, item.getName());

        // A fill colour is picked only on the first bind of a view and remembered in a view tag. A
        // recycled view therefore keeps its colour instead of changing on each bind.
        if (helper.getView(R.id.background_iv).getTag(R.id.contact_group_background_color) == null ) {
            int bgColor = RandomColors.randomColor();
            helper.setBackgroundColor(R.id.background_iv, bgColor);
            helper.setTag(R.id.background_iv, R.id.contact_group_background_color, bgColor);
        }
        // item.getRoomInfo() is dereferenced here and below, so it must be non-null.
        GlideImageLoader.getInstance().loadImage(mContext, item.getRoomInfo().getBackground(), helper.getView(R.id.background_iv));
        ImageLoader.loadAvatar(mContext, item.getIcon(), R.drawable.contact_ic_roomf, helper.getView(R.id.avatar_iv));

        bindTags(helper.getView(R.id.tags_ll), String.valueOf(item.getId()), item.getRoomInfo().getTags());
        // Stored after bindTags so that the next bind of this view can compare against it.
        helper.setTag(R.id.tags_ll, R.id.contact_hobby_tag_list, item.getId());

        bindAddress(helper, item.getRoomInfo().getRoomAddress());

        // Counts below 1000 are formatted into the count string, so 999 gives that text with 999.
        // A count of 1000 or more shows the fixed full text instead.
        helper.setText(R.id.user_counts, item.getTotalUser() < 1000 ?
                        String.format(ResourceUtils.getString3(mContext, R.string.group_total_users2), item.getTotalUser()) :
                        ResourceUtils.getString3(mContext, R.string.group_total_user_full));
    }
}
