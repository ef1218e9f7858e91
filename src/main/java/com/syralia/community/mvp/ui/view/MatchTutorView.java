/*
 * Runs a scripted, self-playing tutorial on two match cards and then signals its end. setData
 * fills the top and bottom cards and schedules the first step. Each step starts the next from an
 * animator end callback or a posted delay. The order is: swing right, return, swing left, return,
 * show the heart layer, hide it, then send event 75. While the top card swings, the shadow, icon
 * and tip of that side animate with it. The whole run takes about 8.2 s (see setData).
 */
package com.syralia.community.mvp.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.community.R;
import com.syralia.community.R2;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.MatchMate;
import com.syralia.lib.base.icon.EventBusHelper;

import java.util.List;

/**
 * 侧滑卡组件
 */
public class MatchTutorView extends ConstraintLayout {

    private static final String TAG = "MatchTutorView";

    /**
     * Length in milliseconds of each card swing and of each shadow, icon and heart animation; the
     * other timings are derived from it.
     */
    private static final int ANIM_DURATION = 700;
    private static final int SHADOW_DURATION = ANIM_DURATION;
    private static final int SWING_DURATION = ANIM_DURATION;
    /**
     * Length of each tip fade, and also the pause between the return from the right and the left
     * swing.
     */
    private static final int TIP_DURATION = 100;
    /**
     * Equals 600 ms and counts from the call that starts a swing. For the right swing, which has
     * no start delay, the tip finishes fading in at 700 ms, as the card stops. For the left swing
     * the card has a 150 ms start delay and stops at 850 ms, after the tip.
     */
    private static final int TIP_DELAY = ANIM_DURATION-100;
    private static final int CARD_DURATION = ANIM_DURATION;
    /**
     * Used twice: as the pause between setData and the right swing, and as the start delay of the
     * left swing.
     */
    private static final int SWAP_START_DELAY = 150;
    private static final int FADE_DURATION = ANIM_DURATION;
    /**
     * How long the card holds at each side before it swings back, and how long the heart stays
     * fully shown before it fades.
     */
    private static final int RESET_DELAY = 1200;
    /**
     * Peak alpha that both shadow layers fade to and back from.
     */
    private static final float SHADOW_ALPHA = 0.7f;

    private Context                context;
    /**
     * Holds the second list item and never moves; it shows under the top card while that card
     * swings.
     */
    @BindView(R2.id.bottomCard)
    SingleMatchCardView            bottomCard;
    /**
     * Fades in during each swing and out during each return.
     */
    @BindView(R2.id.firstShadowLayerFl)
    FrameLayout                    firstShadowLayerFl;
    /**
     * Holds the first list item; it is the only card that rotates and slides.
     */
    @BindView(R2.id.topCard)
    SingleMatchCardView            topCard;
    /**
     * Fades in and out together with the heart layer.
     */
    @BindView(R2.id.secondShadowLayerFl)
    FrameLayout                    secondShadowLayerFl;
    @BindView(R2.id.dislikeIv)
    ImageView                      dislikeIv;
    @BindView(R2.id.dislikeTipsTv)
    TextView                       dislikeTipsTv;
    @BindView(R2.id.likeIv)
    ImageView                      likeIv;
    @BindView(R2.id.likeTipsTv)
    TextView                       likeTipsTv;
    /**
     * Its alpha alone shows or hides the heart animation, which loops continuously from the start.
     */
    @BindView(R2.id.heartAnimRl)
    RelativeLayout                 heartAnimRl;
    @BindView(R2.id.heartAnimView)
    LottieAnimationView            heartAnimView;

    private int iconSize;
    private int   tipsMargin;
    int screenWidth;
    /**
     * Distance likeIv travels right from where it starts; dislikeOffsetX is the same distance to
     * the left for dislikeIv.
     */
    private float likeOffsetX;
    private float dislikeOffsetX;
    /**
     * One third of the screen width; the top card slides this far on each side.
     */
    private float swipeDistance;

    public MatchTutorView(@NonNull Context context) {
        this(context, null);
    }

    public MatchTutorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors all end here, so the views are bound and the offsets measured before
     * setData can be called.
     */
    public MatchTutorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Last step of the sequence. The shadow and heart fade out over 700 ms, and nothing here
     * restarts the sequence.
     */
    private void hideHeartAnimation() {
        fadeView(secondShadowLayerFl, ANIM_DURATION, false, SHADOW_ALPHA, 0);
        ObjectAnimator heartGoneAnimator = ObjectAnimator.ofFloat(heartAnimRl, "alpha", 1, 0);
        heartGoneAnimator.setDuration(ANIM_DURATION);
        heartGoneAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Posts code 75 through EventBusHelper once the heart fade-out ends; this is the
                // sequence's only outward signal.
                EventBusHelper.sendEvent(75);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        heartGoneAnimator.start();
    }

