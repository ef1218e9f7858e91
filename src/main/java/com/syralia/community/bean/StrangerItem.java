/*
 * Pairs a ComeAcrossStranger with the root view, circular avatar and sex image that display it, so
 * a stranger's data and its views can be looked up together. Every member is a plain getter or
 * setter with no checks.
 */
package com.syralia.community.bean;

import android.view.View;
import android.widget.ImageView;

import com.syralia.base.view.CircleImageView;

public class StrangerItem {

    private View rootView;
    private CircleImageView avatar;
    private ImageView sex;

    private ComeAcrossStranger stranger;

    public CircleImageView getAvatar() {
        return avatar;
    }

    public View getRootView() {
        return rootView;
    }

    public ImageView getSex() {
        return sex;
    }

    public ComeAcrossStranger getStranger() {
        return stranger;
    }

    public void setAvatar(CircleImageView avatar) {
        this.avatar = avatar;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setSex(ImageView sex) {
        this.sex = sex;
    }

    public void setStranger(ComeAcrossStranger stranger) {
        this.stranger = stranger;
    }
}
