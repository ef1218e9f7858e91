package com.syralia.contact.mvp.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.bean.response.ResponseRecommendFriend;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.ToastUtils;
import com.syralia.contact.R;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.adapter.RecommendFriendAdapter;
import com.syralia.contact.presenter.RecommendFriendPresenter;
import com.syralia.contact.transform.FadeScalePageTransformer;
import com.syralia.base.storage.AppPreferences;

import java.util.List;

/**
 * Recommended people in an endless strip; sending adds all of them and closes the screen.
 */
@Route(path = "/Contact/RecommendFriendActivity")
public class RecommendFriendActivity extends BaseActivity<RecommendFriendPresenter> {

    ViewPager friendListRv;
    EditText messageEt;
    Button messageSendBt;
    ImageButton cancelIv;
    LottieAnimationView planeIv;
    LinearLayout wrapLl;

    private RecommendFriendAdapter adapter;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_recommend_friend;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        adapter = new RecommendFriendAdapter(this);
        friendListRv.setPageTransformer(false, new FadeScalePageTransformer());
        friendListRv.setAdapter(adapter);
        presenter = new RecommendFriendPresenter(new ContactRepository(), this);
        presenter.loadRecommendations();
    }

    public void showRecommendFriends(List<ResponseRecommendFriend> friends) {
        if (friends == null) {
            return;
        }
        adapter.recommendFriends.clear();
        adapter.recommendFriends.addAll(friends);
        adapter.notifyDataSetChanged();
    }

    public void showSubmitFailed() {
        ToastUtils.show(R.string.base_err_network);
    }

    void onMessageSendBtClicked() {
        if (adapter.recommendFriends.isEmpty()) {
            finish();
            return;
        }
        presenter.submitRecommendedFriends(adapter.recommendFriends, AppPreferences.getInstance().getNowUserId());
        planeIv.playAnimation();
        finish();
    }

    void onCancelIvClicked() {
        finish();
    }
}