    /**
     * Returns an animator that has not been started; its length comes from setDuration on the
     * AnimatorSet it is played in.
     */
    private ObjectAnimator rotateView(View target, int duration, float fromValue, float toValue) {
        return ObjectAnimator.ofFloat(target, "rotation", fromValue, toValue);
    }

    private void initView() {
        // Attaches the layout to this view; this must come before ButterKnife.bind, which looks
        // the views up in it.
        inflate(context, R.layout.community_view_match_tutor_animview, this);
        ButterKnife.bind(this);
        // The Lottie animation and its images load from assets and play in a loop from
        // construction on; the tutorial shows and hides it only through heartAnimRl's alpha.
        heartAnimView.setImageAssetsFolder("match_tutor/");
        heartAnimView.setAnimation("match_tutor.json");
        heartAnimView.loop(true);
        heartAnimView.playAnimation();
        this.iconSize = DensityUtil.dp2px(context, 84);
        this.tipsMargin = DensityUtil.dp2px(context, 25);
        this.screenWidth = DensityUtil.getScreenWidth(context);
        // The division is on ints before the result is widened to float, so a 1080 px screen gives
        // 360.
        this.swipeDistance = DensityUtil.getScreenWidth(context) / 3;
        // A measure spec of 0 is UNSPECIFIED, so each tip reports its content width before any
        // layout pass; the offsets below need these widths.
        dislikeTipsTv.measure(0, 0);
        likeTipsTv.measure(0, 0);
        // The offset is half the screen minus the margin and half the tip width. With a 1080 px
        // screen, a 75 px margin and a 200 px tip: 540 - (75 + 100) = 365.
        this.likeOffsetX = screenWidth / 2 - (tipsMargin + likeTipsTv.getMeasuredWidth() / 2);
        this.dislikeOffsetX = screenWidth / 2 - (tipsMargin + dislikeTipsTv.getMeasuredWidth() / 2);
        // consume clicks so they don't reach the views underneath
        setOnClickListener(view -> {
        });
    }

