/*
 * Holds the like list of a moment detail page and binds each like to an avatar row. Both addData
 * and setNewData fill each like's avatar from findUser before the list is stored, and addData
 * keeps at most one like per user id. Rows of users in friendIds get avatar rings unless
 * screenWidth is 0. hasCurrentUserLiked and removeLike look likes up by user id;
 * hasCurrentUserLiked compares against the id kept in AppPreferences.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.database.bean.MomentLike;
import com.syralia.moment.R;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 点赞列表的适配器
 */

public class MomentDetailLikeAdapter extends MomentAdapter<MomentLike,BaseViewHolder> {

    public MomentDetailLikeAdapter() {
        super(R.layout.moment_detail_like_avatar_item);
    }

    @Override
    public void addData(MomentLike data) {
        // A like from a user already in the list is dropped silently, so the same user never adds
        // a second avatar.
        boolean flag = false;
        for (MomentLike item : getData()) {
            if (data.getUserId().equals(item.getUserId())) {
                flag = true;
                break;
            }
        }

        if (!flag) {
            // If the avatar lookup throws, the error is logged and the like is not added.
            try {
                data.setUserAvatar(findUser(data.getUserId()).getAvatar());
                super.addData(data);
            } catch (Exception e) {
                Log.e(BaseQuickAdapter.TAG, "时光详情添加点赞数据出错: ", e.getCause());
            }
        }


    }

    @Override
    public void setNewData(@Nullable List<MomentLike> data) {

        // With no scheduler given, the stream runs synchronously on the calling thread, so every
        // avatar is filled in before super.setNewData receives the same list with its items
        // updated in place.
        Observable.fromIterable(data).doOnNext(new Consumer<MomentLike>() {
            @Override
            public void accept(MomentLike like) throws Exception {
                // An unknown user here is caught and logged; that like keeps its current avatar
                // and the rest of the list is still set.
                try {
                    like.setUserAvatar(findUser(like.getUserId()).getAvatar());
                } catch (Exception e) {
                    Log.e(BaseQuickAdapter.TAG, "时光详情设置点赞数据出错: ", e);
                }
            }
        }).toList().subscribe(new Consumer<List<MomentLike>>() {
            @Override
            public void accept(List<MomentLike> likes) throws Exception {
                MomentDetailLikeAdapter.super.setNewData(data);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentLike item) {

        ImageView avatar = helper.getView(R.id.moment_detail_like_avatar);
        ImageLoader.loadAvatar(mContext, item.getUserAvatar(), R.drawable.default_avatar, avatar);
        helper.addOnClickListener(R.id.moment_detail_like_avatar);

        //头像外圈
        if(screenWidth == 0){
            // Same ring rule as the comment rows: hidden for everyone when screenWidth is 0,
            // otherwise shown only for ids in friendIds.
            helper.getView(R.id.moment_avatar_shadow).setVisibility(View.GONE);
            helper.getView(R.id.moment_avatar_secrey_vip).setVisibility(View.GONE);
        } else {
            if (friendIds.containsKey(item.getUserId())) {
                helper.getView(R.id.moment_avatar_shadow).setVisibility(View.VISIBLE);
                helper.getView(R.id.moment_avatar_secrey_vip).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.moment_avatar_shadow).setVisibility(View.GONE);
                helper.getView(R.id.moment_avatar_secrey_vip).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断当前用户是否已经点赞
     *
     * @return boolean
     */
    public boolean hasCurrentUserLiked() {
        boolean hasCurrentUserLiked = false;
        // Stops at the first like whose user id equals the current user's id.
        String userId = AppPreferences.getInstance().getNowUserId();
        for (MomentLike l : getData()) {
            if (l.getUserId().equals(userId)) {
                hasCurrentUserLiked = true;
                break;
            }
        }
        return hasCurrentUserLiked;
    }

    /**
     * 删除点赞列表里面的某一个点赞
     *
     * @param userId 点赞用户的id
     */
    public void removeLike(String userId) {
        // Unlike the duplicate check in addData, this keeps scanning, so the last matching like's
        // index is used; an unknown id removes nothing.
        int index = -1;
        for (MomentLike l : getData()) {
            if (l.getUserId().equals(userId)) {
                index = getData().indexOf(l);
            }
        }

        if (index != -1) {
            remove(index);
        }

    }
}
