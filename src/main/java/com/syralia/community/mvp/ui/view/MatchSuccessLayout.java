/*
 * An overlay shown after a mutual match. show() stores the mate, sets the static lock, fills in
 * the nickname text and both avatars, plays a one-shot Lottie animation, slides the avatars in and
 * fades in the bottom layer. hide() reverses this and releases the lock. The send-message button
 * opens a conversation with the mate and hides the overlay; keep-discovering only hides it; each
 * avatar opens that user's profile. The handlers that use matchMate assume show() has already run.
 */
package com.syralia.community.mvp.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.community.R;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.MatchMate;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.router.navigation.RouteNavigator;

@Deprecated
public class MatchSuccessLayout extends FrameLayout {

    /**
     * This is static, so it is shared by every instance: show sets it true and hide sets it false,
     * and getLock lets other code check whether an overlay is up.
     */
    public static boolean lock = false;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 匹配成功图层
     */
    private ConstraintLayout containerLayout;

    /**
     * 匹配动画视图
     */
    private LottieAnimationView matchAnimView;

    /**
     * 匹配用户信息
     */
    private MatchMate matchMate;

    /**
     * 用户头像
     */
    private CircleImageView myAvatarView;

    /**
     * Ta的头像
     */
    private CircleImageView taAvatarView;

    /**
     * 发送消息
     */
    private LinearLayout sendMsgLayout;

    /**
     * 继续发现
     */
    private LinearLayout keepDiscoveringLayout;

    /**
     * 底部图层
     */
    private ConstraintLayout bottomLayer;

    /**
     * 喜欢的内容
     */
    private TextView likeContentText;


    public MatchSuccessLayout(Context context) {
        this(context, null);
    }

    public MatchSuccessLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchSuccessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.community_view_match_success, this);
        myAvatarView = findViewById(R.id.my_avatar_civ);
        taAvatarView = findViewById(R.id.ta_avatar_civ);
        bottomLayer = findViewById(R.id.bottom_layer_cl);
        containerLayout = findViewById(R.id.container_cl);
        sendMsgLayout = findViewById(R.id.send_msg_ll);
        keepDiscoveringLayout = findViewById(R.id.keep_discovering_ll);
        likeContentText = findViewById(R.id.like_content_tv);

        // Images are read from the match_success/ assets folder and the animation from
        // match_success.json, and it plays once without looping.
        matchAnimView = findViewById(R.id.match_success_anim_view);
        matchAnimView.setImageAssetsFolder("match_success/");
        matchAnimView.setAnimation("match_success.json");
        matchAnimView.loop(false);

        // An empty click listener makes the container clickable, so taps on it are consumed
        // instead of reaching views underneath.
        containerLayout.setOnClickListener(view -> { });
        keepDiscoveringLayout.setOnClickListener(view -> hide());
        sendMsgLayout.setOnClickListener(view -> {
            // This dereferences matchMate, so it needs the mate set by show(); the overlay then
            // hides.
            RouteNavigator.openConversation(String.valueOf(matchMate.getUserId()),  null,null, null, false);
            hide();
        });

        myAvatarView.setOnClickListener(view -> {
            RouteNavigator.openFriendDetail(String.valueOf(AppPreferences.getInstance().getNowUserId()));
        });

        taAvatarView.setOnClickListener(view -> {
            RouteNavigator.openFriendDetail(String.valueOf(matchMate.getUserId()));
        });
    }

    public static boolean getLock() {
        return lock;
    }

    public void show(MatchMate matchMate) {
        this.matchMate = matchMate;
        lock = true;
        setVisibility(VISIBLE);

        likeContentText.setText(String.format(ResourceUtils.getStringById(R.string.match_like_each_other), matchMate.getNickName()));

        //加载用户头像
        User my = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        // If no user row matches the current id, myAvatarView keeps whatever image it had before.
        if (my != null) {
            ImageLoader.loadAvatar(context, my.getAvatar(), R.drawable.default_avatar, myAvatarView);
        }

        //加载TA的头像
        ImageLoader.loadAvatar(context, matchMate.getAvatar(), R.drawable.default_avatar, taAvatarView);

        //播放动画
        matchAnimView.playAnimation();

        //滑动物件入场
        ObjectAnimator.ofFloat(myAvatarView, "translationX", -250, 0).setDuration(300).start();
        // The avatars slide in from 250 on opposite sides to 0 over 300 ms, while the bottom layer
        // fades from 0 to 1 over 400 ms.
        ObjectAnimator.ofFloat(taAvatarView, "translationX", 250, 0).setDuration(300).start();
        ObjectAnimator.ofFloat(bottomLayer, "alpha", 0, 1).setDuration(400).start();
    }

    /**
     * Hiding resets the avatar offsets and the bottom alpha to their entry positions, stops the
     * animation and finally releases the shared lock.
     */
    public void hide() {
        setVisibility(GONE);
        matchAnimView.cancelAnimation();
        myAvatarView.setTranslationX(-DensityUtil.toPx(BaseApplication.getAppContext(), 250.0F));
        taAvatarView.setTranslationX(DensityUtil.toPx(BaseApplication.getAppContext(), 250.0F));
        bottomLayer.setAlpha(0);
        lock = false;
    }
}
