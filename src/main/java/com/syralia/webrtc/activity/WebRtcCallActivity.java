package com.syralia.webrtc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syralia.base.storage.OfflineCallManager;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.TimeFormatter;
import com.syralia.callshow.helper.CallShowHelper;
import com.syralia.callshow.mvp.ui.view.ItemCallShowView;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.CallShow;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.ForwardData;
import com.syralia.lib.message.bean.Offer;
import com.syralia.webrtc.R;
import com.syralia.webrtc.bean.Caller;
import com.syralia.webrtc.events.WebRTCRenderModel;
import com.syralia.webrtc.events.WebRtcUINotifyModel;
import com.syralia.webrtc.events.WebRtcViewModel;
import com.syralia.webrtc.service.WebRtcCallService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.SurfaceViewRenderer;

/**
 * The call screen. It starts an outgoing call or shows an incoming one, turns the user's buttons
 * into commands for {@link WebRtcCallService}, passes the far side's call signals that arrive as
 * chat messages (answer, busy, reject, forwarded data, hangup) on to the service, and shows what
 * the service reports until the call ends.
 */
@Route(path = "/WebRTC/WebRtcCallActivity")
public class WebRtcCallActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 0x301;
    private static final long END_DELAY_MS = 1500L;

    private static final int EVENT_REMOTE_HANGUP = 8001;
    private static final int EVENT_REMOTE_REJECT = 8002;
    private static final int EVENT_REMOTE_BUSY = 8003;
    private static final int EVENT_REMOTE_FORWARD = 8007;
    private static final int EVENT_REMOTE_ANSWER = 8009;
    private static final int EVENT_REMOTE_HANGUP_TOKEN = 8012;

    private Caller caller;
    private boolean incoming;
    @Nullable
    private String remoteDescription;
    private boolean callStarted;
    private boolean finishSent;
    private boolean toMiniWindow;
    private boolean microphoneMuted;
    private boolean speakerOn;

    private TextView nameView;
    private TextView statusView;
    private View incomingActions;
    private View callActions;
    private View flipCameraButton;
    private View cameraOffButton;
    private View muteButton;
    private View speakerButton;
    private FrameLayout localVideoContainer;
    private FrameLayout remoteVideoContainer;
    /** The caller's call show, played in place of the ringtone while an incoming call rings. */
    private ItemCallShowView callShowView;

    /**
     * Whether the call service can take a new call: no call is being set up, running or ending.
     * An incoming offer only opens the call screen then.
     */
    public static boolean isCallServiceRunning() {
        return WebRtcCallService.isCallIdle();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.webrtc_activity_call);
        nameView = findViewById(R.id.webrtc_caller_name);
        statusView = findViewById(R.id.webrtc_call_status);
        incomingActions = findViewById(R.id.webrtc_incoming_actions);
        callActions = findViewById(R.id.webrtc_call_actions);
        flipCameraButton = findViewById(R.id.webrtc_flip_camera);
        cameraOffButton = findViewById(R.id.webrtc_camera_off);
        muteButton = findViewById(R.id.webrtc_mute);
        speakerButton = findViewById(R.id.webrtc_speaker);
        localVideoContainer = findViewById(R.id.webrtc_local_video_container);
        remoteVideoContainer = findViewById(R.id.webrtc_remote_video_container);
        callShowView = findViewById(R.id.webrtc_call_show);
        findViewById(R.id.webrtc_answer).setOnClickListener(v -> answer());
        findViewById(R.id.webrtc_decline).setOnClickListener(v -> decline());
        findViewById(R.id.webrtc_hangup).setOnClickListener(v -> hangup());
        findViewById(R.id.webrtc_mini_window).setOnClickListener(v -> showMiniWindow());
        muteButton.setOnClickListener(v -> toggleMicrophone());
        speakerButton.setOnClickListener(v -> toggleSpeaker());
        flipCameraButton.setOnClickListener(v -> sendCommand(WebRtcCallService.ACTION_LOCAL_FLIP_CAMERA));
        cameraOffButton.setOnClickListener(v -> switchToVoice());

        EventBusHelper.register(this);
        readCall(getIntent());
    }

    private void readCall(Intent intent) {
        int mode = intent.getIntExtra("TYPE", Caller.MODE_VOICE);
        Offer offer = intent.getParcelableExtra("REMARK");
        caller = new Caller();
        caller.setMode(mode);
        if (intent.getBooleanExtra("RESUME_ACTIVITY", false)) {
            // Back from the mini window: the service still runs the call and hands its state over.
            fillCaller(intent);
            incoming = intent.getBooleanExtra("RESUME_ISINCOMING", false);
            callStarted = true;
            showCallUi();
            sendCommand(WebRtcCallService.ACTION_LOCAL_MINI_UPDATE_UI);
        } else if (offer != null) {
            fillCaller(intent);
            incoming = true;
            long offerTime = intent.getLongExtra("OFFER_TIMEMS", 0L);
            if (offerTime > 0L) {
                caller.setOfferRingTime(Math.max(1L, WebRtcCallService.CALL_TIMEOUT_SECONDS - TimeFormatter.secondsSince(offerTime)));
            }
            remoteDescription = offer.getDescription();
            showIncoming();
        } else {
            caller.setCallId(intent.getStringExtra("TITLE"));
            User user = DatabaseManager.getUserRepository().findUser(caller.getCallId());
            if (user != null) {
                caller.setName(user.getName());
                caller.setAvatar(user.getAvatar());
            }
            incoming = false;
            if (!WebRtcCallService.isCallIdle() || CallFlags.active) {
                Toast.makeText(this, R.string.webrtc_in_call_tips, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            showOutgoing();
        }
    }

    private void fillCaller(Intent intent) {
        caller.setName(intent.getStringExtra("TITLE"));
        caller.setAvatar(intent.getStringExtra("CONTENT"));
        caller.setCallId(intent.getStringExtra("FROM_WHERE"));
        caller.setToken(intent.getStringExtra("TOKEN"));
    }

    private boolean hasPermissions() {
        boolean audio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        return audio && (!caller.isVideoCallMode() || hasCameraPermission());
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        String[] permissions = caller.isVideoCallMode()
                ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.RECORD_AUDIO};
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        if (!hasPermissions()) {
            Toast.makeText(this, R.string.webrtc_permission_denied, Toast.LENGTH_SHORT).show();
            if (incoming) {
                decline();
            } else {
                finish();
            }
            return;
        }
        if (incoming) {
            answer();
        } else {
            startOutgoingCall();
        }
    }

    private void showOutgoing() {
        nameView.setText(displayName());
        statusView.setText(R.string.webrtc_calling);
        showCallUi();
        if (hasPermissions()) {
            startOutgoingCall();
        } else {
            requestPermissions();
        }
    }

    private void startOutgoingCall() {
        caller.setToken(String.valueOf(ClockSync.getInstance().nextUniqueId()));
        callStarted = true;
        Intent intent = new Intent(this, WebRtcCallService.class);
        intent.setAction(WebRtcCallService.ACTION_LOCAL_OUTGOING_CALL);
        intent.putExtra(WebRtcCallService.EXTRA_REMOTE_CALLER, caller);
        startService(intent);
    }

    private void showIncoming() {
        nameView.setText(displayName());
        statusView.setText(caller.isVideoCallMode() ? R.string.webrtc_incoming_video_call : R.string.webrtc_incoming_voice_call);
        incomingActions.setVisibility(View.VISIBLE);
        callActions.setVisibility(View.GONE);
        // The call service rings from now on, so a ring started while the app was in the
        // background stops.
        OfflineCallManager.getInstance().releaseCallPlayer();
        callStarted = true;
        Intent intent = new Intent(this, WebRtcCallService.class);
        intent.setAction(WebRtcCallService.ACTION_REMOTE_OFFER);
        intent.putExtra(WebRtcCallService.EXTRA_REMOTE_CALLER, caller);
        intent.putExtra(WebRtcCallService.EXTRA_REMOTE_DESCRIPTION, remoteDescription);
        intent.putExtra(WebRtcCallService.EXTRA_HAS_CAMERA_PERMISSION, hasCameraPermission());
        CallShow callShow = CallShowHelper.getInstance().findCallShowForUser(caller.getCallId());
        boolean showMode = callShow != null && !TextUtils.isEmpty(callShow.getVideoUrl());
        if (showMode) {
            callShowView.setVisibility(View.VISIBLE);
            callShowView.setCallShow(callShow);
            callShowView.startVideo();
        }
        intent.putExtra(WebRtcCallService.EXTRA_INCOMING_SHOW_MODE, showMode);
        startService(intent);
    }

    private String displayName() {
        return !TextUtils.isEmpty(caller.getName()) ? caller.getName() : caller.getCallId();
    }

    private void stopCallShow() {
        if (callShowView.getVisibility() == View.VISIBLE) {
            callShowView.resetToCover();
            callShowView.setVisibility(View.GONE);
        }
    }

    private void showCallUi() {
        stopCallShow();
        nameView.setText(displayName());
        incomingActions.setVisibility(View.GONE);
        callActions.setVisibility(View.VISIBLE);
        boolean video = caller.isVideoCallMode();
        flipCameraButton.setVisibility(video ? View.VISIBLE : View.GONE);
        cameraOffButton.setVisibility(video ? View.VISIBLE : View.GONE);
    }

    private void answer() {
        if (!hasPermissions()) {
            requestPermissions();
            return;
        }
        OfflineCallManager.getInstance().dismissPendingCall();
        statusView.setText(R.string.webrtc_connecting);
        showCallUi();
        sendCommand(WebRtcCallService.ACTION_LOCAL_ANSWER_CALL);
    }

    private void decline() {
        Intent intent = new Intent(this, WebRtcCallService.class);
        intent.setAction(WebRtcCallService.ACTION_LOCAL_DENY_CALL);
        intent.putExtra(WebRtcCallService.EXTRA_REMOTE_CALLER, caller);
        startService(intent);
        endAfterDelay(R.string.webrtc_call_ended);
    }

    /** The screen stays a moment, so the service records the hangup before it releases the call. */
    private void hangup() {
        sendCommand(WebRtcCallService.ACTION_LOCAL_HANGUP);
        endAfterDelay(R.string.webrtc_call_ended);
    }

    private void toggleMicrophone() {
        microphoneMuted = !microphoneMuted;
        muteButton.setSelected(microphoneMuted);
        Intent intent = new Intent(this, WebRtcCallService.class);
        intent.setAction(WebRtcCallService.ACTION_LOCAL_MUTE_AUDIO);
        intent.putExtra(WebRtcCallService.EXTRA_MUTE_VALUE, microphoneMuted);
        startService(intent);
    }

    private void toggleSpeaker() {
        speakerOn = !speakerOn;
        speakerButton.setSelected(speakerOn);
        Intent intent = new Intent(this, WebRtcCallService.class);
        intent.setAction(WebRtcCallService.ACTION_LOCAL_MUTE_SPEAKER);
        intent.putExtra(WebRtcCallService.EXTRA_MUTE_VALUE, !speakerOn);
        startService(intent);
    }

    private void switchToVoice() {
        Intent intent = new Intent(this, WebRtcCallService.class);
        intent.setAction(WebRtcCallService.ACTION_LOCAL_MUTE_VIDEO);
        intent.putExtra(WebRtcCallService.EXTRA_MUTE_VALUE, true);
        startService(intent);
        showVoiceUi();
    }

    private void showVoiceUi() {
        caller.setMode(Caller.MODE_VOICE);
        localVideoContainer.removeAllViews();
        remoteVideoContainer.removeAllViews();
        showCallUi();
    }

    private void showMiniWindow() {
        toMiniWindow = true;
        sendCommand(WebRtcCallService.ACTION_LOCAL_QUICK_SEND_MSG);
        finish();
    }

    private void sendCommand(String action) {
        Intent intent = new Intent(this, WebRtcCallService.class);
        intent.setAction(action);
        startService(intent);
    }

    /** Signals of another call (another token or another user) are left alone. */
    private boolean isThisCall(Object data) {
        if (!(data instanceof UserMessage) || caller == null) {
            return false;
        }
        UserMessage message = (UserMessage) data;
        if (message.getFromUserId() != null && !message.getFromUserId().equals(caller.getCallId())) {
            return false;
        }
        String token = tokenOf(message);
        return TextUtils.isEmpty(token) || caller.getToken() == null || token.equals(caller.getToken());
    }

    @Nullable
    private static String tokenOf(UserMessage message) {
        JsonObject content = JsonUtils.fromJson(message.getContent(), JsonObject.class);
        if (content == null) {
            return null;
        }
        JsonElement token = content.get("token");
        return token != null && !token.isJsonNull() ? token.getAsString() : null;
    }

    @Nullable
    private static JsonObject dataOf(UserMessage message) {
        JsonObject content = JsonUtils.fromJson(message.getContent(), JsonObject.class);
        return content != null && content.has("data") && content.get("data").isJsonObject()
                ? content.getAsJsonObject("data") : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallSignal(EventBusHelper.EventMessage event) {
        switch (event.code) {
            case EVENT_REMOTE_ANSWER: {
                if (incoming || !isThisCall(event.data)) {
                    return;
                }
                JsonObject data = dataOf((UserMessage) event.data);
                if (data == null || !data.has("description")) {
                    return;
                }
                statusView.setText(R.string.webrtc_connecting);
                Intent intent = new Intent(this, WebRtcCallService.class);
                intent.setAction(WebRtcCallService.ACTION_REMOTE_ANSWER);
                intent.putExtra(WebRtcCallService.EXTRA_CALLER_TOKEN, caller.getToken());
                intent.putExtra(WebRtcCallService.EXTRA_REMOTE_DESCRIPTION, data.get("description").getAsString());
                startService(intent);
                break;
            }
            case EVENT_REMOTE_BUSY:
                if (!incoming && isThisCall(event.data)) {
                    sendCommand(WebRtcCallService.ACTION_REMOTE_BUSY);
                }
                break;
            case EVENT_REMOTE_REJECT:
                if (isThisCall(event.data)) {
                    sendCommand(WebRtcCallService.ACTION_REMOTE_REJECT);
                    endAfterDelay(caller.isVideoCallMode() ? R.string.webrtc_remote_deny_video_call : R.string.webrtc_remote_deny_voice_call);
                }
                break;
            case EVENT_REMOTE_FORWARD: {
                if (!isThisCall(event.data)) {
                    return;
                }
                JsonObject data = dataOf((UserMessage) event.data);
                ForwardData forwardData = data != null ? JsonUtils.fromJson(data.toString(), ForwardData.class) : null;
                String forwarded = forwardData != null ? forwardData.getData() : null;
                JsonObject api = forwarded != null && forwarded.trim().startsWith("{")
                        ? JsonUtils.fromJson(forwarded, JsonObject.class) : null;
                if (api != null && api.has("APIName") && "notifySetAnswer".equals(api.get("APIName").getAsString())) {
                    sendCommand(WebRtcCallService.ACTION_REMOTE_NOTIFY_SET_ANSWER);
                } else if (!incoming) {
                    // The far side's call service got the offer and rings.
                    statusView.setText(R.string.webrtc_ringing);
                }
                break;
            }
            case EVENT_REMOTE_HANGUP:
            case EVENT_REMOTE_HANGUP_TOKEN: {
                if (!isThisCall(event.data)) {
                    return;
                }
                Intent intent = new Intent(this, WebRtcCallService.class);
                intent.setAction(WebRtcCallService.ACTION_REMOTE_HANGUP);
                intent.putExtra(WebRtcCallService.EXTRA_CALLER_TOKEN, tokenOf((UserMessage) event.data));
                startService(intent);
                break;
            }
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallState(WebRtcViewModel model) {
        switch (model.getState()) {
            case CALL_UPDATE_DURATION:
                statusView.setText(model.getCallDuration());
                break;
            case CALL_REMOTE_SWITCH:
                if (!model.isRemoteVideoEnabled()) {
                    showVoiceUi();
                }
                break;
            case CALL_BUSY:
                endAfterDelay(R.string.webrtc_busy);
                break;
            case CALL_DISCONNECTED:
                endAfterDelay(R.string.webrtc_no_response);
                break;
            case CALL_REMOTE_HANGUP:
            case CALL_REMOTE_CANCEL:
            case RECIPIENT_UNAVAILABLE:
                endAfterDelay(R.string.webrtc_call_ended);
                break;
            case START_CALL_FAILURE:
            case CONNECTING_REMOTE_FAILURE:
            case CONNECTED_CALL_FAILURE:
                endAfterDelay(R.string.webrtc_call_failure);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRenderers(WebRTCRenderModel model) {
        if (model.getState() == WebRTCRenderModel.State.CALL_CONNECTED) {
            showCallUi();
            statusView.setText(R.string.webrtc_connected);
            if (caller.isVideoCallMode()) {
                showVideo(remoteVideoContainer, model.getRemoteRenderer());
                showVideo(localVideoContainer, model.getLocalRenderer());
            }
        } else if (caller.isVideoCallMode()) {
            showVideo(remoteVideoContainer, model.getLocalRenderer());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackFromMiniWindow(WebRtcUINotifyModel model) {
        speakerOn = model.isSpeakerOn();
        speakerButton.setSelected(speakerOn);
        if (model.isVideoEnabled()) {
            showVideo(remoteVideoContainer, model.getRemoteRenderer());
            showVideo(localVideoContainer, model.getLocalRenderer());
        } else {
            showVoiceUi();
        }
    }

    private static void showVideo(FrameLayout container, @Nullable SurfaceViewRenderer renderer) {
        container.removeAllViews();
        if (renderer == null) {
            return;
        }
        if (renderer.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderer.getParent()).removeView(renderer);
        }
        container.addView(renderer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void endAfterDelay(int textResId) {
        statusView.setText(textResId);
        incomingActions.setVisibility(View.GONE);
        callActions.setVisibility(View.GONE);
        statusView.postDelayed(this::finishCall, END_DELAY_MS);
    }

    /** Leaves the call screen and lets the service release the call. */
    private void finishCall() {
        if (!finishSent && callStarted) {
            finishSent = true;
            if (incoming) {
                OfflineCallManager.getInstance().dismissPendingCall();
            }
            sendCommand(WebRtcCallService.ACTION_LOCAL_ACTIVITY_FINISH);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back keeps the call: it goes on in the mini window.
        if (callStarted && !finishSent) {
            showMiniWindow();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (callStarted && !finishSent) {
            sendCommand(WebRtcCallService.ACTION_LOCAL_ACTIVITY_RESUME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (callStarted && !finishSent && !toMiniWindow) {
            sendCommand(WebRtcCallService.ACTION_LOCAL_ACTIVITY_PAUSE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        stopCallShow();
        localVideoContainer.removeAllViews();
        remoteVideoContainer.removeAllViews();
        super.onDestroy();
    }
}
