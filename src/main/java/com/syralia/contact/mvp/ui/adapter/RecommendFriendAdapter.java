/*
 * Supplies item views for a recycled strip of recommended friends, each one third of the screen
 * wide. While the list is non-empty, the count reported is Integer.MAX_VALUE and positions wrap
 * around the list with a modulo, so the strip appears endless. Callers fill the public list
 * directly; the count and binding read it on each call.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralia.base.bean.response.ResponseRecommendFriend;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.contact.R;
import com.syralia.contact.recycle.ViewRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendFriendAdapter extends ViewRecycleAdapter {
    /**
     * Public and filled by the caller. getCount reads it on every call, so changes apply at the
     * next layout.
     */
    public List<ResponseRecommendFriend> recommendFriends = new ArrayList<>();
    private Context context;
    private LinearLayout.LayoutParams itemLayoutParams;

    public RecommendFriendAdapter(Context context) {
        this.context = context;
        int screenWidth = DensityUtil.getScreenWidth(context);
        // The width is computed once. Example: a 1080-pixel screen gives 360-pixel items.
        itemLayoutParams = new LinearLayout.LayoutParams(screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: with 5 friends, position 12 shows the friend at index 2.
        ResponseRecommendFriend recommendFriend = recommendFriends.get(position %
                recommendFriends.size());
        // Recycled views are reused as is. Views are inflated without a parent, so the layout
        // params are set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_item_recommend_friend,
                    null, false);
        }
        convertView.setLayoutParams(itemLayoutParams);

        TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
        TextView sigTv = (TextView) convertView.findViewById(R.id.sig_tv);
        CircleImageView avatarIv = (CircleImageView) convertView.findViewById(R.id.avatar_iv);
        TextView addrTv = (TextView) convertView.findViewById(R.id.addr_tv);

        nameTv.setText(recommendFriend.nickName);
        // Empty signature or distance clears the recycled view's previous text.
        if (!TextUtils.isEmpty(recommendFriend.signature)) {
            sigTv.setText(recommendFriend.signature);
        } else {
            sigTv.setText("");
        }
        if (!TextUtils.isEmpty(recommendFriend.distance)) {
            addrTv.setText(recommendFriend.distance);
        } else {
            addrTv.setText("");
        }
        ImageLoader.loadAvatar(context, recommendFriend.avatar, R.drawable.default_avatar, avatarIv);
        return convertView;
    }

    @Override
    public int getCount() {
        // Returning 0 for an empty list keeps getView from ever running a modulo by zero.
        if (recommendFriends.size() == 0) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }
}
