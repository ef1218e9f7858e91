/*
 * Binds one moment row: avatar, mood animation, nickname, mention/delete/like-count markers and an
 * own-moment visibility icon, then hands off to the superclass's convertBase. For moods 1 to 6 the
 * avatar and its secret-mode overlays are hidden while a mood GIF plays twice. A Glide listener
 * sums the GIF's frame delays by reflection and posts a runnable that restores the avatar after
 * twice that time. Every restore path goes through showAvatarAfterGif and then bindShadow, which
 * checks a moment-id tag on avatar_shadow so a recycled row now bound to another moment is left
 * alone.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.view.CircleImageView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.Moment;
import com.syralia.lib.base.util.ClickThrottle;
import com.syralia.moment.R;
import com.syralia.router.navigation.RouteNavigator;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MomentMachineAdapter extends MomentExtraSupportAdapter {

    public MomentMachineAdapter() {
        super(R.layout.moment_item_moment_machine);
    }

    /**
     * bindAvatar runs before bindMood because it writes the moment-id tag that later bindShadow
     * calls compare against.
     */
    @Override
    protected void convertBase(final BaseViewHolder helper, final Moment moment) {
        bindAvatar(helper, moment);
        bindMood(helper, moment);
        bindNickname(helper, moment);

        // setGone(id, true) shows a view and false removes it. Delete appears only on the current
        // user's own moment in its first minutes: 2 minutes old shows it, 3 hides it. The like
        // label sums likes and comments, so 2 likes plus 1 comment formats 3 and zero hides it.
        helper.setGone(R.id.mention_me_tv, moment.isMentionedMe())
                .setGone(R.id.delete_tv, TimeFormatter.minutesSince(moment.getCreated()) < 3
                        && AppPreferences.getInstance().getNowUserId().equals(moment.getUserId()))
                .setGone(R.id.article_like_num_tv, moment.getArticleLikes() + moment.getArticleComments() > 0)
                .setText(R.id.article_like_num_tv, String.format(ResourceUtils.getString(
                        BaseApplication.getAppContext(), R.string.like_num_in_article),moment.getArticleLikes() + moment.getArticleComments()))
                .addOnClickListener(R.id.delete_tv);

        bindVisibleMember(helper, moment);

        // The moment id must parse as a long here; rapid repeat clicks are dropped before
        // navigating.
        helper.getView(R.id.article_like_num_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) return;
                RouteNavigator.sendGetArticleDetail(Long.valueOf(moment.getMomentId()));
            }
        });

        // The superclass binding runs last, after all of this class's views are set.
        super.convertBase(helper, moment);
    }


    /**
     * The icon shows only when the moment has a user id equal to the current user's and its
     * visibility is not 1. An empty user id always hides it.
     */
    private void bindVisibleMember(BaseViewHolder holder, Moment item) {
        boolean isShow = false;
        if (!TextUtils.isEmpty(item.getUserId())) {
            boolean isMyMoment = AppPreferences.getInstance().getNowUserId().equals(item.getUserId());
            boolean isVisibleMember = item.getVisibility() == 1;
            isShow = isMyMoment && !isVisibleMember;
        }
        holder.setGone(R.id.visible_member_iv, isShow);
    }

    private void bindEmpty(BaseViewHolder holder, Moment item) {
    }

    /**
     * Mood 0 and any value outside 1 to 6 take the same path: the mood view becomes INVISIBLE so
     * it keeps its layout space, the avatar shows and overlays are re-bound. Click and long-click
     * are registered on mood_iv for every mood.
     */
    private void bindMood(final BaseViewHolder holder, final Moment item) {
        ImageView moodIv = holder.getView(R.id.mood_iv);
        int mood = item.getMood();
        switch (mood) {
            case 0:
                moodIv.setVisibility(View.INVISIBLE);
                holder.setVisible(R.id.avatar_iv, true);
                bindShadow(holder, item);
                break;
            case 1:
                moodIv.setVisibility(View.VISIBLE);
                playMoodGif(holder, item, R.drawable.moment_mood_1, moodIv);
                break;
            case 2:
                moodIv.setVisibility(View.VISIBLE);
                playMoodGif(holder, item, R.drawable.moment_mood_2, moodIv);
                break;
            case 3:
                moodIv.setVisibility(View.VISIBLE);
                playMoodGif(holder, item, R.drawable.moment_mood_3, moodIv);
                break;
            case 4:
                moodIv.setVisibility(View.VISIBLE);
                playMoodGif(holder, item, R.drawable.moment_mood_4, moodIv);
                break;
            case 5:
                moodIv.setVisibility(View.VISIBLE);
                playMoodGif(holder, item, R.drawable.moment_mood_5, moodIv);
                break;
            case 6:
                moodIv.setVisibility(View.VISIBLE);
                playMoodGif(holder, item, R.drawable.moment_mood_6, moodIv);
                break;
            default:
                moodIv.setVisibility(View.INVISIBLE);
                holder.setVisible(R.id.avatar_iv, true);
                bindShadow(holder, item);
                break;
        }
        holder.addOnClickListener(R.id.mood_iv);
        holder.addOnLongClickListener(R.id.mood_iv);
    }

    private void bindNickname(BaseViewHolder holder, final Moment item) {
        final TextView nicknameTv = holder.getView(R.id.nickname_tv);
        nicknameTv.setText(item.getUserNickname());

        // Official assistant moments open the assistant page; all others open the friend page,
        // both keyed by the moment's user id.
        nicknameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isOfficialAssistant()) {
                    RouteNavigator.openAssistantDetail(item.getUserId());
                } else {
                    RouteNavigator.openFriendDetail(item.getUserId());
                }
            }
        });
    }

    /**
     * bindShadow runs before the new tag is written, so on a reused row it still sees the previous
     * moment's id and returns early. bindMood then re-runs it for moods without a GIF.
     */
    private void bindAvatar(BaseViewHolder holder, final Moment item) {
        bindShadow(holder, item);

        holder.setTag(R.id.avatar_shadow, item.getMomentId());

        CircleImageView avatarIv = holder.getView(R.id.avatar_iv);
        avatarIv.setIconShown(item.isOfficialAssistant());
        ImageLoader.loadAvatar(BaseApplication.getAppContext(), item.getUserAvatar(), com.syralia.base.R.drawable.default_avatar, avatarIv);

        holder.addOnClickListener(R.id.avatar_iv);
        holder.addOnLongClickListener(R.id.avatar_iv);
    }

    private void bindShadow(BaseViewHolder holder, Moment item) {
        Log.d(TAG, "convertShadow: holder.getView(R.id.avatar_shadow).getTag()==>" + holder.getView(R.id.avatar_shadow).getTag());
        Log.d(TAG, "convertShadow: item.getMomentId()==>" + item.getMomentId());

        // 视图已绑定到其他时光时跳过
        if (holder.getView(R.id.avatar_shadow).getTag() != null && item.getMomentId() != null &&
                !item.getMomentId().equals(holder.getView(R.id.avatar_shadow).getTag())) {
            // A non-null tag holding another moment's id means this call belongs to a row already
            // rebound, often from a delayed GIF restore, so overlays are left untouched.
            Log.d(TAG, String.format("convertShadow: 时光id为%s, 昵称为%s的时光与真正的Tag" +
                    "(值为时光id)%s不匹配，跳过", item.getMomentId(), item.getUserNickname(), holder.getView(R.id.avatar_shadow).getTag()));
            return;
        }
        // Overlays show only when secret mode is on and the author is a secret friend. The
        // assistant icon is reapplied because playMoodGif switches it off.
        boolean showSecret = SecretModeHelper.isSecretModeOn() && item.isSecretFriend();
        holder.setGone(R.id.avatar_shadow, showSecret)
                .setGone(R.id.avatar_s, showSecret);
        ((CircleImageView) holder.getView(R.id.avatar_iv)).setIconShown(item.isOfficialAssistant());
    }

    /**
     * Carries the adapter, mood view, holder and moment so the later restore targets the same row
     * and can be checked against its tag.
     */
    static class GifReadyListener implements RequestListener<GifDrawable> {

        final MomentMachineAdapter adapter;
        final ImageView view;
        final BaseViewHolder holder;
        final Moment moment;

        GifReadyListener(MomentMachineAdapter adapter, ImageView view, BaseViewHolder holder, Moment moment) {
            this.adapter = adapter;
            this.view = view;
            this.holder = holder;
            this.moment = moment;
        }

        /**
         * Returning false lets Glide handle the failure on the target as usual; no restore is
         * scheduled on this path.
         */
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target,
                                    boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                       DataSource dataSource, boolean isFirstResource) {
            // Walks internal fields GifDrawable.state, then GifState.frameLoader, then
            // GifFrameLoader.gifDecoder to reach GifDecoder.getDelay(int). If any member is
            // missing or inaccessible, the catches below restore the avatar at once.
            try {
                Field mStateField = GifDrawable.class.getDeclaredField("state");
                mStateField.setAccessible(true);
                Class mStateClass = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                Field frameLoaderField = mStateClass.getDeclaredField("frameLoader");
                frameLoaderField.setAccessible(true);
                Class frameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                Field gifDecoderField = frameLoaderClass.getDeclaredField("gifDecoder");
                gifDecoderField.setAccessible(true);
                Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                Object mState = mStateField.get(resource);
                Object frameLoaderObj = frameLoaderField.get(mState);
                Object gifDecoderObj = gifDecoderField.get(frameLoaderObj);
                Method getDelay = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                getDelay.setAccessible(true);
                // 循环播放2次
                resource.setLoopCount(2);
                // Per-frame delays are summed into one pass's length in milliseconds. For example,
                // 10 frames of 100 each give 1000, posted at 2000 for two loops.
                int count = resource.getFrameCount();
                int duration = 0;
                for (int i = 0; i < count; i++) {
                    Integer delay = (Integer) getDelay.invoke(gifDecoderObj, i);
                    duration += delay;
                }
                // 循环2次，所以总时长加了一倍
                view.postDelayed(new GifShadowRunnable(this), duration * 2);
            } catch (NoSuchFieldException e1) {
                // Each catch falls back to an immediate restore so the avatar is not left hidden
                // after a reflection failure.
                e1.printStackTrace();
                adapter.showAvatarAfterGif(view, holder, moment);
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
                adapter.showAvatarAfterGif(view, holder, moment);
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
                adapter.showAvatarAfterGif(view, holder, moment);
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
                adapter.showAvatarAfterGif(view, holder, moment);
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
                adapter.showAvatarAfterGif(view, holder, moment);
            }
            // Returning false lets Glide still set the GIF on the view and start it.
            return false;
        }
    }

    /**
     * Restores the avatar when a mood GIF ends or its timing cannot be read. bindShadow then
     * decides whether overlays apply to this row's current moment.
     */
    final void showAvatarAfterGif(ImageView moodIv, BaseViewHolder holder, Moment item) {
        moodIv.setVisibility(View.INVISIBLE);
        holder.setVisible(R.id.avatar_iv, true);
        bindShadow(holder, item);
    }

    /**
     * The avatar, both overlays and the official icon are hidden before loading so only the mood
     * GIF shows while it plays. The adapter's mContext scopes the Glide request.
     */
    private void playMoodGif(BaseViewHolder holder, Moment item, int gifRes, ImageView moodIv) {
        holder.setVisible(R.id.avatar_iv, false)
                .setVisible(R.id.avatar_shadow, false)
                .setVisible(R.id.avatar_s, false);
        ((CircleImageView) holder.getView(R.id.avatar_iv)).setIconShown(false);
        Glide.with(mContext).asGif().load(gifRes)
                .listener(new GifReadyListener(this, moodIv, holder, item)).into(moodIv);
    }

    /**
     * Posted on the mood view after the computed GIF duration; it only forwards to
     * showAvatarAfterGif with the listener's saved row state.
     */
    static class GifShadowRunnable implements Runnable {

        final GifReadyListener readyListener;

        GifShadowRunnable(GifReadyListener readyListener) {
            this.readyListener = readyListener;
        }

        @Override
        public void run() {
            Log.d(TAG, "convertShadow: 播放心情gif延迟隐藏阴影");
            readyListener.adapter.showAvatarAfterGif(readyListener.view, readyListener.holder, readyListener.moment);
        }
    }
}
