/*
 * Binds a match card from a MatchMate: a photo album with a matching page indicator, the name, the
 * distance, an age-and-gender badge and an optional audio signature. Taps on the left or right
 * areas page the album backward or forward and move the indicator with it. A tap on the bottom
 * area opens the friend detail screen, and the audio layout is registered as a child click target.
 * The stored activity supplies drawables and is the origin for navigation.
 */
package com.syralia.community.mvp.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.base.util.RegionUtils;
import com.syralia.community.R;
import com.syralia.community.mvp.ui.view.AlbumContainerLayout;
import com.syralia.community.mvp.ui.view.AlbumIndicatorLayout;
import com.syralia.community.mvp.ui.view.AudioRecordLayout;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.MatchMate;
import com.syralia.router.navigation.RouteNavigator;

public class MatchAdapter extends BaseQuickAdapter<MatchMate, BaseViewHolder> {

    private Activity activity;
    public MatchAdapter(Activity activity) {
        super(R.layout.community_item_match_mate, null);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MatchMate mate) {
        //加载相册
        AlbumContainerLayout albumContainerLayout = (AlbumContainerLayout) helper.getView(R.id.album_container);
        // The same image array feeds both the album and the indicator, so they share one page
        // count, and each tap handler advances both to keep them in step.
        albumContainerLayout.setImageUrls(mate.getTotalImageArray());

        //名字
        helper.setText(R.id.tv_name, mate.getNickName());

        //计算距离显示
        if (mate.getDistance() != 0){
            helper.getView(R.id.tv_location).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_location_icon).setVisibility(View.VISIBLE);
            String distanceText = RegionUtils.formatDistance(mate.getDistance());
            helper.setText(R.id.tv_location, distanceText);
        }else {
            helper.getView(R.id.tv_location).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_location_icon).setVisibility(View.INVISIBLE);
        }

        //性别和年龄
        TextView tvSex = helper.getView(R.id.tv_gender_and_age);
        int age = mate.getAge();
        // An age of 0 is treated as unknown, leaving only the gender icon with no padding.
        // Otherwise, for example, age 25 shows "25" with a 5dp gap after the icon.
        if (age==0){
            tvSex.setText("");
            tvSex.setCompoundDrawablePadding(0);
        }else{
            tvSex.setText(""+age);
            tvSex.setCompoundDrawablePadding(DensityUtil.convertDpToPx(BaseApplication.getAppContext(),5f));
        }

        // Gender 1 gets the blue boy badge and 2 the pink girl badge; any other value gets the
        // gray unknown badge.
        if (mate.getGender() == 1){
            //男性
            Drawable drawableSex = activity.getResources().getDrawable(R.drawable.icon_match_card_boy);
            tvSex.setCompoundDrawablesWithIntrinsicBounds(drawableSex,null, null,null);
            tvSex.setBackgroundResource(R.drawable.shape_11dp_blue);
        }else if (mate.getGender() == 2){
            //女性
            Drawable drawableSex = activity.getResources().getDrawable(R.drawable.icon_match_card_girl);
            tvSex.setCompoundDrawablesWithIntrinsicBounds(drawableSex,null, null,null);
            tvSex.setBackgroundResource(R.drawable.shape_11dp_pink);
        }else {
            Drawable drawableDontKnow = activity.getResources().getDrawable(R.drawable.icon_match_dontknow);
            tvSex.setCompoundDrawablesWithIntrinsicBounds(drawableDontKnow,null, null,null);
            tvSex.setBackgroundResource(R.drawable.shape_11dp_gray);
        }

        //相册进度指示栏
        AlbumIndicatorLayout albumIndicator = (AlbumIndicatorLayout) helper.getView(R.id.album_indicator);
        albumIndicator.setPictures(mate.getTotalImageArray());

        FrameLayout leftFieldFl = helper.getView(R.id.left_field_fl);
        FrameLayout rightFieldFl = helper.getView(R.id.right_field_fl);
        FrameLayout bottomFieldFl = helper.getView(R.id.bottom_field_fl);
        //左侧点击翻页
        leftFieldFl.setOnClickListener(view -> {
            albumIndicator.selectPrevious();
            albumContainerLayout.showPrevious();
        });
        //右侧点击翻页
        rightFieldFl.setOnClickListener(view -> {
            albumIndicator.selectNext();
            albumContainerLayout.showNext();
        });
        //底部点击进入信息页
        bottomFieldFl.setOnClickListener(view -> {
            // Opens the detail screen for this card's nickname and user id, passing 288 unchanged.
            RouteNavigator.openFriendDetailPair(mate.getNickName(), String.valueOf(mate.getUserId()), activity, 288);
        });
        
        //语音签名为空时隐藏
        String audioSignature = mate.getAudioSignature();
        AudioRecordLayout audioRecordLayout = helper.getView(R.id.audio_record_layout);
        // An empty or null signature hides the audio layout with GONE, so unlike the distance row
        // it gives up its space.
        if(!TextUtils.isEmpty(audioSignature)) {
            audioRecordLayout.setVisibility(View.VISIBLE);
            audioRecordLayout.setData(audioSignature, mate.getAudioSignatureDuration());
        } else {
            audioRecordLayout.setVisibility(View.GONE);
        }
        // The child click is registered whether or not the layout is visible; a gone view cannot
        // receive taps.
        helper.addOnClickListener(R.id.audio_record_layout);
    }




}
