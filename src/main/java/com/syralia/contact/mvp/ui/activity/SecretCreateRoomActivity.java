/*
 * Runs the screen that creates or joins a secret room: the room's ten secret keys are shown on two
 * slot-machine style reels, and the room can then be shared. initData loads the animations, builds
 * the presenter and then calls initRoom, which asks the presenter either to create a room or to
 * switch to the one named in the intent. The presenter answers through onSecretKeysLoaded, which
 * fills the reels and either redraws them at once (joined room) or plays the spin animation with
 * sound. The share button stays disabled until the second reel reports through onFinish, or until
 * the keys of a joined room arrive.
 */
package com.syralia.contact.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.syralia.base.bean.share.ShareSecretRoom;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.ShareBottomSheetDialog;
import com.syralia.contact.R;
import com.syralia.contact.R2;
import com.syralia.contact.presenter.SecretCreateRoomPresenter;
import com.syralia.contact.mvp.model.ShareSecretRoomQueryRepository;
import com.syralia.contact.view.TigerGameView;

import java.util.Arrays;

@Route(path = "/Contact/SecretCreateRoomActivity")
public class SecretCreateRoomActivity extends BaseActivity<SecretCreateRoomPresenter> implements TigerGameView.OnFinishListener {


    /**
     * The ten keys of the current room; the first five feed reel one and the last five feed reel
     * two.
     */
    private String[] secretKeys;
    private String[] emojiList1;
    private String[] emojiList2;
    private CallbackManager callbackManager;
    /**
     * Null until onSecretKeysLoaded runs; the share button reads its share payload.
     */
    private ShareSecretRoom shareRoom;
    @BindView(R2.id.secret_create_room_animation)
    ImageView mAnimationImage;
    @BindView(R2.id.secret_create_room_tiger1)
    TigerGameView mTigerGameView1;
    @BindView(R2.id.secret_create_room_tiger2)
    TigerGameView mTigerGameView2;
    @BindView(R2.id.secret_create_room_switch)
    ImageView mTigerSwitch;
    @BindView(R2.id.secret_create_room_tell_friends_to_chat)
    Button mShareButton;
    private MediaPlayer mediaPlayer;
    /**
     * True when the intent named an existing room; it decides whether the spin animation and sound
     * play.
     */
    private boolean joinedRoom;



    private void initRoom() {
        Intent intent = getIntent();
        String groundId = intent.getStringExtra("groundId");
        // No "groundId" extra means a new room is created. start() never adds one, so rooms opened
        // through it are always created. Only this path prepares the media player, so mediaPlayer
        // stays null for a joined room.
        if (TextUtils.isEmpty(groundId)) {
            initPlayer();
            presenter.createSecretRoom();
            joinedRoom = false;
        } else {
            presenter.changeSecretRoom(groundId);
            joinedRoom = true;
        }
    }

    private void initPlayer() {
        mediaPlayer = MediaPlayer.create(this, R.raw.contact_tiger_audio);
    }

    /**
     * 播放老虎叫声的音乐
     */
    private void playTigerAudio() {
        // Returns early so repeated spins do not restart a clip that is still playing.
        if (mediaPlayer.isPlaying()){
            return;
        }
        mediaPlayer.start();
        // Volume is set back to full each time because onPause mutes the player rather than
        // stopping it.
        mediaPlayer.setVolume(1.0f,1.0f);
    }


    private void enableShareButton() {
        // The button is looked up by id on each call. Clickability and background are changed
        // together, so the blue background always marks a usable button.
        findViewById(R.id.secret_create_room_tell_friends_to_chat).setClickable(true);
        findViewById(R.id.secret_create_room_tell_friends_to_chat).setBackgroundResource(R.drawable.contact_secret_room_blue_button);
    }

    /**
     * 在老虎摇和翻牌期间   分享按钮不可点击
     */
    private void disableShareButton() {
        findViewById(R.id.secret_create_room_tell_friends_to_chat).setClickable(false);
        findViewById(R.id.secret_create_room_tell_friends_to_chat).setBackgroundResource(R.drawable.contact_secret_room_efefef_button);
    }


