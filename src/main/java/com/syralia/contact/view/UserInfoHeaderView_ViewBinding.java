/*
 * Links UserInfoHeaderView's view fields to the views with matching ids under a source view, and
 * sends long presses on nameTv and imTv to clickCopy. ButterKnife.bind(this) in the view's
 * initView builds this binding with the view as both target and source. Every lookup is required,
 * so a missing id or wrong view type fails during binding. unbind clears every field and both
 * listeners and works only once.
 */
package com.syralia.contact.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.syralia.contact.R;

public class UserInfoHeaderView_ViewBinding implements Unbinder {
    private UserInfoHeaderView target;

    /**
     * These two views are kept so unbind can remove the long-click listeners attached to them.
     */
    private View nameTvView;
    private View imTvView;

    @UiThread
    public UserInfoHeaderView_ViewBinding(UserInfoHeaderView target) {
        // The view binds to itself: it is both the object whose fields are set and the root that
        // ids are searched under.
        this(target, target);
    }

    @UiThread
    public UserInfoHeaderView_ViewBinding(final UserInfoHeaderView target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view has the wrong type, and the
        // message names the field.
        target.personalImagesRv = Utils.findRequiredViewAsType(source, R.id.personalImagesRv, "field 'personalImagesRv'", ViewPager2.class);
        target.indicatorWrap = Utils.findRequiredViewAsType(source, R.id.indicatorWrap, "field 'indicatorWrap'", LinearLayout.class);
        target.voicePlayIv = Utils.findRequiredViewAsType(source, R.id.voicePlayIv, "field 'voicePlayIv'", ImageView.class);
        target.playAnimView = Utils.findRequiredViewAsType(source, R.id.playAnimView, "field 'playAnimView'", LottieAnimationView.class);
        target.voiceDurationTv = Utils.findRequiredViewAsType(source, R.id.voiceDurationTv, "field 'voiceDurationTv'", TextView.class);
        target.voiceSignatureWrap = Utils.findRequiredViewAsType(source, R.id.voiceSignatureWrap, "field 'voiceSignatureWrap'", LinearLayout.class);
        // This uses a plain lookup followed by castView because the raw view is also needed for
        // the listener; the message names both the field and clickCopy.
        View viewNameTv = Utils.findRequiredView(source, R.id.nameTv, "field 'nameTv' and method 'clickCopy'");
        target.nameTv = Utils.castView(viewNameTv, R.id.nameTv, "field 'nameTv'", TextView.class);
        nameTvView = viewNameTv;
        // The anonymous listener captures target and returns clickCopy's result, so a long press
        // is consumed.
        viewNameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.clickCopy(p0);
            }
        });
        target.imFlagTv = Utils.findRequiredViewAsType(source, R.id.imFlagTv, "field 'imFlagTv'", TextView.class);
        
        // Bound the same way as nameTv and sharing the same clickCopy handler.
        View viewImTv = Utils.findRequiredView(source, R.id.imTv, "field 'imTv' and method 'clickCopy'");
        target.imTv = Utils.castView(viewImTv, R.id.imTv, "field 'imTv'", TextView.class);
        imTvView = viewImTv;
        viewImTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.clickCopy(p0);
            }
        });
        target.genderIv = Utils.findRequiredViewAsType(source, R.id.genderIv, "field 'genderIv'", ImageView.class);
        target.ageTv = Utils.findRequiredViewAsType(source, R.id.ageTv, "field 'ageTv'", TextView.class);
        target.ageWrap = Utils.findRequiredViewAsType(source, R.id.ageWrap, "field 'ageWrap'", LinearLayout.class);
        target.hometownTv = Utils.findRequiredViewAsType(source, R.id.hometownTv, "field 'hometownTv'", TextView.class);
        target.areaTv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'areaTv'", TextView.class);
        target.tagsBox = Utils.findRequiredViewAsType(source, R.id.tagsBox, "field 'tagsBox'", FlexboxLayout.class);
        // beforeLine, postLine and emptyLine are plain View fields, so no cast is needed.
        target.beforeLine = Utils.findRequiredView(source, R.id.beforeLine, "field 'beforeLine'");
        target.postTipTv = Utils.findRequiredViewAsType(source, R.id.postTipTv, "field 'postTipTv'", TextView.class);
        target.postLine = Utils.findRequiredView(source, R.id.postLine, "field 'postLine'");
        target.emptyLine = Utils.findRequiredView(source, R.id.emptyLine, "field 'emptyLine'");
        target.emptyTipTv = Utils.findRequiredViewAsType(source, R.id.emptyTipTv, "field 'emptyTipTv'", TextView.class);
        target.giftsGroupWrap = Utils.findRequiredViewAsType(source, R.id.giftsGroupWrap, "field 'giftsGroupWrap'", Group.class);
        target.giftsListLl = Utils.findRequiredViewAsType(source, R.id.giftsListLl, "field 'giftsListLl'", LinearLayout.class);
        target.giftsMoreIv = Utils.findRequiredViewAsType(source, R.id.giftsMoreIv, "field 'giftsMoreIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserInfoHeaderView target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the view fields, so a failure during clearing still leaves
        // the binding marked as used.
        this.target = null;

        target.personalImagesRv = null;
        target.indicatorWrap = null;
        target.voicePlayIv = null;
        target.playAnimView = null;
        target.voiceDurationTv = null;
        target.voiceSignatureWrap = null;
        target.nameTv = null;
        target.imFlagTv = null;
        target.imTv = null;
        target.genderIv = null;
        target.ageTv = null;
        target.ageWrap = null;
        target.hometownTv = null;
        target.areaTv = null;
        target.tagsBox = null;
        target.beforeLine = null;
        target.postTipTv = null;
        target.postLine = null;
        target.emptyLine = null;
        target.emptyTipTv = null;
        target.giftsGroupWrap = null;
        target.giftsListLl = null;
        target.giftsMoreIv = null;

        // Removing the listeners stops these views from holding target through the captured
        // reference after unbinding.
        nameTvView.setOnLongClickListener(null);
        nameTvView = null;
        imTvView.setOnLongClickListener(null);
        imTvView = null;
    }
}
