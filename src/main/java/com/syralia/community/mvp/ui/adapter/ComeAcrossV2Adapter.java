/*
 * Binds a list of nearby strangers into rows that share one layout, each showing an avatar, a
 * gender icon, the nickname and a formatted distance. The chat icon is registered as a child click
 * target, so the screen that owns this adapter handles chat taps through the base library's
 * child-click listener. The adapter is created with no data; items are supplied later through the
 * base adapter.
 */
package com.syralia.community.mvp.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.RegionUtils;
import com.syralia.base.view.CircleImageView;
import com.syralia.community.R;
import com.syralia.community.bean.ComeAcrossStranger;

public class ComeAcrossV2Adapter extends BaseMultiItemQuickAdapter<ComeAcrossStranger, BaseViewHolder> {
    private Context context;

    public ComeAcrossV2Adapter(Context context) {
        super(null);


        this.context = context;

        // Only item type 0 has a layout here, and convert binds views only for that type; any
        // other type falls to the empty default branch.
        addItemType(0, R.layout.community_item_comeacross_data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ComeAcrossStranger comeAcrossStranger) {
        switch (holder.getItemViewType()) {
            case 0:
                CircleImageView avatar_iv = holder.getView(R.id.avatar_iv);
                ImageView sex_iv = holder.getView(R.id.sex_iv);
                TextView name_tv = holder.getView(R.id.name_tv);
                TextView location_tv = holder.getView(R.id.location_tv);

                ImageLoader.loadAvatar(BaseApplication.getAppContext(), comeAcrossStranger.getAvatar(), R.drawable.default_avatar, avatar_iv);
                // Gender 1 selects the male icon, and every other value, including 0, falls
                // through to the female icon.
                if (comeAcrossStranger.getGender() == 1){
                    sex_iv.setImageResource(R.drawable.ic_onlookers_details_page_man);
                }else{
                    sex_iv.setImageResource(R.drawable.ic_onlookers_details_page_woman);
                }
                name_tv.setText(comeAcrossStranger.getNickName());
                // The raw distance from the item is turned into display text by RegionUtils before
                // it is shown.
                location_tv.setText(RegionUtils.formatDistance(comeAcrossStranger.getDistance()));
                // Registering the chat icon makes taps on it reach the owner's child-click
                // listener together with this row's position.
                holder.addOnClickListener(R.id.chat_icon_iv);
                break;
            default:
                break;
        }


    }
}
