package com.syralia.message.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.syralia.gift.ui.fragment.GiftDialogFragment;
import com.syralia.message.components.conversation.ConversationMoreView;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.webrtc.bean.Caller;

/**
 * The actions of the chat's "more" panel. Each opens the screen that picks what is sent; the
 * result comes back to ConversationActivity.onActivityResult under the request codes below, which
 * hands it to MessageSender.
 */
public class ConversationHelper implements ConversationMoreView.ActionListener {

    public static final int REQUEST_FILE = 10;
    public static final int REQUEST_CAMERA = 11;
    public static final int REQUEST_ALBUM = 12;
    public static final int REQUEST_LOCATION = 13;
    public static final int REQUEST_CONTACT_CARD = 17;

    private static final int CALL_VOICE = Caller.MODE_VOICE;
    private static final int CALL_VIDEO = Caller.MODE_VIDEO;

    private final Activity activity;
    private final boolean isRoom;
    private final String userId;

    public ConversationHelper(Activity activity, boolean isRoom, String userId) {
        this.activity = activity;
        this.isRoom = isRoom;
        this.userId = userId;
    }

    @Override
    public void onLocation() {
        RouteNavigator.openMap(activity, REQUEST_LOCATION, false, null);
    }

    @Override
    public void onGreetingCard() {
        RouteNavigator.openGreetingCardContainer(null);
    }

    @Override
    public void onGift() {
        if (!isRoom) {
            GiftDialogFragment.showGiftDialog(((FragmentActivity) activity).getSupportFragmentManager(),
                    Long.parseLong(userId), false, GiftDialogFragment.FROM_MESSAGES);
        }
    }

    @Override
    public void onPicture() {
        RouteNavigator.openAlbum(activity, REQUEST_ALBUM);
    }

    @Override
    public void onVideoCall() {
        RouteNavigator.openWebRtcCall(CALL_VIDEO, userId, null, "conversation");
    }

    @Override
    public void onContact() {
        // the picker returns the friend (or official account) tapped; its card goes on to the forward screen
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasReturn", true);
        bundle.putBoolean("hasOfficial", true);
        RouteNavigator.openSelectFriend(activity, REQUEST_CONTACT_CARD, bundle);
    }

    @Override
    public void onVoiceCall() {
        RouteNavigator.openWebRtcCall(CALL_VOICE, userId, null, "conversation");
    }

    /** A tap on a call-record bubble calls back: 21 voice, 22 video (the message types). */
    public void onGameSelected(int code) {
        if (code == 22) {
            onVideoCall();
        } else if (code == 21) {
            onVoiceCall();
        }
    }

    /** A gift bubble's "reply" (or a present tip) opens the gift panel for this chat. */
    public void onLoadStart() {
        onGift();
    }

    @Override
    public void onCamera() {
        RouteNavigator.openCameraProvide(activity, null, true, REQUEST_CAMERA, 0);
    }

    @Override
    public void onFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_FILE);
    }
}
