/*
 * Full-screen match-success dialog that shows both users' avatars, a like message and a Lottie
 * animation, with buttons to open a chat or keep browsing. showMatchSuccess builds, shows, binds
 * and locks the dialog, then keeps it in a static slot so dismissCurrent can close it from
 * elsewhere. The static matchShowing flag is raised in bindMate and lowered by the dismiss
 * listener or by reset, so callers can check whether a match screen is up.
 */
package com.syralia.community.mvp.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.channel.AnalyticsTracker;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.community.R;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.MatchMate;
import com.syralia.database.bean.User;
import com.syralia.router.navigation.RouteNavigator;

public class MatchSuccessDialog extends AppCompatDialog {

    public static boolean matchShowing = false;

    public static boolean ignoreMatch = false;

    /**
     * Holds the last dialog from showMatchSuccess and is not cleared when that dialog is
     * dismissed.
     */
    private static MatchSuccessDialog current;

    public static void dismissCurrent() {
        if (current != null) {
            current.dismiss();
        }
    }

    public static boolean isMatchShowing() {
        return matchShowing;
    }

    public static boolean isIgnoringMatch() {
        return ignoreMatch;
    }

    public static void setIgnoringMatch(boolean ignoring) {
        ignoreMatch = ignoring;
    }

    public static void showMatchSuccess(Context context, MatchMate mate) {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Match_MatchSuccess");
        MatchSuccessDialog dialog = new MatchSuccessDialog(context);
        // show must come before bindMate, because the views are looked up in onCreate, which the
        // first show runs; binding earlier would hit null fields.
        dialog.show();
        dialog.bindMate(mate);
        // Back presses and outside taps do not close it, so only the button handlers,
        // dismissCurrent or reset end it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        current = dialog;
    }

    private Context context;

    private CircleImageView myAvatar;

    private CircleImageView taAvatar;

    private ConstraintLayout bottomLayer;

    private ConstraintLayout container;

    private LinearLayout sendMsgLayout;

    private LinearLayout keepDiscoveringLayout;

    private TextView likeContent;


    private LottieAnimationView matchAnim;

    private MatchMate mate;

    public MatchSuccessDialog(Context context) {
        super(context, R.style.transparent_bg_black_dialog);
        this.context = context;
    }

    public void bindMate(MatchMate mate) {
        this.mate = mate;
        MatchSuccessDialog.matchShowing = true;

        likeContent.setText(String.format(ResourceUtils.getStringById(R.string.match_like_each_other), mate.getNickName()));
        // Your own avatar comes from the locally stored user for the current id; if no row is
        // found, that view keeps its layout image.
        User mine = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        if (mine != null) {
            ImageLoader.loadAvatar(context, mine.getAvatar(), R.drawable.default_avatar, myAvatar);
        }
        ImageLoader.loadAvatar(context, mate.getAvatar(), R.drawable.default_avatar, taAvatar);

        matchAnim.playAnimation();

        // The avatars slide in from 250 px on either side over 300 ms while the bottom buttons
        // fade in over 400 ms, all starting together with the animation.
        ObjectAnimator.ofFloat(myAvatar, "translationX", -250, 0).setDuration(300).start();
        ObjectAnimator.ofFloat(taAvatar, "translationX", 250, 0).setDuration(300).start();
        ObjectAnimator.ofFloat(bottomLayer, "alpha", 0F, 1F).setDuration(400).start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        setContentView(LayoutInflater.from(context).inflate(R.layout.community_view_match_success, null));
        // A transparent window background plus a full-size window lets the layout's own backdrop
        // cover the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

        myAvatar = findViewById(R.id.my_avatar_civ);
        taAvatar = findViewById(R.id.ta_avatar_civ);
        bottomLayer = findViewById(R.id.bottom_layer_cl);
        container = findViewById(R.id.container_cl);
        sendMsgLayout = findViewById(R.id.send_msg_ll);
        keepDiscoveringLayout = findViewById(R.id.keep_discovering_ll);
        likeContent = findViewById(R.id.like_content_tv);

        matchAnim = findViewById(R.id.match_success_anim_view);
        matchAnim.setImageAssetsFolder("match_success/");
        matchAnim.setAnimation("match_success.json");
        matchAnim.loop(false);

        // An empty click listener makes the container clickable, so taps on the backdrop are
        // consumed and do nothing.
        container.setOnClickListener(v ->  {

        });

        keepDiscoveringLayout.setOnClickListener(v -> dismiss());

        sendMsgLayout.setOnClickListener(v -> {
            // Opens a chat with the matched user by id, then closes the dialog.
            RouteNavigator.openConversation(String.valueOf(mate.getUserId()),null, null, null,false);
            dismiss();
        });

        myAvatar.setOnClickListener(v -> {
            RouteNavigator.openFriendDetail(String.valueOf(AppPreferences.getInstance().getNowUserId()));
        });

        taAvatar.setOnClickListener(v -> {
            RouteNavigator.openFriendDetail(String.valueOf(mate.getUserId()));
        });

        // Lowers the shared flag however the dialog closes.
        setOnDismissListener(dialog -> {
            MatchSuccessDialog.matchShowing = false;
        });
    }

    /**
     * Closes the dialog and returns the views to their pre-animation state: the avatars sit 250 dp
     * off each side, converted to pixels, and the buttons become fully transparent. It then clears
     * the flag.
     */
    public void reset() {
        dismiss();
        matchAnim.cancelAnimation();
        myAvatar.setTranslationX(-DensityUtil.dp2px(BaseApplication.getAppContext(), 250f));
        taAvatar.setTranslationX(DensityUtil.dp2px(BaseApplication.getAppContext(), 250f));
        bottomLayer.setAlpha(0f);
        MatchSuccessDialog.matchShowing = false;
    }


}
