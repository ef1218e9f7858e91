/*
 * One profile card for the match tutorial. It is inflated and bound at construction and filled by
 * setData from a MatchMate: photos and indicator, name, optional distance, an age badge styled by
 * gender, and an optional audio signature. Visibility switches keep or drop each optional row's
 * space.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.RegionUtils;
import com.syralia.community.R;
import com.syralia.community.R2;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.MatchMate;

/**
 * 匹配卡 单卡片
 */
public class SingleMatchCardView extends FrameLayout {

    private Context context;

    @BindView(R2.id.album_container)
    AlbumContainerLayout album_container;
    @BindView(R2.id.tv_name)
    TextView             tv_name;
    @BindView(R2.id.tv_location)
    TextView             tv_location;
    @BindView(R2.id.tv_gender_and_age)
    TextView             tv_gender_and_age;
    @BindView(R2.id.iv_location_icon)
    ImageView            iv_location_icon;
    @BindView(R2.id.audio_record_layout)
    AudioRecordLayout    audio_record_layout;
    @BindView(R2.id.album_indicator)
    AlbumIndicatorLayout album_indicator;

    public SingleMatchCardView(@NonNull Context context) {
        this(context, null);
    }

    public SingleMatchCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the views are bound before setData can be called.
     */
    public SingleMatchCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.community_view_single_match_card, this);
        ButterKnife.bind(this);
    }

    /**
     * Dereferences data at once, so a null MatchMate throws. Every view is set on each call, so a
     * reused card shows no values from the previous profile.
     */
    public void setData(MatchMate data) {
        album_container.setImageUrls(data.getTotalImageArray());
        tv_name.setText(data.getNickName());
        // A distance of 0 hides the text and its icon with INVISIBLE, which keeps their space; any
        // other value is formatted by RegionUtils.
        if (data.getDistance() != 0) {
            tv_location.setVisibility(VISIBLE);
            iv_location_icon.setVisibility(VISIBLE);
            tv_location.setText(RegionUtils.formatDistance(data.getDistance()));

        } else {
            tv_location.setVisibility(INVISIBLE);
            iv_location_icon.setVisibility(INVISIBLE);
        }

        int age = data.getAge();
        // An age of 0 shows no number and removes the padding, leaving only the gender icon in the
        // badge.
        if (age == 0) {
            tv_gender_and_age.setText("");
            tv_gender_and_age.setCompoundDrawablePadding(0);
        } else {
            // Concatenating with "" turns the int into text; passing the int to setText would
            // treat it as a string resource id.
            tv_gender_and_age.setText(age + "");
            tv_gender_and_age.setCompoundDrawablePadding(DensityUtil.dp2px(BaseApplication.getAppContext(),5.0f));
        }

        // Gender codes 1 and 2 select the drawable and background resources named boy/blue and
        // girl/pink. Any other value, including 0, selects the dontknow icon on gray.
        if (data.getGender() == 1) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_match_card_boy);
            tv_gender_and_age.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tv_gender_and_age.setBackgroundResource(R.drawable.shape_11dp_blue);
        } else if (data.getGender() == 2) {

            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_match_card_girl);
            tv_gender_and_age.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tv_gender_and_age.setBackgroundResource(R.drawable.shape_11dp_pink);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_match_dontknow);
            tv_gender_and_age.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tv_gender_and_age.setBackgroundResource(R.drawable.shape_11dp_gray);
        }
        album_indicator.setPictures(data.getTotalImageArray());
        String audioSignature = data.getAudioSignature();
        // TextUtils.isEmpty is true for both null and "", so either one removes the audio row with
        // GONE, which frees its space.
        if (!TextUtils.isEmpty(audioSignature)) {
            audio_record_layout.setVisibility(VISIBLE);
            audio_record_layout.setData(audioSignature, data.getAudioSignatureDuration());
        } else {
            audio_record_layout.setVisibility(GONE);
        }
    }
}