    /**
     * Adds no "groundId" extra, so the screen starts on the create-room path.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SecretCreateRoomActivity.class);
        activity.startActivity(intent);
    }

    private void playTigerAnimation() {
        // Guards against the callback arriving after the bound views were cleared.
        if (mTigerGameView1 == null){
            return;
        }
        // Disabled until reel two's finish callback calls onFinish and enables it again.
        disableShareButton();
        Glide.with(this).asGif().load(R.raw.contact_tiger_switch).into(new SimpleTarget<GifDrawable>() {
            @Override
            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                // A loop count of 1 makes the lever GIF play once per spin instead of repeating.
                resource.setLoopCount(1);
                mTigerSwitch.setImageDrawable(resource);
                resource.start();
            }
        });

        mTigerGameView1.playAnimation();
        // Reel two starts 200 ms after reel one, so the reels stop one after the other.
        mTigerGameView1.postDelayed(() -> {
            mTigerGameView2.playAnimation();
        }, 200);
        // Only reached when joinedRoom is false, so the player created in initRoom exists here.
        playTigerAudio();
    }

    @Override
    public String getPageName() {
        return SecretCreateRoomActivity.class.getSimpleName();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Glide.with(this).asGif().load(R.raw.contact_create_room_animation).into(mAnimationImage);
        // The lever GIF is shown here without starting it; it only animates when a spin starts it.
        Glide.with(this).asGif().load(R.raw.contact_tiger_switch).into(new SimpleTarget<GifDrawable>() {
            @Override
            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                mTigerSwitch.setImageDrawable(resource);
            }
        });
        // The presenter must exist before initRoom, which calls it at once.
        presenter = new SecretCreateRoomPresenter(new ShareSecretRoomQueryRepository(), this);
        disableShareButton();
        // Only reel two reports its finish, because it starts last.
        mTigerGameView2.setTigerAnimationFinish(this);
        // Created before any share, so the dialog and onActivityResult share the same callback
        // manager.
        callbackManager = CallbackManager.Factory.create();
        initRoom();
    }
    /**
     * Expects a ShareSecretRoom with at least ten keys; fewer raise an index error in the loop.
     * For keys k0 to k9, reel one gets k0 to k4 and reel two gets k5 to k9.
     */
    public void onSecretKeysLoaded(Object shareRoom) {
        this.shareRoom = (ShareSecretRoom) shareRoom;
        this.secretKeys = this.shareRoom.mSecretKeys;
        this.emojiList1 = new String[5];
        this.emojiList2 = new String[5];
        for (int index = 0; index < 5; index++) {
            this.emojiList1[index] = this.secretKeys[index];
            this.emojiList2[index] = this.secretKeys[index + 5];
        }
        mTigerGameView1.setServiceEmojiList(Arrays.asList(emojiList1));
        mTigerGameView2.setServiceEmojiList(Arrays.asList(emojiList2));
        // A joined room shows its keys at once and enables sharing; a new room plays the spin
        // first.
        if (joinedRoom) {
            mTigerGameView1.postInvalidate();
            mTigerGameView2.postInvalidate();
            enableShareButton();
        } else {
            playTigerAnimation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the Facebook share result back to the callback manager so the share callbacks set
        // in showShardButton run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null for joined rooms, which never create a player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onFinish() {
        enableShareButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在暂停的时候停止声音
        if (mediaPlayer != null){
            // Muted instead of paused, so playback keeps running silently in the background.
            mediaPlayer.setVolume(0,0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //播放的时候继续
        if (mediaPlayer != null){
            // Volume comes back only if the clip is still running; a finished clip is not
            // restarted.
            if (mediaPlayer.isPlaying()){
                mediaPlayer.setVolume(1.0f,1.0f);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_secret_create_room;
    }

    @OnClick(R2.id.secret_create_room_tell_friends_to_chat)
    public void showShardButton(){
        // shareRoom is set only after the keys arrive; the button stays disabled until then.
        // Success and failure each show a message, while a cancelled share does nothing.
        new ShareBottomSheetDialog(this, R.style.Base_Shard_Dialog).setShare(shareRoom.share)
                                                         .setCallbackManager(callbackManager)
                                                         .setFacebookCallback(new FacebookCallback<Sharer.Result>() {
                                                             @Override
                                                             public void onSuccess(Sharer.Result data) {
                                                                 showError(R.string.base_share_success);
                                                             }

                                                             @Override
                                                             public void onCancel() {
                                                             }

                                                             @Override
                                                             public void onError(FacebookException exception) {
                                                                 showError(R.string.base_share_fail);
                                                             }
                                                         })
                                                         .show();
    }
}