    /**
     * Fading in goes from 0 to endAlpha, fading out from endAlpha to 0. The animator starts
     * immediately, or after delay ms.
     */
    private void fadeView(View target, int duration, boolean show, float endAlpha, int delay) {
        ObjectAnimator alphaAnimator;
        if (show) {
            alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 0, endAlpha);
        } else {
            alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", endAlpha, 0);
        }
        // A delay of 0 leaves the animator's default start delay unchanged.
        if (delay != 0) {
            alphaAnimator.setStartDelay(delay);
        }
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
    }

    /**
     * Scales both axes together, from 0 to 1 when showing and from 1 to 0 when hiding.
     */
    private void scaleView(View view, int duration, boolean show) {
        AnimatorSet scaleAnimSet = new AnimatorSet();
        ObjectAnimator scaleXAnim, scaleYAnim;
        if (show) {
            scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
            scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        } else {
            scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1, 0);
            scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1, 0);
        }
        scaleAnimSet.setDuration(duration);
        scaleAnimSet.playTogether(scaleXAnim, scaleYAnim);
        scaleAnimSet.start();
    }

    /**
     * 水平移动
     */
    private void translateXView(View target, int duration, float startOffset, float endOffset) {
        // Starts on its own rather than inside a set; callers launch it from a swing's start
        // callback so it runs alongside the card.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(target, "translationX", startOffset, endOffset);
        translateAnimator.setDuration(duration);
        translateAnimator.start();
    }

    /**
     * Runs after the card returns from the left. The second shadow and the heart fade in over 700
     * ms, hold for RESET_DELAY, and then hideHeartAnimation runs.
     */
    private void showHeartAnimation() {
        fadeView(secondShadowLayerFl, ANIM_DURATION, true, SHADOW_ALPHA, 0);

        ObjectAnimator heartShowAnimator = ObjectAnimator.ofFloat(heartAnimRl, "alpha", 0, 1);
        heartShowAnimator.setDuration(ANIM_DURATION);
        heartShowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The Handler uses the looper of the thread running the animator callback, so
                // hideHeartAnimation runs on that same thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideHeartAnimation();
                    }
                }, RESET_DELAY);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        heartShowAnimator.start();
    }


    /**
     * Third step: the top card tilts to -15 degrees and slides left by swipeDistance over 700 ms,
     * after a 150 ms start delay.
     */
    private void swipeTopCardLeft() {
        ObjectAnimator rotateAnimator = rotateView(topCard, SWING_DURATION, 0, -15);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(topCard, "translationX", 0, -swipeDistance);
        AnimatorSet swipeLeftAnimatorSet = new AnimatorSet();
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // These run from the translation's start callback, so they begin together with the
                // card's movement and not at this call.
                fadeView(firstShadowLayerFl, ANIM_DURATION, true, SHADOW_ALPHA, 0);
                translateXView(dislikeIv, ANIM_DURATION, 0, -dislikeOffsetX);
                scaleView(dislikeIv, ANIM_DURATION, true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                returnTopCardFromLeft();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        swipeLeftAnimatorSet.setDuration(CARD_DURATION);
        swipeLeftAnimatorSet.setStartDelay(SWAP_START_DELAY);
        swipeLeftAnimatorSet.playTogether(translateAnimator, rotateAnimator);
        swipeLeftAnimatorSet.start();
        // The tip fade is started directly, so its 600 ms delay counts from this call and not from
        // the start of the card's movement.
        fadeView(dislikeTipsTv, TIP_DURATION, true, 1, TIP_DELAY);
    }

    /**
     * Fourth step: after a 1200 ms hold, the top card swings from the left back to 0 degrees and 0
     * offset, and the left-side effects reverse.
     */
    private void returnTopCardFromLeft() {
        ObjectAnimator rotateAnimator = rotateView(topCard, SWING_DURATION, -15, 0);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(topCard, "translationX", -swipeDistance, 0);
        AnimatorSet swipeLeftAnimatorSet = new AnimatorSet();
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                fadeView(firstShadowLayerFl, ANIM_DURATION, false, SHADOW_ALPHA, 0);
                translateXView(dislikeIv, ANIM_DURATION, -dislikeOffsetX, 0);
                scaleView(dislikeIv, ANIM_DURATION, false);
                // The tip disappears in 100 ms, while the icon, shadow and card take 700 ms.
                fadeView(dislikeTipsTv, TIP_DURATION, false, 1, 0);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Chains to the heart step only after the card is back in place.
                showHeartAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        swipeLeftAnimatorSet.setDuration(CARD_DURATION);
        swipeLeftAnimatorSet.setStartDelay(RESET_DELAY);
        swipeLeftAnimatorSet.playTogether(translateAnimator, rotateAnimator);
        swipeLeftAnimatorSet.start();
    }

    /**
     * First step: the top card tilts to 15 degrees and slides right by swipeDistance over 700 ms.
     * There is no start delay, unlike the left swing.
     */
    private void swipeTopCardRight() {
        ObjectAnimator rotateAnimator = rotateView(topCard, SWING_DURATION, 0, 15);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(topCard, "translationX", 0, swipeDistance);
        AnimatorSet swipeRightAnimatorSet = new AnimatorSet();
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                fadeView(firstShadowLayerFl, ANIM_DURATION, true, SHADOW_ALPHA, 0);
                translateXView(likeIv, ANIM_DURATION, 0, likeOffsetX);
                scaleView(likeIv, ANIM_DURATION, true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                returnTopCardFromRight();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        swipeRightAnimatorSet.setDuration(SWING_DURATION);
        swipeRightAnimatorSet.playTogether(translateAnimator, rotateAnimator);
        swipeRightAnimatorSet.start();
        // The like tip fades in over the last 100 ms of the swing.
        fadeView(likeTipsTv, TIP_DURATION, true, 1, TIP_DELAY);
    }

    /**
     * Second step: after a 1200 ms hold, the card swings back from the right and the right-side
     * effects reverse.
     */
    private void returnTopCardFromRight() {
        ObjectAnimator rotateAnimator = rotateView(topCard, SWING_DURATION, 15, 0);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(topCard, "translationX", swipeDistance, 0);
        AnimatorSet swipeRightAnimatorSet = new AnimatorSet();
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                fadeView(firstShadowLayerFl, ANIM_DURATION, false, SHADOW_ALPHA, 0);
                translateXView(likeIv, ANIM_DURATION, likeOffsetX, 0);
                scaleView(likeIv, ANIM_DURATION, false);
                fadeView(likeTipsTv, TIP_DURATION, false, 1, 0);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Handler handler = new Handler();
                // Waits 100 ms before the left swing. Together with that swing's own 150 ms start
                // delay, the card moves again 250 ms after returning.
                handler.postDelayed(() -> swipeTopCardLeft(), TIP_DURATION);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        swipeRightAnimatorSet.setDuration(SWING_DURATION);
        swipeRightAnimatorSet.setStartDelay(RESET_DELAY);
        swipeRightAnimatorSet.playTogether(translateAnimator, rotateAnimator);
        swipeRightAnimatorSet.start();
    }

    /**
     * Needs at least two items. A null list or a shorter one leaves both cards unchanged and
     * starts no animation. Each call that passes the check posts its own sequence.
     */
    public void setData(List<MatchMate> list) {
        if (list == null) {
            return;
        }
        if (list.size() < 2) {
            return;
        }
        // Only indices 0 and 1 are used; any later items are ignored.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                topCard.setData(list.get(i));
            } else if (i == 1) {
                bottomCard.setData(list.get(i));
            }
        }

        Handler handler = new Handler();
        // The right swing starts 150 ms later. Summing the steps: 150 + 700 + 1200 + 700 + 100 +
        // 150 + 700 + 1200 + 700 + 700 + 1200 + 700 = 8200 ms until event 75.
        handler.postDelayed(() -> swipeTopCardRight(), SWAP_START_DELAY);
    }
}
