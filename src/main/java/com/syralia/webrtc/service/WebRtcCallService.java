/*
 * Runs one WebRTC audio or video call at a time inside an Android service: each intent action is
 * dispatched in onStartCommand onto a fresh background thread, and the handlers move a shared
 * static CallState from IDLE to DIALING or ANSWERING, then CONNECTED or FAILED, and back to IDLE
 * in handleCallActivityFinish. Offers, answers, candidates and hangups leave through
 * CallSignalSender, while UI state leaves as EventBus models. Peer-connection and data-channel
 * callbacks re-enter by starting the service with new actions or by calling handlers directly.
 * Local and remote ICE candidates are buffered until the matching description step, and RxJava
 * timers watch ringing, connecting, network loss and media statistics.
 */
package com.syralia.webrtc.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.storage.SystemVolumeManager;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.ForwardData;
import com.syralia.lib.message.bean.IceUpdate;
import com.syralia.lib.ringtone.audio.AudioRouteManager;
import com.syralia.lib.ringtone.audio.RingtoneSoundPlayer;
import com.syralia.media.manager.MediaManager;
import com.syralia.webrtc.CameraState;
import com.syralia.webrtc.PeerConnectionWrapper;
import com.syralia.webrtc.R;
import com.syralia.webrtc.ThreadExceptionHook;
import com.syralia.webrtc.WebRtcFactoryOptions;
import com.syralia.webrtc.audio.BluetoothStateManager;
import com.syralia.webrtc.audio.WebRTCRingtone;
import com.syralia.webrtc.bean.Caller;
import com.syralia.webrtc.bean.TurnServerInfo;
import com.syralia.webrtc.bean.protobuf.WebRtcDataProtos;
import com.syralia.webrtc.components.WebRtcCallMiniScreen;
import com.syralia.webrtc.data.TurnServerRepository;
import com.syralia.webrtc.events.WebRTCRenderModel;
import com.syralia.webrtc.events.WebRtcUINotifyModel;
import com.syralia.webrtc.events.WebRtcViewModel;
import com.syralia.webrtc.locks.LockManager;
import com.syralia.webrtc.util.AudioManagerProvider;
import com.syralia.webrtc.util.CallHistoryHelper;
import com.syralia.webrtc.util.CallSignalSender;
import com.syralia.webrtc.util.CallThreadUtil;
import com.syralia.webrtc.util.QuickMessageSender;
import app.channel.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * Acts as the observer for the peer connection, its data channel, Bluetooth state and camera
 * changes, so callbacks from those sources land on this instance alongside intent commands. The
 * isFinishing flag is the latch that lets only the first end-of-call event do its work until
 * handleCallActivityFinish clears it again.
 */
public class WebRtcCallService extends Service implements PeerConnection.Observer,
        DataChannel.Observer, BluetoothStateManager.BluetoothStateListener,
        PeerConnectionWrapper.PeerConnectionCallback {
    private static final String TAG = WebRtcCallService.class.getSimpleName();

    /**
     * Label of the data channel that the dialing side creates in processOutgoingCall; the
     * answering side does not create one and instead receives the remote channel in onDataChannel.
     */
    private static final String DATA_CHANNEL_LABEL = "yai";
    /**
     * 远端用户信息
     */
    public static final String EXTRA_REMOTE_CALLER = "remote_caller";

    /**
     * Key for the call id carried by candidate intents; getCallId reads it and
     * handleSendIceCandidate compares it with the current caller's id through
     * CallThreadUtil.isSameCall before sending.
     */
    public static final String EXTRA_CALL_ID = "call_id";

    /**
     * Sender token read by the remote hangup, failure and candidate handlers: an intent whose
     * token is non-empty and differs from the current caller's token is dropped, while a missing
     * or empty token is accepted.
     */
    public static final String EXTRA_CALLER_TOKEN = "caller_token";

    public static final String EXTRA_CALLER_DEVICE_TYPE = "caller_device_type";

    public static final String EXTRA_CALLER_DEVICE_VERSION = "caller_device_version";

    /**
     * Candidate fields: SDP text, media id and m-line index; when the index is absent it is read
     * as 0 both here and in handleRemoteCandidate.
     */
    public static final String EXTRA_ICE_SDP = "ice_sdp";

    public static final String EXTRA_ICE_SDP_MID = "ice_sdp_mid";

    public static final String EXTRA_ICE_SDP_LINE_INDEX = "ice_sdp_line_index";

    public static final String EXTRA_IS_INCOMING = "is_incoming";

    /**
     * Boolean mute flag shared by several actions; for ACTION_DC_VIDEO_STATE it is the inverse of
     * the enabled flag carried in the data-channel message.
     */
    public static final String EXTRA_MUTE_VALUE = "mute_value";

    /**
     * Boolean carried by headset and Bluetooth change intents, where true means plugged in or
     * enabled.
     */
    public static final String EXTRA_ENABLED_VALUE = "enabled_value";

    /**
     * SDP text of the remote offer or answer; the handler wraps it in a SessionDescription whose
     * type follows from the action that carried it.
     */
    public static final String EXTRA_REMOTE_DESCRIPTION = "remote_description";
    public static final String EXTRA_TIMESTAMP = "timestamp";
    public static final String EXTRA_DURATION = "duration";
    /**
     * Read by handleMuteVideo with a default of true; when false, the local video change is
     * applied but not announced over the data channel.
     */
    public static final String EXTRA_NOTIFY_VALUE = "notify_value";
    /**
     * Holds Intent.ACTION_SCREEN_ON or Intent.ACTION_SCREEN_OFF as a string value;
     * handleActivityPause and handleActivityResume fill it in.
     */
    public static final String EXTRA_SCREEN_ON_OFF = "screen_on_off";
    public static final String EXTRA_PAUSE_CALL_TIME = "pause_call_time";

    /**
     * Only acted on while the call is ANSWERING: true silences the ringtone, false restarts it.
     */
    public static final String EXTRA_MUTE_INCOMING_VOICE = "mute_incoming_voice";
    /**
     * 输入框中的快捷消息内容
     */
    public static final String EXTRA_LOCAL_QUICK_MSG = "local_quick_msg";
    /**
     * 本地Call Activity显示模式
     */
    public static final String EXTRA_INCOMING_SHOW_MODE = "local_is_incoming_show_mode";
    /**
     * 本地是否拥有摄像权限
     */
    public static final String EXTRA_HAS_CAMERA_PERMISSION = "LOCAL_HAS_CAMERA_PERMISSION";
    /**
     * 处理当前Activity是否为WebRTC相关主界面
     */
    public static final String EXTRA_PHONE_IS_ACTIVITY_MSG = "PHONE_IS_ACTIVITY_MSG";
    /**
     * 未成功发送的消息内容
     */
    public static final String EXTRA_USER_MESSAGE = "EXTRA_USER_MESSAGE";
    /**
     * 退出当前会话 是否 通知远端会话已断开
     */
    public static final String EXTRA_SEND_HANGUP = "EXTRA_SEND_HANGUP";

    /**
     * Each action name below selects one handler in onStartCommand; ACTION_REMOTE_HANGUP and
     * ACTION_DC_VIDEO_STATE are also raised inside this class from data-channel messages.
     */
    public static final String ACTION_REMOTE_OFFER = "REMOTE_OFFER";

    public static final String ACTION_REMOTE_ANSWER = "REMOTE_ANSWER";

    public static final String ACTION_REMOTE_CANDIDATE = "REMOTE_CANDIDATE";

    public static final String ACTION_REMOTE_HANGUP = "REMOTE_HANGUP";

    public static final String ACTION_REMOTE_BUSY = "REMOTE_BUSY";

    public static final String ACTION_REMOTE_FAILED = "REMOTE_FAILED";

    public static final String ACTION_REMOTE_NOTIFY_SET_ANSWER = "REMOTE_NOTIFY_SET_ANSWER";

    public static final String ACTION_REMOTE_REJECT = "REMOTE_REJECT";

    public static final String ACTION_REMOTE_UNREACH = "REMOTE_UNREACH";

    public static final String ACTION_LOCAL_BUSY = "LOCAL_BUSY";

    public static final String ACTION_LOCAL_OUTGOING_CALL = "LOCAL_OUTGOING_CALL";

    public static final String ACTION_LOCAL_ANSWER_CALL = "LOCAL_ANSWER_CALL";

    public static final String ACTION_LOCAL_HANGUP = "LOCAL_HANGUP";

    public static final String ACTION_LOCAL_DENY_CALL = "LOCAL_DENY_CALL";

    public static final String ACTION_LOCAL_MUTE_AUDIO = "LOCAL_MUTE_AUDIO";

    public static final String ACTION_LOCAL_MUTE_VIDEO = "LOCAL_MUTE_VIDEO";

    public static final String ACTION_LOCAL_MUTE_SPEAKER = "LOCAL_MUTE_SPEAKER";

    public static final String ACTION_LOCAL_FLIP_CAMERA = "LOCAL_FLIP_CAMERA";

    public static final String ACTION_LOCAL_ACTIVITY_FINISH = "LOCAL_ACTIVITY_FINISH";

    public static final String ACTION_LOCAL_ACTIVITY_PAUSE = "LOCAL_ACTIVITY_PAUSE";

    public static final String ACTION_LOCAL_ACTIVITY_RESUME = "LOCAL_ACTIVITY_RESUME";

    public static final String ACTION_LOCAL_ACTIVITY_EXCHANGE_RENDER = "LOCAL_ACTIVITY_EXCHANGE_RENDER";

    public static final String ACTION_LOCAL_MUTE_INCOMING_VOICE = "LOCAL_MUTE_INCOMING_VOICE";

    public static final String ACTION_LOCAL_QUICK_SEND_MSG = "LOCAL_QUICK_SEND_MSG";

    public static final String ACTION_LOCAL_MINI_UPDATE_UI = "LOCAL_MINI_UPDATE_UI";

    public static final String ACTION_LOCAL_OPEN_CAMERA = "LOCAL_OPEN_CAMERA";

    public static final String ACTION_LOCAL_OPEN_MIC = "LOCAL_OPEN_MIC";

    public static final String ACTION_LOCAL_ERROR_SEND = "LOCAL_ERROR_SEND";

    /**
     * Used in onIceCandidate only as the action of a carrier intent passed straight to
     * handleSendIceCandidate; onStartCommand has no branch for it.
     */
    public static final String ACTION_PC_CANDIDATE = "PC_CANDIDATE";

    public static final String ACTION_PC_CONNECTED = "PC_CONNECTED";

    public static final String ACTION_DC_VIDEO_STATE = "DC_VIDEO_STATE";

    /**
     * Failure labels; the matching UI states are posted by handleStartCallFailure,
     * handleConnectingRemoteFailure and handleConnectedCallFailure.
     */
    public static final String START_CALL_FAILURE = "START_CALL_FAILURE";

    public static final String CONNECTING_REMOTE_FAILURE = "CONNECTINT_REMOTE_FAILURE";

    public static final String CONNECTED_CALL_FAILURE = "CONNECTED_CALL_FAILURE";

    /**
     * Raised from EventBus messages with codes 31 and 35 respectively, with
     * EXTRA_PHONE_IS_ACTIVITY_MSG set to false.
     */
    public static final String ACTION_PHONE_CALL_CONNECTED = "PHONE_CALL_CONNECTED";

    public static final String ACTION_PHONE_CALL_HANGUP = "PHONE_CALL_HANGUP";

    /**
     * Dispatched to handleSendHangupOnDataChannel, which only sends the hangup message over the
     * data channel and does no teardown of its own.
     */
    public static final String ACTION_LOGOUT_HANGUP = "LOGOUT_HANGUP";

    /**
     * Raised from an EventBus message with code 34; handleAccountDisable only acts on it while the
     * mini window is showing.
     */
    public static final String ACTION_ACCOUNT_DISABLE = "ACOUNT_DISABLE";
    /**
     * 蓝牙状态改变
     */
    public static final String ACTION_BLUETOOTH_CHANGE = "BLUETOOTH_CHANGE";
    /**
     * 有线耳机状态改变
     */
    public static final String ACTION_WIRED_HEADSET_CHANGE = "WIRED_HEADSET_CHANGE";

    /**
     * Dispatched to handleScreenStateChange, which turns local video off and on while a call is
     * connected.
     */
    public static final String ACTION_SCREEN_STATE = "SCREEN_STATE";

    /**
     * Set on the intent built when the ring timer expires; onStartCommand has no branch for it.
     */
    public static final String ACTION_CHECK_TIMEOUT = "CHECK_TIMEOUT";
    /**
     * 通话超时时间
     */
    public static final int CALL_TIMEOUT_SECONDS = 60;

    /**
     * 通话超时状态定时器  {@link #startRingTimeoutTimer(boolean, long)}
     */
    private static Disposable ringTimeoutDisposable;
    /**
     * 网络异常断开超时计时器 {@link #startNetworkTimeoutTimer()}
     */
    private static Disposable networkTimeoutDisposable;
    /**
     * 异常断开提示计时器 {@link #startWeakNetToastTimer()}
     */
    private static Disposable weakNetToastDisposable;
    /**
     * 连接中计时器 {@link #startConnectingTimer()}
     */
    private static Disposable connectingDisposable;
    /**
     * Turn服务器查询
     */
    private static Disposable turnServerDisposable;
    /**
     * 通话秒数定时器 {@link #startDurationTimer()}
     */
    private static Disposable durationDisposable;
    /**
     * 通话中状态监测计时器 {@link #startStatsObserver()}
     */
    private static Disposable statsDisposable;
    /**
     * 旧的turn服务器结果
     */
    private static IceServerCache iceServerCache;

    /**
     * 当前通话状态
     */
    private static volatile CallState callState = CallState.STATE_IDLE;

    /**
     * Latch set by the first end-of-call handler so that later hangup, busy, reject and failure
     * events for the same call are ignored. handleCallActivityFinish clears it; while it is set,
     * new offers are refused and new outgoing calls are not set up.
     */
    private volatile boolean isFinishing;

    /**
     * True between the call screen's pause and resume actions; onDestroy sends a hangup signal
     * only when the screen was paused during a live call.
     */
    private boolean activityPaused;
    /**
     * 通话时长
     */
    private volatile String callDuration;
    /**
     * 远端Caller
     */
    volatile Caller caller;

    /**
     * Created per call in initializeWebRtc and disposed in releasePeerConnectionFactory, which
     * runs only after the peer connection itself has been disposed.
     */
    private PeerConnectionFactory peerConnectionFactory;

    /**
     * Null before setup and after releaseCallResources. Disposal happens under remoteLock, and the
     * candidate handlers also take remoteLock and check for null, so they do not add candidates to
     * a connection being disposed.
     */
    @Nullable
    private PeerConnectionWrapper peerConnection;
    /**
     * 数据通道
     */
    @Nullable
    private DataChannel dataChannel;
    /**
     * 需要发送给接收方的IceUpdate 列表
     */
    @Nullable
    private List<IceUpdate> pendingLocalIceUpdates;
    /**
     * 接收方IceCandidate 列表
     */
    private List<IceCandidate> pendingRemoteIceCandidates;

    /**
     * Mirrors the wrapper's camera state after every video toggle or flip; reset to DEFAULT on
     * release and included in every UI model that is posted.
     */
    private CameraState cameraState = CameraState.DEFAULT;

    /**
     * Set from data-channel video status messages and reported to the UI; reset to false on
     * release.
     */
    private boolean remoteVideoEnabled = false;

    /**
     * Last Bluetooth state stored by onBluetoothStateChanged; several routing decisions switch to
     * the speaker only when this is false.
     */
    private boolean bluetoothEnabled = false;

    /**
     * Desired microphone state, kept even when no peer connection exists so that
     * handleCallConnected can apply a mute chosen before the call connected; reset to true on
     * release.
     */
    private boolean microphoneEnabled = true;
    /**
     * 本地与远端画面是否已交换
     */
    private boolean renderersSwapped = false;

    /**
     * Becomes true once this side's description has been sent (incoming) or the remote answer has
     * been applied (outgoing); until then onIceCandidate buffers local candidates in
     * pendingLocalIceUpdates.
     */
    private boolean localDescriptionSent = false;

    /**
     * Becomes true in handleLocalAnswerCall or handleRemoteNotifySetAnswer; until then
     * handleRemoteCandidate queues remote candidates in pendingRemoteIceCandidates instead of
     * adding them.
     */
    private boolean remoteDescriptionSet = false;
    /**
     * 是否为来电方
     */
    volatile boolean isIncoming = false;

    /**
     * Guards pendingRemoteIceCandidates and peer-connection disposal, while localLock guards
     * pendingLocalIceUpdates.
     */
    private final Object remoteLock;

    private final Object localLock;

    /**
     * True once the offer has been sent. handleCallActivityFinish sends a hangup signal for an
     * outgoing call only when this is set, and the ring timeout records a plain failure for an
     * outgoing call when it is not.
     */
    private boolean offerSent;

    /**
     * Root EGL context shared by the codec factories and both renderers; it is released together
     * with the factory.
     */
    private EglBase eglBase;
    private EglBase localEglBase;
    private EglBase remoteEglBase;
    /**
     * Renderers created per video call: the local one is handed to the peer-connection wrapper,
     * and the remote one receives the remote video track in onAddStream.
     */
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;
    /**
     * Remote video track kept from onAddStream so handleExchangeRender can move its sink between
     * the two renderers.
     */
    private VideoTrack remoteVideoTrack;

    /**
     * Counters from the previous stats sample, used to turn cumulative counters into per-second
     * rates.
     */
    private StatsSnapshot statsSnapshot;

    private final int retryLimit;

    /**
     * Ensures the connected analytics event is sent only once per call; reset in
     * releaseCallResources.
     */
    private boolean connectedReported;

    /**
     * 是否正在显示通话小窗口
     */
    private boolean miniWindowShown;

    /**
     * 上一次本地候选类型
     */
    private String lastLocalCandidateType;

    /**
     * Ensures the long-ring tip for outgoing calls shows once per ring timer; cleared when that
     * timer stops.
     */
    private boolean timeoutTipShown;

    /**
     * Audio collaborators created in initialize: the ringtone singleton for tones, the route
     * manager for mode, speaker and SCO changes, and the Bluetooth manager that calls back
     * onBluetoothStateChanged.
     */
    private RingtoneSoundPlayer ringtonePlayer;

    private AudioRouteManager audioRouter;

    private BluetoothStateManager bluetoothStateManager;

    /**
     * Moved to IDLE on release and by the uncaught-exception handler registered in initialize.
     */
    private LockManager lockManager;

    private ThreadExceptionHook threadExceptionHook;

    /**
     * Registered once ICE connects and removed on finish or destroy.
     */
    private ScreenStateReceiver screenStateReceiver;

    private HeadsetPlugReceiver headsetPlugReceiver;

    /**
     * Codec support summary built by updateCodecCapabilities and included in the stats diagnostics
     * text.
     */
    private String codecCapabilityInfo;

    /**
     * Serialises incoming-offer, outgoing-call and activity-finish handling, all of which replace
     * or clear the caller and the call state.
     */
    private final Object offerLock;

    /**
     * Sets the starting per-instance values; callDuration starts at "00:00", the same text that
     * releaseCallResources restores after each call.
     */
    public WebRtcCallService() {
        remoteLock = "remoteLock";
        localLock = "localLock";
        offerSent = false;
        statsSnapshot = new StatsSnapshot();
        retryLimit = 5;
        connectedReported = false;
        activityPaused = false;
        codecCapabilityInfo = "";
        lastLocalCandidateType = "default";
        timeoutTipShown = false;
        miniWindowShown = false;
        callDuration = "00:00";
        offerLock = "offerLock";
    }

    /**
     * Throws an AssertionError tagged with the class name for a null value; handleIncomingCall
     * uses it for the caller and the remote description.
     */
    private static void assertNotNull(Object obj) {
        if (obj == null) {
            throw new AssertionError(String.format("%s AssertionError : object is null", TAG));
        }
    }

    /**
     * Creates the audio and lock helpers before registering the headset receiver and the EventBus
     * subscriber, because their callbacks start commands that use those helpers.
     */
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        initialize();
        registerHeadsetPlugReceiver();
        EventBusHelper.register(this);
        miniWindowShown = false;
        super.onCreate();
    }

    /**
     * Ends any live call in an orderly way before the service goes away: media is stopped, a
     * hangup is signalled if the screen was paused mid-call, the mini window is closed, everything
     * is released through handleCallActivityFinish, and then receivers and subscriptions are
     * removed.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        isFinishing = false;

        stopCallMedia();
        // A call still active while the screen is paused is ended explicitly: the hangup signal
        // goes out and a local hangup is recorded in history.
        if (this.activityPaused && this.caller != null && callState != CallState.STATE_IDLE) {
            Log.d(TAG, "onDestroy: sendHangUpMessage");
            CallSignalSender.sendHangup(caller.getCallId(), caller.getMode(), caller.getToken());
            CallHistoryHelper.recordLocalHangup(caller, isIncoming);
        }

        if (miniWindowShown) {
            closeMiniWindow();
        }

        // Passing null means no data-channel hangup; this releases all call resources and resets
        // the state to IDLE.
        handleCallActivityFinish(null);

        unregisterScreenStateReceiver();

        if (threadExceptionHook != null) {
            threadExceptionHook.release();
        }
        // The headset receiver lives for the whole service lifetime, unlike the screen receiver,
        // which exists per connected call.
        if (headsetPlugReceiver != null) {
            unregisterReceiver(headsetPlugReceiver);
            headsetPlugReceiver = null;
        }
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
            screenStateReceiver = null;
        }
        bluetoothStateManager.unregister();
        cancelCallNotification();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The service is only started with intents; binding is not offered and returns null.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return null;
    }

    /**
     * Each command runs on its own thread from Schedulers.newThread, so handlers can run
     * concurrently; only the incoming-offer, outgoing-call and activity-finish handlers are
     * serialised by offerLock. A null intent or action is ignored, and START_NOT_STICKY means the
     * system does not recreate the service with a null intent after killing it.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        Log.d(TAG, "onStartCommand=" + intent.getAction());
        // The emitter is never signalled; the lambda only moves the dispatch onto the subscribe
        // thread, and because subscribe may throw, checked exceptions such as the one declared by
        // handleRemoteHangup are allowed inside it.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            if (intent.getAction().equals(ACTION_REMOTE_OFFER)) {
                // Incoming offers and outgoing calls both take offerLock, so only one at a time
                // can initialise the caller and per-call state.
                synchronized (this.offerLock) {
                    handleIncomingCall(intent);
                }
            } else if (intent.getAction().equals(ACTION_LOCAL_OUTGOING_CALL)) {
                synchronized (this.offerLock) {
                    handleOutgoingCall(intent);
                }
            } else if (intent.getAction().equals(ACTION_LOCAL_ANSWER_CALL)) {
                handleLocalAnswerCall();
            } else if (intent.getAction().equals(ACTION_REMOTE_ANSWER)) {
                handleRemoteAnswer(intent);
            } else if (intent.getAction().equals(ACTION_REMOTE_CANDIDATE)) {
                handleRemoteCandidate(intent);
            } else if (intent.getAction().equals(ACTION_REMOTE_NOTIFY_SET_ANSWER)) {
                handleRemoteNotifySetAnswer(intent);
            } else if (intent.getAction().equals(ACTION_PC_CONNECTED)) {
                handleCallConnected(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_OPEN_CAMERA)) {
                handleOpenCamera(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_OPEN_MIC)) {
                handleOpenMic(intent);
            } else if (intent.getAction().equals(ACTION_DC_VIDEO_STATE)) {
                handleRemoteVideoMute(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_MUTE_VIDEO)) {
                handleMuteVideo(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_MUTE_AUDIO)) {
                handleMuteAudio(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_FLIP_CAMERA)) {
                handleFlipCamera(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_ACTIVITY_EXCHANGE_RENDER)) {
                handleExchangeRender(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_MUTE_INCOMING_VOICE)) {
                handleMuteIncomingVoice(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_QUICK_SEND_MSG)) {
                showMiniWindow(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_MINI_UPDATE_UI)) {
                handleMiniUpdateUi(intent);
            } else if (intent.getAction().equals(ACTION_WIRED_HEADSET_CHANGE)) {
                handleWiredHeadsetChange(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_MUTE_SPEAKER)) {
                handleMuteSpeaker(intent);
            } else if (intent.getAction().equals(ACTION_SCREEN_STATE)) {
                handleScreenStateChange(intent);
            } else if (intent.getAction().equals(ACTION_BLUETOOTH_CHANGE)) {
                handleBluetoothChange(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_HANGUP)) {
                handleLocalHangup(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_DENY_CALL)) {
                handleLocalDenyCall(intent);
            } else if (intent.getAction().equals(ACTION_REMOTE_REJECT)) {
                handleRemoteReject(intent);
            } else if (intent.getAction().equals(ACTION_REMOTE_BUSY)) {
                handleRemoteBusy(intent);
            } else if (intent.getAction().equals(ACTION_REMOTE_HANGUP)) {
                handleRemoteHangup(intent);
            } else if (intent.getAction().equals(ACTION_LOGOUT_HANGUP)) {
                handleSendHangupOnDataChannel(intent);
            } else if (intent.getAction().equals(ACTION_REMOTE_UNREACH)) {
                handleRemoteUnreach(intent);
            } else if (intent.getAction().equals(ACTION_ACCOUNT_DISABLE)) {
                handleAccountDisable(intent);
            } else if (intent.getAction().equals(ACTION_REMOTE_FAILED)) {
                handleRemoteFailed(intent);
            } else if (intent.getAction().equals(ACTION_PHONE_CALL_HANGUP)) {
                handlePhoneCallHangup(intent);
            } else if (intent.getAction().equals(ACTION_PHONE_CALL_CONNECTED)) {
                handlePhoneCallConnected(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_ERROR_SEND)) {
                handleLocalErrorSend(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_ACTIVITY_FINISH)) {
                // Finishing also takes offerLock, so teardown cannot interleave with the
                // synchronous part of call setup.
                synchronized (this.offerLock) {
                    handleCallActivityFinish(intent);
                }
            } else if (intent.getAction().equals(ACTION_LOCAL_ACTIVITY_RESUME)) {
                handleActivityResume(intent);
            } else if (intent.getAction().equals(ACTION_LOCAL_ACTIVITY_PAUSE)) {
                handleActivityPause(intent);
            } else {
                Log.d(TAG, "subscribe: ERROR: no command!");
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
        return START_NOT_STICKY;
    }

    /**
     * Per-service memory of the last stats sample. Double.MIN_VALUE in the timestamp fields means
     * there was no earlier sample or toast, and the low-fps counters hold how many consecutive
     * one-second samples were slow.
     */
    private class StatsSnapshot {
        //上一次RTCStats数据时间戳
        public double lastTimestampUs = Double.MIN_VALUE;

        //上一次本地视频分辨率：height
        public long localFrameHeight = 0L;
        //上一次本地视频分辨率：width
        public long localFrameWidth = 0L;
        //上一次发送的视频帧数
        public long framesSent = 0L;
        //上一次发送的视频流量
        public long videoBytesSent = 0L;
        //上一次发送的音频流量
        public long audioBytesSent = 0L;
        //上一次远端视频分辨率：height
        public long remoteFrameHeight = 0L;
        //上一次远端视频分辨率：width
        public long remoteFrameWidth = 0L;
        //上一次接收的视频帧数
        public long framesReceived = 0L;
        //上一次接收的视频流量
        public long videoBytesReceived = 0L;
        //上一次接收的音频流量
        public long audioBytesReceived = 0L;
        //上一次接收视频包个数
        public long videoPacketsReceived = 0L;
        //上一次接收音频包个数
        public long audioPacketsReceived = 0L;
        //上一次视频丢包数
        public long videoPacketsLost = 0L;
        //上一次音频丢包数
        public long audioPacketsLost = 0L;

        //上一次Toast弱网提示时间戳
        public double lastToastTimeUs = Double.MIN_VALUE;

        //远端视频持续低帧数次数
        public int remoteLowFpsCount = 0;

        //本地视频持续低帧数次数
        public int localLowFpsCount = 0;
    }

    /**
     * Last fetched ICE server list with its fetch time; isIceServerCacheExpired treats it as valid
     * for 30 seconds, during which both call directions reuse it.
     */
    private class IceServerCache {
        LinkedList<PeerConnection.IceServer> servers;
        /**
         * 获取结果时的时间戳
         */
        long fetchedAtMs;
    }

    /**
     * Held in a static field shared by all instances: IDLE or FAILED means free (see isCallIdle),
     * DIALING is set for outgoing calls and ANSWERING for incoming ones, CONNECTED is set once ICE
     * connects, and handleCallActivityFinish returns the state to IDLE.
     */
    private enum CallState {
        /**
         * 空闲状态
         */
        STATE_IDLE,
        /**
         * 正在拨号
         */
        STATE_DIALING,
        /**
         * 正在应答
         */
        STATE_ANSWERING,
        /**
         * 已连接
         */
        STATE_CONNECTED,

        /**
         * 失败
         */
        STATE_FAILED
    }

    /**
     * FAILED counts as idle here, so after a failure the setup callbacks that test isCallIdle
     * stop, and handleBluetoothChange disables SCO instead of enabling it.
     */
    public static boolean isCallIdle() {
        return callState == CallState.STATE_IDLE ||
                callState == CallState.STATE_FAILED;
    }

    /**
     * Registered through ThreadExceptionHook in initialize; an uncaught exception sets the lock
     * manager back to IDLE.
     */
    private static class ReleaseOnUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private final LockManager lockManager;

        private ReleaseOnUncaughtExceptionHandler(LockManager lockManager) {
            this.lockManager = lockManager;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            Log.e(TAG, "Uncaught exception - releasing proximity lock", throwable);
            lockManager.setState(LockManager.PhoneState.IDLE);
        }
    }

    /**
     * Records the pause for onDestroy and reuses the screen-off path: the re-sent
     * ACTION_SCREEN_STATE turns local video off if the call is connected and no mini window is
     * active.
     */
    private void handleActivityPause(final Intent intent) {
        activityPaused = true;
        Intent intent1 = new Intent(this, WebRtcCallService.class);
        intent1.setAction(ACTION_SCREEN_STATE);
        intent1.putExtra(EXTRA_SCREEN_ON_OFF, Intent.ACTION_SCREEN_OFF);
        startService(intent1);
    }

    /**
     * Mirrors handleActivityPause with the screen-on value, which turns video back on for
     * video-mode calls.
     */
    private void handleActivityResume(final Intent intent) {
        activityPaused = false;
        Intent intent1 = new Intent(this, WebRtcCallService.class);
        intent1.setAction(ACTION_SCREEN_STATE);
        intent1.putExtra(EXTRA_SCREEN_ON_OFF, Intent.ACTION_SCREEN_ON);
        startService(intent1);
    }

    /**
     * 异步创建WebRTC画面.
     */
    private void createSurfaceRenderersAsync() {
        // Renderer creation is handed to CallThreadUtil's executor, so the caller continues
        // immediately and the renderer fields are filled in later.
        CallThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                createSurfaceRenderers(WebRtcCallService.this);
            }
        });
    }

    /**
     * Turns on WebRTC's own echo cancellation, noise suppression and gain control where the device
     * supports them, then creates the root EGL context before the factory, because the codec
     * factories are built from that context.
     */
    private void initializeWebRtc(Context context) {
        if (WebRtcAudioUtils.isAcousticEchoCancelerSupported()) {
            //AEC
            Log.d(TAG, "initializeWebRtc: \u5f00\u542faec\u7b97\u6cd5");
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        }
        if (WebRtcAudioUtils.isNoiseSuppressorSupported()) {
            //NS
            Log.d(TAG, "initializeWebRtc: \u5f00\u542fans\u7b97\u6cd5");
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
        }
        if (WebRtcAudioUtils.isAutomaticGainControlSupported()) {
            //AGC
            Log.d(TAG, "initializeWebRtc: \u5f00\u542fagc\u7b97\u6cd5");
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        }

        this.eglBase = EglBase.create();
        this.peerConnectionFactory = this.createPeerConnectionFactory(context, this.eglBase);
    }

    /**
     * Both renderers share the root EGL context, so initializeWebRtc must have created eglBase
     * before this runs.
     */
    public void createSurfaceRenderers(Context context) {
        this.localRenderer = new SurfaceViewRenderer(context);
        this.localRenderer.init(this.eglBase.getEglBaseContext(), null);
        this.remoteRenderer = new SurfaceViewRenderer(context);
        this.remoteRenderer.init(this.eglBase.getEglBaseContext(), null);
    }

    /**
     * Can run more than once: each renderer is released only if it is present, and the field is
     * then nulled.
     */
    public void releaseSurfaceRenderers() {
        if (this.localRenderer != null) {
            this.localRenderer.release();
            this.localRenderer = null;
        }

        if (this.remoteRenderer != null) {
            this.remoteRenderer.release();
            this.remoteRenderer = null;
        }
    }

    /**
     * Builds the codec summary from the remote description (first argument) and this side's
     * description (second). parseCodecCapabilities must return Boolean values under findH265,
     * findVP9, findH264 and findVP8 for both, because the casts unbox them.
     */
    private void updateCodecCapabilities(SessionDescription description, SessionDescription localDescription) {
        Map<String, Object> remoteCodec = peerConnection.parseCodecCapabilities(description.description);
        Map<String, Object> localCodec = peerConnection.parseCodecCapabilities(localDescription.description);
        codecCapabilityInfo = String.format(Locale.CHINA,
                "\u672c\u7aef\u7f16\u7801\u80fd\u529b: H265 = %s vp9 = %s\r\n"
                        + "\u8fdc\u7aef\u7f16\u7801\u80fd\u529b: H265 = %s vp9 = %s\r\n"
                        + "\u672c\u7aef\u7f16\u7801\u80fd\u529b: H264 = %s vp8 = %s\r\n"
                        + "\u8fdc\u7aef\u7f16\u7801\u80fd\u529b: H264 = %s vp8 = %s",
                (boolean) localCodec.get("findH265") ? "true" : "false",
                (boolean) localCodec.get("findVP9") ? "true" : "false",
                (boolean) remoteCodec.get("findH265") ? "true" : "false",
                (boolean) remoteCodec.get("findVP9") ? "true" : "false",
                (boolean) localCodec.get("findH264") ? "true" : "false",
                (boolean) localCodec.get("findVP8") ? "true" : "false",
                (boolean) remoteCodec.get("findH264") ? "true" : "false",
                (boolean) remoteCodec.get("findVP8") ? "true" : "false");
    }

    /**
     * Repeats of the current state are ignored. A new state is always stored, but the route change
     * is only dispatched while the app is in the foreground.
     */
    @Override
    public void onBluetoothStateChanged(boolean enabled) {
        if (bluetoothEnabled == enabled) {
            return;
        }
        bluetoothEnabled = enabled;
        Log.i(TAG, "BluetoothStateManager : StateChanged: " + enabled);
        if (!AppForegroundHelper.isForeground(BaseApplication.getAppContext())) {
            return;
        }
        Intent intent1 = new Intent(this, WebRtcCallService.class);
        intent1.setAction(ACTION_BLUETOOTH_CHANGE);
        intent1.putExtra(EXTRA_ENABLED_VALUE, enabled);
        startService(intent1);
    }

    /**
     * EventBus delivers every EventMessage to each of these three subscribers; each one filters on
     * its own code and turns the event into a service intent, so the work runs on the service's
     * command threads.
     */
    @Subscribe
    public void onAcountDisable(EventBusHelper.EventMessage eventMessage) {
        if (eventMessage.code != 34) {
            return;
        }
        LogUtils.logDebug("onAcountDisable EVENT_FORCE_LOGOUT");
        Intent intent1 = new Intent(BaseApplication.getAppContext(), WebRtcCallService.class);
        intent1.setAction(ACTION_ACCOUNT_DISABLE);
        BaseApplication.getAppContext().startService(intent1);
    }

    @Subscribe
    public void onPhoneCallConnected(EventBusHelper.EventMessage eventMessage) {
        if (eventMessage.code != 31) {
            return;
        }
        LogUtils.logDebug("onPhoneCallConnected: ");
        Intent intent1 = new Intent(BaseApplication.getAppContext(), WebRtcCallService.class);
        intent1.setAction(ACTION_PHONE_CALL_CONNECTED);
        intent1.putExtra(EXTRA_PHONE_IS_ACTIVITY_MSG, false);
        BaseApplication.getAppContext().startService(intent1);
    }

    @Subscribe
    public void onPhoneCallIsHangup(EventBusHelper.EventMessage eventMessage) {
        if (eventMessage.code != 35) {
            return;
        }
        LogUtils.logDebug("onPhoneCallIsHangup: ");
        Intent intent1 = new Intent(BaseApplication.getAppContext(), WebRtcCallService.class);
        intent1.setAction(ACTION_PHONE_CALL_HANGUP);
        // false here marks the event as not coming from the call screen, so handlePhoneCallHangup
        // acts only while the mini window is showing.
        intent1.putExtra(EXTRA_PHONE_IS_ACTIVITY_MSG, false);
        BaseApplication.getAppContext().startService(intent1);
    }

    /**
     * Ignored once the call is finishing. All remote audio tracks are enabled; a video track is
     * kept only when the stream has exactly one, and it is attached to the remote renderer only if
     * that renderer already exists.
     */
    @Override
    public void onAddStream(MediaStream mediaStream) {
        LogUtils.logDebug("[WebRTC-peer\u56de\u8c03]:onAddStream:" + mediaStream);
        if (isFinishing) {
            return;
        }
        for (AudioTrack remoteAudioTrack : mediaStream.audioTracks) {
            remoteAudioTrack.setEnabled(true);
        }
        if (mediaStream.videoTracks != null && mediaStream.videoTracks.size() == 1) {
            VideoTrack videoTrack = mediaStream.videoTracks.get(0);
            videoTrack.setEnabled(true);
            this.remoteVideoTrack = videoTrack;
            if (this.remoteRenderer != null) {
                // 远程摄像头画面
                videoTrack.addSink(this.remoteRenderer);
            }

        }
    }

    /**
     * This and the following peer-connection callbacks up to onRenegotiationNeeded only log;
     * remote media is handled in onAddStream.
     */
    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        LogUtils.logDebug("[WebRTC-peer\u56de\u8c03]:onAddTrack: " + mediaStreams);
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        LogUtils.logDebug("[WebRTC-peer\u56de\u8c03]:onSignalingChange: " + signalingState);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
        LogUtils.logDebug("[WebRTC-peer\u56de\u8c03]:onIceConnectionReceivingChange:" + receiving);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        LogUtils.logDebug("[WebRTC-peer\u56de\u8c03]:onIceGatheringChange:" + iceGatheringState);
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        LogUtils.logDebug("[WebRTC-peer\u56de\u8c03]:onRemoveStream:" + mediaStream);
    }

    @Override
    public void onRenegotiationNeeded() {
        LogUtils.logDebug("onRenegotiationNeeded");
    }

    /**
     * Called on the answering side, where the channel comes from the remote offer; storing it lets
     * this side send hangup and video-status messages too.
     */
    @Override
    public void onDataChannel(DataChannel channel) {
        LogUtils.logDebug("[WebRTC-P2P\u901a\u4fe1]\u6765\u7535\u65b9onDataChannel\u56de\u8c03\u53d6\u5f97DataChannel, \u901a\u9053\u540d"
                + channel.label());
        dataChannel = channel;
        channel.registerObserver(this);

    }

    /**
     * Before localDescriptionSent, candidates are buffered as IceUpdate objects under localLock;
     * afterwards each one is sent at once. A candidate that arrives after release, when the buffer
     * is null, is dropped.
     */
    @Override
    public void onIceCandidate(IceCandidate candidate) {
        LogUtils.logDebug(String.format("onIceCandidate: %s %d %s", candidate.sdpMid, candidate.sdpMLineIndex,
                candidate.sdp));
        if (isFinishing) {
            return;
        }
        if (localDescriptionSent) {
            LogUtils.logDebug("sendLocalCandidate");
            if (caller != null) {
                // The intent is only a carrier for handleSendIceCandidate, which is called
                // directly rather than through startService.
                Intent intent = new Intent(this, WebRtcCallService.class);
                intent.setAction(ACTION_PC_CANDIDATE);
                intent.putExtra(EXTRA_ICE_SDP_MID, candidate.sdpMid);
                intent.putExtra(EXTRA_ICE_SDP_LINE_INDEX, candidate.sdpMLineIndex);
                intent.putExtra(EXTRA_ICE_SDP, candidate.sdp);
                intent.putExtra(EXTRA_CALL_ID, caller.getCallId());
                handleSendIceCandidate(intent);
            }
        } else {
            LogUtils.logDebug("LocalCandidate buffer");
            synchronized (localLock) {
                if (pendingLocalIceUpdates != null) {
                    IceUpdate iceUpdate = new IceUpdate();
                    iceUpdate.setSdpMid(candidate.sdpMid);
                    iceUpdate.setSdpMlineIndex(candidate.sdpMLineIndex);
                    iceUpdate.setSdp(candidate.sdp);
                    pendingLocalIceUpdates.add(iceUpdate);
                }
            }
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        LogUtils.logDebug("[WebRTC-peer\u56de\u8c03]:onIceCandidatesRemoved:"
                + (candidates != null ? Integer.valueOf(candidates.length) : null));
    }

    /**
     * CONNECTED stops the connecting and loss timers, marks the call connected and starts stats.
     * DISCONNECTED starts the 60-second loss timer and weak-network toasts unless the call is
     * finishing; FAILED starts them only for a call that was already connected. COMPLETED and all
     * other states change nothing.
     */
    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        LogUtils.logDebug("[WebRTC-P2P\u901a\u4fe1]:onIceConnectionChange:" + state);
        if (state == PeerConnection.IceConnectionState.CONNECTED) {
            stopConnectingTimer();
            stopNetworkTimeoutTimer();
            stopWeakNetToastTimer();
            Intent intent = new Intent(this, WebRtcCallService.class);
            intent.setAction(ACTION_PC_CONNECTED);
            // Called directly; handleCallConnected returns early when the call is already
            // connected, so a reconnect after DISCONNECTED does not replay the connect tone or
            // restart the duration timer.
            handleCallConnected(intent);
            registerScreenStateReceiver();
            // Restarting the stats observer resets lastLocalCandidateType, so the bitrate is
            // chosen again for the new network path.
            startStatsObserver();
        } else if (state != PeerConnection.IceConnectionState.COMPLETED) {
            if (state == PeerConnection.IceConnectionState.DISCONNECTED) {
                stopStatsObserver();
                if (!isFinishing) {
                    startNetworkTimeoutTimer();
                    startWeakNetToastTimer();
                }
            } else if (state == PeerConnection.IceConnectionState.FAILED) {
                stopStatsObserver();
                if (callState == CallState.STATE_CONNECTED) {
                    startNetworkTimeoutTimer();
                    startWeakNetToastTimer();
                }
            }
        }
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
        LogUtils.logDebug("[WebRTC-P2P\u901a\u4fe1] datachannel onBufferedAmountChange: " + previousAmount);
    }

    @Override
    public void onStateChange() {
        LogUtils.logDebug("[WebRTC-P2P\u901a\u4fe1] datachannel onStateChange");
    }

    /**
     * Decodes one protobuf Data message from the data channel. Messages with the connected field
     * set are ignored; a hangup becomes ACTION_REMOTE_HANGUP, and a video status becomes
     * ACTION_DC_VIDEO_STATE with the mute flag set opposite to the enabled flag that was sent.
     * Bytes that fail to decode are logged and dropped.
     */
    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        LogUtils.logDebug("[WebRTC-peer\u56de\u8c03]:onMessage...");
        try {
            // Copies the remaining bytes into an array, which also advances the buffer's position.
            byte[] bytes = new byte[buffer.data.remaining()];
            buffer.data.get(bytes);
            WebRtcDataProtos.Data data = WebRtcDataProtos.Data.parseFrom(bytes);
            if (!data.hasConnected()) {
                if (data.hasHangup()) {
                    LogUtils.logDebug("hasHangup...");
                    Intent intent = new Intent(this, WebRtcCallService.class);
                    intent.setAction(ACTION_REMOTE_HANGUP);
                    startService(intent);
                    // While the mini window is showing, the remote hangup is also announced with a
                    // toast.
                    if (miniWindowShown) {
                        showToast(R.string.webrtc_remote_hangup_call_over, Toast.LENGTH_SHORT);
                    }
                } else if (data.hasVideoStreamingStatus()) {
                    LogUtils.logDebug("hasVideoStreamingStatus...");
                    Intent intent = new Intent(this, WebRtcCallService.class);
                    intent.setAction(ACTION_DC_VIDEO_STATE);
                    intent.putExtra(EXTRA_CALL_ID, data.getVideoStreamingStatus().getId());
                    intent.putExtra(EXTRA_MUTE_VALUE, !data.getVideoStreamingStatus().getEnabled());
                    startService(intent);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            Log.w(TAG, e);
        }
    }

    /**
     * Registered for the whole service lifetime in onCreate; both branches filter the system
     * headset-plug broadcast, using the AudioManager constant on Lollipop and later.
     */
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerReceiver(headsetPlugReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        } else {
            registerReceiver(headsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }
    }

    /**
     * Maps the broadcast's state extra to a boolean: 0 means unplugged, and any other value,
     * including the -1 default for a missing extra, is treated as plugged.
     */
    private static class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("state", -1);
            Intent intent1 = new Intent(context, WebRtcCallService.class);
            intent1.setAction(ACTION_WIRED_HEADSET_CHANGE);
            intent1.putExtra(EXTRA_ENABLED_VALUE, state != 0);
            context.startService(intent1);
        }
    }

    /**
     * Called both at finish and in onDestroy; nulling the field makes the second call do nothing.
     */
    private void unregisterScreenStateReceiver() {
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
            screenStateReceiver = null;
        }
    }

    /**
     * Its onReceive body is empty; screen-based video toggling is driven by the
     * ACTION_SCREEN_STATE intents sent from handleActivityPause and handleActivityResume.
     */
    private static class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
        }
    }

    /**
     * Registers at most once per connected call; a null field marks that no receiver is currently
     * active.
     */
    private void registerScreenStateReceiver() {
        if (this.screenStateReceiver == null) {
            this.screenStateReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(this.screenStateReceiver, filter);
        }
    }

    /**
     * Both open actions dereference peerConnection without a check, so a connection must already
     * exist; opening the camera also turns audio on.
     */
    private void handleOpenMic(Intent intent) {
        peerConnection.setAudioEnabled(true);
    }

    private void handleOpenCamera(Intent intent) {
        peerConnection.setVideoEnabled(true);
        peerConnection.setAudioEnabled(true);
    }

    /**
     * Posts the duration text together with the current media flags so subscribers can redraw the
     * whole call state.
     */
    private void postCallDuration(String callTime) {
        WebRtcViewModel eventStatus = new WebRtcViewModel(WebRtcViewModel.State.CALL_UPDATE_DURATION,
                caller, cameraState, remoteVideoEnabled, bluetoothEnabled, microphoneEnabled, null, callTime);
        EventBus.getDefault().post(eventStatus);
    }

    /**
     * Moves to the main thread (the emitted value is ignored) to switch an open mini window to its
     * voice view. It casts MediaManager's child view, so a WebRtcCallMiniScreen must be showing;
     * the click listener is then replaced with MiniWindowRestoreAction.
     */
    @SuppressLint("CheckResult")
    private void switchMiniWindowToVoice() {
        Observable.create(emitter -> emitter.onNext("1z2"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    final MediaManager mediaManager = MediaManager.getInstance();
                    WebRtcCallMiniScreen webRtcCallMiniScreen = (WebRtcCallMiniScreen) mediaManager.getChildView();
                    webRtcCallMiniScreen.showVoiceView();
                    mediaManager.release();
                    webRtcCallMiniScreen.setOnMiniWindowViewClickListener(new MiniWindowRestoreAction(WebRtcCallService.this));
                });
    }

    /**
     * Clears the renderer touch listeners for video calls, hides the window on the main thread,
     * and resets both the service flag and CallFlags.active, which handleScreenStateChange reads.
     * The caller must still be set when this runs.
     */
    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    final void closeMiniWindow() {
        if (this.caller.isVideoCallMode()) {
            if (this.localRenderer != null) {
                this.localRenderer.setOnTouchListener(null);
            }

            if (this.remoteRenderer != null) {
                this.remoteRenderer.setOnTouchListener(null);
            }
        }

        Observable.create(emitter -> emitter.onNext("1z2"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> MediaManager.getInstance().hide());
        miniWindowShown = false;
        CallFlags.active = false;
    }

    /**
     * Throttles weak-network toasts to one per 5 seconds of stats time: it shows the toast and
     * returns true if none was shown before (Double.MIN_VALUE) or at least 5 s have passed.
     * Example: last toast at 10,000,000 µs and now 13,000,000 µs gives 3 s, so it returns false
     * and the caller keeps the old timestamp.
     */
    private boolean toastWeakNetTips(double lastWeakPostTimeUs, final double curTimeUs, String weakNetTips) {
        double diffSeconds = (curTimeUs - lastWeakPostTimeUs) / 1E06;

        LogUtils.logDebug(String.format("startPcStatsObserve toastWeakNetTips: diffToastTimeS = %d", (int) diffSeconds));
        if (lastWeakPostTimeUs != Double.MIN_VALUE && !(diffSeconds >= 5.0)) {
            return false;
        }
        showToastText(weakNetTips, Toast.LENGTH_SHORT);
        return true;
    }

    /**
     * true routes audio with routeToBluetooth; false switches to the speaker unless Bluetooth is
     * enabled, in which case the route is left as it is.
     */
    private void handleMuteSpeaker(Intent intent) {
        boolean muted = intent.getBooleanExtra(EXTRA_MUTE_VALUE, false);
        LogUtils.logDebug("handleSetMuteSpeaker:muted= " + muted);

        if (muted) {
            audioRouter.routeToBluetooth();
        } else {
            if (!this.bluetoothEnabled) {
                audioRouter.routeToSpeaker();
            }
        }
    }

    /**
     * Starts at most one duration ticker. Observable.interval emits 0 after the first second, 1
     * after the second and so on; each value is formatted by TimeFormatter and posted on the main
     * thread, and the latest text is kept for the history records.
     */
    private void startDurationTimer() {
        if (durationDisposable != null) {
            return;
        }
        durationDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long seconds) throws Exception {
                        callDuration = TimeFormatter.formatSecondsPadded(seconds, false);
                        postCallDuration(callDuration);
                    }
                });
    }

    /**
     * Flips only while the camera is on and a connection exists; the new camera state is then read
     * back from the wrapper.
     */
    private void handleFlipCamera(Intent intent) {
        if (isFinishing) {
            return;
        }
        if (cameraState.isCameraOn() && peerConnection != null) {
            LogUtils.logDebug("handleSetCameraFlip()...");

            peerConnection.switchCamera(this, eglBase);
            cameraState = peerConnection.getCameraState();
        }
    }

    /**
     * Sends the current renderers and speaker state with the video flag so subscribers can rebuild
     * their view after the mini window; audioRouter must already exist.
     */
    private void postMiniWindowUiUpdate(boolean isVideo) {
        EventBus.getDefault().post(new WebRtcUINotifyModel(
                WebRtcUINotifyModel.State.UPDATE_UI_AFTER_MINI_WINDOW, caller, bluetoothEnabled, isVideo,
                audioRouter.isSpeakerphoneOn(), localRenderer, remoteRenderer));

    }

    /**
     * Acts only when enabled is false, that is, Bluetooth is off. CONNECTED: video calls go to the
     * speaker and voice calls through routeToBluetooth. DIALING or ANSWERING: an outgoing voice
     * call gets communication mode plus routeToBluetooth, and anything else gets the speaker. IDLE
     * and FAILED leave routing unchanged.
     */
    private void updateSoundMode(Boolean enabled) {
        if (!enabled) {
            if (!callState.equals(CallState.STATE_ANSWERING) && !callState.equals(CallState.STATE_DIALING)) {
                if (callState.equals(CallState.STATE_CONNECTED)) {
                    if (caller.isVideoCallMode()) {
                        audioRouter.routeToSpeaker();
                    } else {
                        audioRouter.routeToBluetooth();
                    }
                }
            } else if (!isIncoming && caller.isVoiceCallMode()) {
                audioRouter.setCommunicationMode();
                audioRouter.routeToBluetooth();
            } else {
                audioRouter.routeToSpeaker();
            }
        }
    }

    /**
     * Second half of dialing, run once ICE servers are known: builds the factory and connection,
     * creates the data channel, creates and applies the offer, sends it and sets offerSent. A
     * PeerConnectionException ends in handleStartCallFailure without a failure signal to the
     * remote side.
     */
    void processOutgoingCall(LinkedList<PeerConnection.IceServer> iceServers, Caller caller) {
        LogUtils.logDebug("OnQueryResultSuccessListener: ");
        try {
            initializeWebRtc(this);
            //本地视频流的创建
            if (caller.isVideoCallMode()) {
                createSurfaceRenderersAsync();
            }
            peerConnection = new PeerConnectionWrapper(this, peerConnectionFactory, this,
                    localRenderer, iceServers, this,
                    caller.isVoiceCallMode(), eglBase);
            peerConnection.setVideoEnabled(caller.isVideoCallMode());
            cameraState = peerConnection.getCameraState();
            // The dialing side creates the channel before createOffer so that the data channel is
            // negotiated in the offer; the answering side gets it through onDataChannel.
            dataChannel = peerConnection.createDataChannel(DATA_CHANNEL_LABEL);
            dataChannel.registerObserver(this);

            LogUtils.logDebug("[WebRTC-\u4fe1\u4ee4\u4ea4\u6362]\u62e8\u53f7\u65b9\u5c06offer\u4fe1\u4ee4\u53d1\u9001\u7ed9\u6765\u7535\u65b9token="
                    + caller.getToken());
            SessionDescription offer = peerConnection.createOffer(new MediaConstraints());

            peerConnection.setDescription(offer);
            peerConnection.applyLocalSdp(offer);
            CallSignalSender.sendOffer(caller.getCallId(), offer.description, caller.getMode(), caller.getToken());
            this.offerSent = true;
            postLocalCameraRenderReady();
            reportConnectingMode(false);
        } catch (PeerConnectionWrapper.PeerConnectionException e) {
            e.printStackTrace();
            LogUtils.logError("OnQueryResultSuccessListener creat offer", e);
            handleStartCallFailure(false);
        }
    }

    /**
     * Sends the analytics event for the connecting phase, with the platform stored under a key
     * that names this side's role: answer for incoming calls, offer for outgoing ones.
     */
    private void reportConnectingMode(boolean isReceiver) {
        LogUtils.logDebug("reportConnectingMode: isReciver = " + isReceiver);
        String eventId = isReceiver ? "webrtc_in_connecting" : "webrtc_out_connecting";
        HashMap<String, String> map = new HashMap<>();
        if (isReceiver) {
            map.put("answer_platform", "android");
        } else {
            map.put("offer_platform", "android");
        }
        AnalyticsTracker.trackEventWithMap(getApplicationContext(), eventId, map);
    }

    /**
     * Posts the current camera state and renderers so the UI can show the local preview as soon as
     * the offer or answer has been sent.
     */
    private void postLocalCameraRenderReady() {
        WebRTCRenderModel webRTCRenderModel = new WebRTCRenderModel(
                WebRTCRenderModel.State.LOCAL_CAMERA_RENDER_READY,
                caller,
                cameraState,
                localRenderer,
                remoteRenderer,
                bluetoothEnabled
        );
        EventBus.getDefault().post(webRTCRenderModel);
    }

    /**
     * Acts only while the mini window is showing and a call is live and not finishing. An
     * unanswered incoming call is denied; otherwise a connected call first gets a data-channel
     * hangup and then the local hangup path runs. Either way the call is then finished.
     */
    private void handleAccountDisable(final Intent intent) {
        if (miniWindowShown && !isCallIdle() && !isFinishing) {
            if (isIncoming && callState != CallState.STATE_CONNECTED) {
                handleLocalDenyCall(null);
            } else {
                if (callState == CallState.STATE_CONNECTED) {
                    handleSendHangupOnDataChannel(null);
                }
                handleLocalHangup(null);
            }
            handleCallActivityFinish(null);
        }
    }

    /**
     * isFinishing is set before the state check, so every later end event is ignored after a busy
     * message. For the call being dialed, it records busy, plays the busy tone with the
     * CALL_TIMEOUT_SECONDS argument, tells the UI and stops media.
     */
    private void handleRemoteBusy(final Intent intent) {
        // 忙线
        if (isFinishing) {
            return;
        }
        isFinishing = true;
        if (callState == CallState.STATE_DIALING &&
                this.caller != null &&
                CallThreadUtil.isSameCall(caller.getCallId(), this.caller.getCallId())) {
            CallHistoryHelper.recordBusy(caller);
            ringtonePlayer.playResource(WebRTCRingtone.getRingtoneResource(WebRTCRingtone.Type.BUSY), CALL_TIMEOUT_SECONDS);
            postCallViewModel(WebRtcViewModel.State.CALL_BUSY, caller, cameraState, remoteVideoEnabled, bluetoothEnabled, microphoneEnabled);
            stopCallMedia();
            return;
        }
        LogUtils.logAssert("Got busy message for inactive session...");
    }

    /**
     * Final teardown that returns the service to IDLE. It optionally sends a data-channel hangup
     * (EXTRA_SEND_HANGUP), closes the mini window, releases all call resources, sends the hangup
     * signal for an outgoing call whose offer went out, forgets the caller, restores normal audio,
     * and clears isFinishing so a new call can start.
     */
    private void handleCallActivityFinish(final Intent intent) {
        if ((intent != null && intent.getExtras() != null ?
                intent.getExtras().getBoolean(EXTRA_SEND_HANGUP, false) : false)
                && caller != null) {
            // The data-channel hangup has to go out before releaseCallResources below nulls
            // dataChannel.
            handleSendHangupOnDataChannel(null);
        }

        if (miniWindowShown) {
            closeMiniWindow();
        }
        releaseCallResources();
        if (this.caller != null) {
            if (!isIncoming && offerSent) {
                LogUtils.logDebug("handleCallActivityFinish: sendHangUpMessage ");

                CallSignalSender.sendHangup(caller.getCallId(), caller.getMode(), caller.getToken());
            }
            caller = null;
        }
        offerSent = false;
        ringtonePlayer.stopPlaying();
        audioRouter.stopBluetoothSco();
        audioRouter.setNormalMode();

        // After a call, audio goes through routeToBluetooth only when a wired headset is connected
        // and Bluetooth is enabled; every other case goes to the speaker.
        if (audioRouter.isWiredHeadsetConnected() && this.bluetoothEnabled) {
            audioRouter.routeToBluetooth();
        } else {
            audioRouter.routeToSpeaker();
        }
        unregisterScreenStateReceiver();
        CallFlags.active = false;
        // The latch is cleared last, so the next call is accepted only after everything above has
        // been reset.
        isFinishing = false;
        callState = CallState.STATE_IDLE;
        LogUtils.logDebug("handleCallActivityFinish: ");
    }

    /**
     * Runs after releaseCallResources has disposed the peer connection and released the renderers,
     * since both depend on this factory or on eglBase.
     */
    private void releasePeerConnectionFactory() {
        if (peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
    }

    /**
     * Bluetooth on enables SCO during a live call and disables it when idle, while Bluetooth off
     * stops SCO; updateSoundMode then reroutes only in the off case.
     */
    private void handleBluetoothChange(Intent intent) {
        boolean bluetoothScoOn = intent.getBooleanExtra(EXTRA_ENABLED_VALUE, false);

        Log.i(TAG, String.format("BluetoothStateManager : updateSoundModeState = %s", bluetoothScoOn));

        if (bluetoothScoOn) {
            if (!isCallIdle()) {
                audioRouter.enableBluetoothSco();
            } else {
                audioRouter.disableBluetoothSco();
            }
        } else {
            audioRouter.stopBluetoothSco();
        }

        updateSoundMode(bluetoothScoOn);
    }

    /**
     * The hangup message carries the call id parsed with Long.valueOf, so the id must be numeric
     * text. The message is built even when no channel exists and is sent only if one does.
     */
    private void handleSendHangupOnDataChannel(final Intent intent) {
        if (this.caller == null) {
            return;
        }
        LogUtils.logDebug("handldSendHangupOnDC: ");

        DataChannel.Buffer buffer = new DataChannel.Buffer(ByteBuffer.wrap(WebRtcDataProtos.Data.newBuilder()
                .setHangup(WebRtcDataProtos.Hangup.newBuilder()
                        .setId(Long.valueOf(this.caller.getCallId()))).build().toByteArray()), false);
        if (dataChannel != null) {
            LogUtils.logDebug("handldSendHangupOnDC send hangup msg");
            dataChannel.send(buffer);
        }
    }

    /**
     * Also re-arms the one-time long-ring tip by clearing timeoutTipShown.
     */
    private void stopRingTimeoutTimer() {
        if (ringTimeoutDisposable != null) {
            LogUtils.logDebug("timer: 60s\u8d85\u65f6\u5b9a\u65f6\u5668 \u505c\u6b62");

            ringTimeoutDisposable.dispose();
            ringTimeoutDisposable = null;

            this.timeoutTipShown = false;
        }
    }

    private void stopDurationTimer() {
        if (durationDisposable != null) {
            durationDisposable.dispose();
            durationDisposable = null;
        }
    }

    private String getCallDuration() {
        return callDuration;
    }

    /**
     * Returns null when the intent has no extras.
     */
    private String getCallId(Intent intent) {
        if (intent.getExtras() == null) {
            return null;
        }
        return intent.getExtras().getString(EXTRA_CALL_ID);
    }

    /**
     * Valid for 30 seconds from fetchedAtMs. Example: fetched 20,000 ms ago returns false and the
     * cached servers are reused; 31,000 ms ago, or no cache at all, returns true and triggers a
     * fresh fetch.
     */
    private boolean isIceServerCacheExpired() {
        IceServerCache cache = iceServerCache;
        if (cache != null) {
            long elapsedMs = System.currentTimeMillis() - iceServerCache.fetchedAtMs;
            LogUtils.logDebug(String.format("isICEServerResultOverdue: curTimeMs = %d", elapsedMs));
            if (elapsedMs <= 30000L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the whole cache with the new list and the current time; the same list object is
     * stored and handed to the call.
     */
    private void cacheIceServers(LinkedList<PeerConnection.IceServer> iceServers) {
        IceServerCache cache = new IceServerCache();
        iceServerCache = cache;
        cache.servers = iceServers;
        cache.fetchedAtMs = System.currentTimeMillis();
    }

    /**
     * Stops media and returns audio to its pre-call state without releasing the connection. Local
     * and remote media are switched off only for a connected call. The disconnect tone argument is
     * true for DIALING, ANSWERING or CONNECTED and false for IDLE or FAILED. The volume restore
     * undoes saveCurrentVolume, which was called at call start with the same argument.
     */
    private void stopCallMedia() {
        if (callState == CallState.STATE_CONNECTED && peerConnection != null) {
            // 关闭Peer数据流
            peerConnection.setRemoteRendering(false);
            peerConnection.setAudioEnabled(false);
            peerConnection.setVideoEnabled(false);
        }
        ringtonePlayer.playDisconnectedTone(callState == CallState.STATE_DIALING || callState == CallState.STATE_CONNECTED ||
                callState == CallState.STATE_ANSWERING);
        audioRouter.setNormalMode();
        audioRouter.abandonAudioFocus();
        // 返回用户原有设置音量
        SystemVolumeManager.restoreVolume(this, 3);
    }

    /**
     * Failure path for incoming calls that fail before connecting; ignored if the call has already
     * failed or is finishing. With sendHangup, the remote side is told through
     * sendConnectedFailure. History gets a connected failure with the duration only if the call
     * had connected. The state becomes FAILED, media stops and the UI is told; the caller is kept
     * until handleCallActivityFinish.
     */
    private void handleConnectingRemoteFailure(boolean sendHangup) {
        if (callState == CallState.STATE_FAILED) {
            return;
        }
        if (isFinishing) {
            return;
        }
        LogUtils.logDebug("handleConnectingRemoteFailure: ");
        isFinishing = true;
        if (sendHangup) {
            CallSignalSender.sendConnectedFailure(caller.getCallId(), caller.getMode(), caller.getToken());
        }
        if (callState == CallState.STATE_CONNECTED) {
            stopDurationTimer();
            CallHistoryHelper.recordConnectedFailure(caller, isIncoming, getCallDuration());
        } else {
            CallHistoryHelper.recordFailure(caller, isIncoming);
        }
        callState = CallState.STATE_FAILED;
        stopCallMedia();
        postCallViewModel(WebRtcViewModel.State.CONNECTING_REMOTE_FAILURE,
                caller,
                cameraState,
                remoteVideoEnabled,
                bluetoothEnabled,
                microphoneEnabled);
    }

    /**
     * Same steps for a call that fails after connecting, reached from the network-loss timer or a
     * remote failure. While the mini window is showing, no UI model is posted and the call is
     * finished at once instead.
     */
    private void handleConnectedCallFailure(boolean sendHangup) {
        if (callState == CallState.STATE_FAILED) {
            return;
        }
        if (isFinishing) {
            return;
        }
        LogUtils.logDebug("handleConnectedCallFailure: ");
        isFinishing = true;
        if (sendHangup) {
            CallSignalSender.sendConnectedFailure(caller.getCallId(), caller.getMode(), caller.getToken());
        }
        if (callState == CallState.STATE_CONNECTED) {
            stopDurationTimer();
            CallHistoryHelper.recordConnectedFailure(caller, isIncoming, getCallDuration());
        } else {
            CallHistoryHelper.recordFailure(caller, isIncoming);
        }
        callState = CallState.STATE_FAILED;
        stopCallMedia();
        if (!miniWindowShown) {
            postCallViewModel(WebRtcViewModel.State.CONNECTED_CALL_FAILURE,
                    caller, cameraState, remoteVideoEnabled, bluetoothEnabled, microphoneEnabled);
        } else {
            //小窗口状态下，退出当前会话
            handleCallActivityFinish(null);
        }
    }

    /**
     * Variant for outgoing setup failures; unlike the other two, it checks only isFinishing and
     * not FAILED.
     */
    private void handleStartCallFailure(boolean sendHangup) {
        if (isFinishing) {
            return;
        }
        LogUtils.logDebug("handleStartCallFailure: ");
        isFinishing = true;
        if (sendHangup) {
            CallSignalSender.sendConnectedFailure(caller.getCallId(), caller.getMode(), caller.getToken());
        }
        if (callState == CallState.STATE_CONNECTED) {
            stopDurationTimer();
            CallHistoryHelper.recordConnectedFailure(caller, isIncoming, getCallDuration());
        } else {
            CallHistoryHelper.recordFailure(caller, isIncoming);
        }
        callState = CallState.STATE_FAILED;
        stopCallMedia();
        postCallViewModel(WebRtcViewModel.State.START_CALL_FAILURE,
                caller, cameraState, remoteVideoEnabled, bluetoothEnabled, microphoneEnabled);
    }

    /**
     * A connected call is ignored. An outgoing call whose offer never went out is recorded as a
     * failure; otherwise recordCallTimeout picks the record from the state. The UI is told the
     * call disconnected, and media is not stopped here.
     */
    private void handleCallTimeout(boolean incoming) {
        // 指定时间内未接通
        if (callState == CallState.STATE_CONNECTED) {
            return;
        }
        LogUtils.logDebug("Timing out call: ");

        if (!this.offerSent && !incoming) {
            CallHistoryHelper.recordFailure(caller, incoming);
        } else {
            recordCallTimeout();
        }
        postCallViewModel(WebRtcViewModel.State.CALL_DISCONNECTED,
                caller,
                cameraState,
                remoteVideoEnabled,
                bluetoothEnabled,
                microphoneEnabled);
    }

    /**
     * Only ANSWERING and DIALING produce a history record; any other state records nothing.
     */
    private void recordCallTimeout() {
        if (callState == CallState.STATE_ANSWERING) {
            CallHistoryHelper.recordAnswer(caller);
        } else if (callState == CallState.STATE_DIALING) {
            CallHistoryHelper.recordDialing(caller);
        }
    }

    /**
     * Replaces any running ring timer with one that ticks every 2 seconds, the first tick (value
     * 0) arriving at 2 s, so tick n arrives at (n + 1) × 2 seconds.
     */
    private void startRingTimeoutTimer(boolean incoming, long offerRingTime) {

        stopRingTimeoutTimer();
        LogUtils.logDebug("timer: \u8d85\u65f6\u5b9a\u65f6\u5668 \u542f\u52a8 : " + offerRingTime);
        ringTimeoutDisposable = Observable.interval(2L, 2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {

                        // The tip appears once, for outgoing calls only, at tick 15, which is 32
                        // seconds in.
                        if (tick >= 15L && !timeoutTipShown && !incoming) {
                            timeoutTipShown = true;
                            showToast(R.string.webrtc_video_mode_timeout_tips, Toast.LENGTH_LONG);
                        }

                        long maxSecond = 60L;
                        // Incoming calls use the offer's ring time when it is between 1 and 59
                        // seconds; any other value keeps 60.
                        if (incoming && offerRingTime > 0L && offerRingTime < 60L) {
                            maxSecond = offerRingTime;
                        }

                        // 每2秒计数一次
                        if (tick >= maxSecond / 2L) {
                            // Example: maxSecond 60 fires at tick 30, 62 s after start, while an
                            // offer ring time of 40 fires at tick 20, 42 s in. isFinishing is
                            // latched first so that later end events for this call are ignored.
                            isFinishing = true;
                            Intent intent = new Intent(WebRtcCallService.this, WebRtcCallService.class);
                            intent.setAction(ACTION_CHECK_TIMEOUT);
                            Bundle bundle = new Bundle();
                            bundle.putString(EXTRA_CALL_ID, caller.getCallId());
                            intent.putExtras(bundle);
                            handleCallTimeout(incoming);
                            // Stopping disposes this subscription from inside its own tick, so no
                            // further ticks arrive.
                            stopRingTimeoutTimer();
                        }
                    }
                });
    }

    /**
     * Dialing side receiving the answer: it stores the answer, builds the codec summary, sets
     * localDescriptionSent so buffered and future local candidates go out, then applies the
     * negotiated answer if negotiateSdp produces one and the raw answer otherwise. A
     * PeerConnectionException ends the call and sends a failure signal to the remote side.
     */
    private void handleRemoteAnswer(Intent intent) {
        try {
            LogUtils.logDebug("[WebRTC-\u4fe1\u4ee4\u4ea4\u6362]step5:\u62e8\u53f7\u65b9\u6536\u5230answer\u4fe1\u4ee4");
            SessionDescription answer = new SessionDescription(
                    SessionDescription.Type.ANSWER,
                    intent.getStringExtra(EXTRA_REMOTE_DESCRIPTION)
            );
            peerConnection.setDescription(answer);
            updateCodecCapabilities(answer, peerConnection.getLocalDescription());
            localDescriptionSent = true;
            sendLocalCandidates();

            SessionDescription harmonizedAnswer = peerConnection.negotiateSdp(answer, peerConnection.getLocalDescription());
            if (harmonizedAnswer != null) {
                peerConnection.applyRemoteSdp(harmonizedAnswer);
            } else {
                peerConnection.applyRemoteSdp(answer);
            }
            peerConnection.setBitrate(80, 0);
        } catch (PeerConnectionWrapper.PeerConnectionException e) {
            e.printStackTrace();
            Log.w(TAG, e);
            handleStartCallFailure(true);
        }
    }

    /**
     * Moves the call to CONNECTED once: it stops the ringtone, routes audio for the call type,
     * plays the completed tone, enables SCO if Bluetooth is on, starts local video for video
     * calls, turns on remote rendering, applies the stored microphone state, tells the UI and
     * starts the duration timer.
     */
    private void handleCallConnected(Intent intent) {
        LogUtils.logDebug("handleCallConnected: [WebRTC-\u901a\u8bdd\u6d41\u7a0b]handleCallConnected");

        if (peerConnection == null || callState == CallState.STATE_CONNECTED) {
            return;
        }

        // Setting CONNECTED before anything else makes the guard above drop repeated CONNECTED
        // events.
        callState = CallState.STATE_CONNECTED;
        ringtonePlayer.stopPlaying();
        // Outgoing voice calls were already routed in handleOutgoingCall, so here only incoming
        // voice calls switch to communication mode; video calls do so only with a wired headset or
        // Bluetooth.
        if (caller.isVoiceCallMode()) {
            if (isIncoming) {
                audioRouter.setCommunicationMode();
                audioRouter.routeToBluetooth();
            }
        } else {
            if (audioRouter.isWiredHeadsetConnected() || this.bluetoothEnabled) {
                audioRouter.setCommunicationMode();
                audioRouter.routeToBluetooth();
            }
        }

        ringtonePlayer.playCompletedTone(true);

        if (bluetoothEnabled) {
            audioRouter.enableBluetoothSco();
        }

        if (caller.isVideoCallMode()) {
            peerConnection.setVideoEnabled(true);
            cameraState = peerConnection.getCameraState();
        }
        peerConnection.setRemoteRendering(true);
        // Reapplies microphoneEnabled, which handleMuteAudio records even before a connection
        // exists.
        peerConnection.setAudioEnabled(microphoneEnabled);
        postCallConnectedRender();
        // 开始通话计时
        startDurationTimer();
    }

    private void stopConnectingTimer() {
        if (connectingDisposable != null) {
            LogUtils.logDebug("timer: \u8fde\u63a5\u4e2d\u8ba1\u65f6\u5668 \u505c\u6b62");
            connectingDisposable.dispose();
            connectingDisposable = null;
        }
    }

    /**
     * Starts at most one loss timer. The first tick arrives 60 seconds after start, and the
     * consumer disposes the subscription on that tick, so the connected-call failure runs once
     * unless ICE reconnects first and stopNetworkTimeoutTimer cancels it.
     */
    private void startNetworkTimeoutTimer() {
        if (networkTimeoutDisposable != null) {
            return;
        }
        LogUtils.logDebug("timer: \u7f51\u7edc\u5f02\u5e38\u65ad\u5f00\u8d85\u65f6\u8ba1\u65f6\u5668 \u542f\u52a8");
        networkTimeoutDisposable = Observable.interval(60L, 0L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        if (networkTimeoutDisposable != null) {
                            networkTimeoutDisposable.dispose();
                            networkTimeoutDisposable = null;
                        }
                        stopWeakNetToastTimer();
                        handleConnectedCallFailure(false);
                        stopNetworkTimeoutTimer();
                    }
                });
    }

    private void stopNetworkTimeoutTimer() {
        if (networkTimeoutDisposable != null) {
            LogUtils.logDebug("timer: \u7f51\u7edc\u5f02\u5e38\u65ad\u5f00\u8d85\u65f6\u8ba1\u65f6\u5668 \u505c\u6b62");
            networkTimeoutDisposable.dispose();
            networkTimeoutDisposable = null;
        }
    }

    /**
     * Repeats the low-speed toast every 4 seconds until ICE reconnects or the call is released.
     */
    private void startWeakNetToastTimer() {
        if (weakNetToastDisposable != null) {
            return;
        }
        LogUtils.logDebug("timer: \u5f02\u5e38\u65ad\u5f00\u63d0\u793a\u8ba1\u65f6\u5668 \u542f\u52a8");
        weakNetToastDisposable = Observable.interval(4L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void accept(Long tick) throws Exception {
                        showToast(R.string.webrtc_net_low_speed, Toast.LENGTH_SHORT);
                    }
                });
    }

    private void stopWeakNetToastTimer() {
        if (weakNetToastDisposable != null) {
            LogUtils.logDebug("timer: \u5f02\u5e38\u65ad\u5f00\u63d0\u793a\u8ba1\u65f6\u5668 \u505c\u6b62");

            weakNetToastDisposable.dispose();
            weakNetToastDisposable = null;
        }
    }

    /**
     * Starts only one timer, and none once connected. Ticks come every 5 seconds with tick 0 at 5
     * s, so the weak-network toast shows on even ticks at 5, 15, 25 and 35 s. Tick 7, at 40 s,
     * stops the timer and fails the call: as a connecting failure for incoming calls and as a
     * start failure for outgoing ones.
     */
    private void startConnectingTimer() {
        if (connectingDisposable == null && callState != CallState.STATE_CONNECTED) {
            LogUtils.logDebug("timer: \u8fde\u63a5\u4e2d\u8ba1\u65f6\u5668 \u542f\u52a8");
            connectingDisposable = Observable.interval(5L, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        @SuppressLint("CheckResult")
                        public void accept(Long tick) throws Exception {
                            // A tick past the eighth only stops the timer.
                            if (tick + 1L > 8L) {
                                stopConnectingTimer();
                                return;
                            }

                            if (tick % 2L == 0L) {
                                LogUtils.logDebug(String.format("startConnectingToastObserver accept: curTime = %d", (tick + 1L) * 5L));
                                showToast(R.string.webrtc_call_net_weak, Toast.LENGTH_SHORT);
                            }

                            if (tick + 1L >= 8L) {
                                LogUtils.logDebug(String.format("startConnectingToastObserver accept: curTime = %d", (tick + 1L) * 5L));

                                stopConnectingTimer();
                                if (isIncoming) {
                                    handleConnectingRemoteFailure(false);
                                } else {
                                    handleStartCallFailure(false);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Samples peer statistics every second while connected and not finishing. Each report is
     * grouped by stats type, the succeeded candidate pair selects the local and remote candidates,
     * RTP and track stats give counters, and differences against statsSnapshot become per-second
     * rates. Video calls then adjust the bitrate when the local candidate type changes and warn
     * about low frame rates.
     */
    private void startStatsObserver() {
        stopStatsObserver();
        // Empty text differs from any real candidate type, so the first sample after a start
        // always counts as a change and sets the bitrate.
        lastLocalCandidateType = "";
        LogUtils.logDebug("timer: \u901a\u8bdd\u4e2d\u72b6\u6001\u76d1\u6d4b\u8ba1\u65f6\u5668 \u542f\u52a8");
        statsDisposable = Observable.interval(1L, 1L, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) throws Exception {
                if (isFinishing) {
                    return;
                }
                if (peerConnection == null) {
                    return;
                }
                peerConnection.getStats(new RTCStatsCollectorCallback() {
                    @Override
                    public void onStatsDelivered(RTCStatsReport report) {
                        // Read on the stats callback thread; the video state decides which rates
                        // are reported and whether the bitrate and frame-rate checks run.
                        boolean videoEnabled = peerConnection.isVideoEnabled();
                        // LinkedHashMap keeps the types in report order; each list holds every
                        // stats object of one type.
                        Map<String, List<RTCStats>> statsByType = new LinkedHashMap<>();
                        for (RTCStats stats : report.getStatsMap().values()) {
                            String type = stats.getType();
                            if (!statsByType.containsKey(type)) {
                                statsByType.put(type, new ArrayList<>());
                            }
                            statsByType.get(type).add(stats);
                        }

                        // 已连通的候选对
                        List<RTCStats> candidatePairs = statsByType.get("candidate-pair");
                        // The text "null" is the not-found value; later lookups compare ids
                        // against it, and the connected event fires only once a real candidate
                        // type has been found.
                        String remoteCandidateId = "null";
                        String localCandidateId = "null";
                        // The first pair in state succeeded supplies both ids; the casts and
                        // lookups in this callback expect the members that WebRTC reports for
                        // these stats types.
                        for (RTCStats pair : candidatePairs) {
                            Map<String, Object> members = pair.getMembers();
                            if (members.get("state").equals("succeeded")) {
                                remoteCandidateId = members.get("remoteCandidateId").toString();
                                localCandidateId = members.get("localCandidateId").toString();
                                break;
                            }
                        }

                        // Only the candidate whose id matches the chosen pair is read, and the
                        // loop stops there.
                        List<RTCStats> localCandidates = statsByType.get("local-candidate");
                        String localIp = "null";
                        String localPort = "null";
                        String localCandidateType = "null";
                        String localNetworkType = "null";
                        String localProtocol = "null";
                        for (RTCStats stats : localCandidates) {
                            if (!stats.getId().equals(localCandidateId)) {
                                continue;
                            }
                            Map<String, Object> members = stats.getMembers();
                            localIp = members.get("ip").toString();
                            localPort = members.get("port").toString();
                            localCandidateType = members.get("candidateType").toString();
                            localNetworkType = members.get("networkType").toString();
                            localProtocol = members.get("protocol").toString();
                            break;
                        }

                        // Same match for the remote side of the selected pair.
                        List<RTCStats> remoteCandidates = statsByType.get("remote-candidate");
                        String remoteProtocol = "null";
                        String remoteIp = "null";
                        String remotePort = "null";
                        String remoteCandidateType = "null";
                        for (RTCStats stats : remoteCandidates) {
                            if (!stats.getId().equals(remoteCandidateId)) {
                                continue;
                            }
                            Map<String, Object> members = stats.getMembers();
                            remoteIp = members.get("ip").toString();
                            remotePort = members.get("port").toString();
                            remoteCandidateType = members.get("candidateType").toString();
                            remoteProtocol = members.get("protocol").toString();
                            break;
                        }

                        // Sent-side counters: bytes arrive as BigInteger and packets as Long, and
                        // the video and audio entries each fill their own variables.
                        List<RTCStats> outboundRtp = statsByType.get("outbound-rtp");
                        String localVideoCodecId = "null";
                        String localAudioCodecId = "null";
                        long videoBytesSent = 0L;
                        long audioBytesSent = 0L;
                        String localVideoTrackId = "null";
                        for (RTCStats stats : outboundRtp) {
                            Map<String, Object> members = stats.getMembers();
                            if (members.get("mediaType").equals("video")) {
                                localVideoTrackId = members.get("trackId").toString();
                                localVideoCodecId = members.get("codecId").toString();
                                videoBytesSent = ((BigInteger) members.get("bytesSent")).longValue();
                                ((Long) members.get("packetsSent")).longValue();
                            } else if (members.get("mediaType").equals("audio")) {
                                members.get("trackId").toString();
                                localAudioCodecId = members.get("codecId").toString();
                                audioBytesSent = ((BigInteger) members.get("bytesSent")).longValue();
                                ((Long) members.get("packetsSent")).longValue();
                            }
                        }

                        // Received-side counterparts; codecId is read only when present, and
                        // packetsLost arrives as Integer.
                        List<RTCStats> inboundRtp = statsByType.get("inbound-rtp");
                        String remoteVideoTrackId = "null";
                        String remoteAudioCodecId = "null";
                        String remoteVideoCodecId = "null";
                        int videoPacketsLost = 0;
                        int audioPacketsLost = 0;
                        long videoBytesReceived = 0L;
                        long videoPacketsReceived = 0L;
                        long audioBytesReceived = 0L;
                        long audioPacketsReceived = 0L;
                        for (RTCStats stats : inboundRtp) {
                            Map<String, Object> members = stats.getMembers();
                            if (members.get("mediaType").equals("video")) {
                                remoteVideoTrackId = members.get("trackId").toString();
                                if (members.get("codecId") != null) {
                                    remoteVideoCodecId = members.get("codecId").toString();
                                }
                                videoBytesReceived = ((BigInteger) members.get("bytesReceived")).longValue();
                                videoPacketsReceived = (Long) members.get("packetsReceived");
                                videoPacketsLost = (Integer) members.get("packetsLost");
                            } else if (members.get("mediaType").equals("audio")) {
                                members.get("trackId").toString();
                                if (members.get("codecId") != null) {
                                    remoteAudioCodecId = members.get("codecId").toString();
                                }
                                audioBytesReceived = ((BigInteger) members.get("bytesReceived")).longValue();
                                audioPacketsReceived = (Long) members.get("packetsReceived");
                                audioPacketsLost = (Integer) members.get("packetsLost");
                            }
                        }

                        // Maps each codec id found above to its mime type; an id that matches no
                        // codec entry stays "null".
                        List<RTCStats> codecs = statsByType.get("codec");
                        String localVideoMime = "null";
                        String remoteVideoMime = "null";
                        String localAudioMime = "null";
                        String remoteAudioMime = "null";
                        for (RTCStats stats : codecs) {
                            Map<String, Object> members = stats.getMembers();
                            if (stats.getId().equals(localVideoCodecId)) {
                                localVideoMime = members.get("mimeType").toString();
                            } else if (stats.getId().equals(localAudioCodecId)) {
                                localAudioMime = members.get("mimeType").toString();
                            } else if (stats.getId().equals(remoteVideoCodecId)) {
                                remoteVideoMime = members.get("mimeType").toString();
                            } else if (stats.getId().equals(remoteAudioCodecId)) {
                                remoteAudioMime = members.get("mimeType").toString();
                            }
                        }

                        // Track stats matched by the outbound video track id supply the sent frame
                        // size and frame count.
                        List<RTCStats> localTracks = statsByType.get("track");
                        long localFrameWidth = 0L;
                        long localFrameHeight = 0L;
                        long framesSent = 0L;
                        for (RTCStats stats : localTracks) {
                            if (!stats.getId().equals(localVideoTrackId)) {
                                continue;
                            }
                            Map<String, Object> members = stats.getMembers();
                            localFrameWidth = (Long) members.get("frameWidth");
                            localFrameHeight = (Long) members.get("frameHeight");
                            framesSent = (Long) members.get("framesSent");
                            break;
                        }

                        // The same track list matched by the inbound video track id; members that
                        // are missing read as 0.
                        List<RTCStats> remoteTracks = statsByType.get("track");
                        long remoteFrameHeight = 0L;
                        long remoteFrameWidth = 0L;
                        long framesReceived = 0L;
                        for (RTCStats stats : remoteTracks) {
                            if (!stats.getId().equals(remoteVideoTrackId)) {
                                continue;
                            }
                            Map<String, Object> members = stats.getMembers();
                            if (members.get("frameWidth") != null) {
                                remoteFrameWidth = (Long) members.get("frameWidth");
                            } else {
                                remoteFrameWidth = 0L;
                            }
                            if (members.get("frameHeight") != null) {
                                remoteFrameHeight = (Long) members.get("frameHeight");
                            } else {
                                remoteFrameHeight = 0L;
                            }
                            if (members.get("framesReceived") != null) {
                                framesReceived = (Long) members.get("framesReceived");
                            } else {
                                framesReceived = 0L;
                            }
                            break;
                        }

                        // 首次连通时上报连接方式
                        if (!localCandidateType.equals("null") && !connectedReported) {
                            // Reported once per call, after the first sample with a selected
                            // candidate; the candidate type is suffixed with the media type, and
                            // relay paths also report the local relay address.
                            connectedReported = true;
                            String eventId = isIncoming ? "webrtc_in_connected" : "webrtc_out_connected";
                            String mediaType = videoEnabled ? "video" : "audio";
                            HashMap<String, String> params = new HashMap<>();
                            params.put("local_candidateType", localCandidateType + ":" + mediaType);
                            params.put("local_networkType", localNetworkType);
                            params.put("local_protocol", localProtocol);
                            if (localCandidateType.equals("relay")) {
                                params.put("relay_server_ip", localIp);
                            }
                            AnalyticsTracker.trackEventWithMap(getApplicationContext(), eventId, params);
                        }

                        // Report timestamps are in microseconds. The first sample has no earlier
                        // timestamp, so its interval is 0 and every rate is reported as 0 or -1.
                        double timestampUs = report.getTimestampUs();
                        float intervalSeconds;
                        if (statsSnapshot.lastTimestampUs == Double.MIN_VALUE) {
                            intervalSeconds = 0.0F;
                        } else {
                            intervalSeconds = (float) (timestampUs - statsSnapshot.lastTimestampUs) / 1E06F;
                        }
                        float remoteFps;
                        float videoDownSpeed;
                        float videoLossRate;
                        float videoTotalLossRate;
                        float localFps;
                        float videoUpSpeed;
                        float audioUpSpeed;
                        float audioDownSpeed;
                        float audioTotalLossRate;
                        float audioLossRate;
                        if (intervalSeconds > 0.0F) {
                            if (videoEnabled) {
                                // Rates divide the change in a counter by the interval. Example:
                                // framesSent rising from 300 to 330 over 1.0 s gives 30 fps, and
                                // videoBytesSent rising by 102,400 over the same second gives 100
                                // KB/s.
                                localFps = (framesSent - statsSnapshot.framesSent) / intervalSeconds;
                                videoUpSpeed = (videoBytesSent - statsSnapshot.videoBytesSent) / intervalSeconds / 1024.0F;
                                remoteFps = (framesReceived - statsSnapshot.framesReceived) / intervalSeconds;
                                videoDownSpeed = (videoBytesReceived - statsSnapshot.videoBytesReceived) / intervalSeconds / 1024.0F;
                                // No new packets since the last sample counts as 100 percent
                                // recent loss, and the recent loss rate is capped at 100.
                                if (videoPacketsReceived - statsSnapshot.videoPacketsReceived == 0L) {
                                    videoLossRate = 100.0F;
                                } else {
                                    videoLossRate = (videoPacketsLost - statsSnapshot.videoPacketsLost)
                                            / (videoPacketsReceived - statsSnapshot.videoPacketsReceived) * 100L;
                                }
                                if (videoLossRate > 100.0F) {
                                    videoLossRate = 100.0F;
                                }
                                // Cumulative loss uses totals since the call began: 5 lost with
                                // 995 received gives 5 / 1000 × 100 = 0.5 percent, and no packets
                                // at all gives -1.
                                long videoPacketsTotal = videoPacketsLost + videoPacketsReceived;
                                if (videoPacketsTotal != 0L) {
                                    videoTotalLossRate = (float) videoPacketsLost / videoPacketsTotal * 100.0F;
                                } else {
                                    videoTotalLossRate = -1.0F;
                                }
                            } else {
                                // Audio-only calls report -1 for video loss and 0 for all video
                                // rates.
                                videoLossRate = -1.0F;
                                videoTotalLossRate = -1.0F;
                                localFps = 0.0F;
                                videoDownSpeed = 0.0F;
                                remoteFps = 0.0F;
                                videoUpSpeed = 0.0F;
                            }
                            audioUpSpeed = (audioBytesSent - statsSnapshot.audioBytesSent) / intervalSeconds / 1024.0F;
                            audioDownSpeed = (audioBytesReceived - statsSnapshot.audioBytesReceived) / intervalSeconds / 1024.0F;
                            if (audioPacketsReceived - statsSnapshot.audioPacketsReceived == 0L) {
                                audioLossRate = 100.0F;
                            } else {
                                audioLossRate = (audioPacketsLost - statsSnapshot.audioPacketsLost)
                                        / (audioPacketsReceived - statsSnapshot.audioPacketsReceived) * 100L;
                            }
                            if (audioLossRate > 100.0F) {
                                audioLossRate = 100.0F;
                            }
                            long audioPacketsTotal = audioPacketsLost + audioPacketsReceived;
                            if (audioPacketsTotal != 0L) {
                                audioTotalLossRate = (float) audioPacketsLost / audioPacketsTotal * 100.0F;
                            } else {
                                audioTotalLossRate = -1.0F;
                            }
                        } else {
                            audioTotalLossRate = -1.0F;
                            audioLossRate = -1.0F;
                            audioDownSpeed = 0.0F;
                            videoLossRate = -1.0F;
                            videoDownSpeed = 0.0F;
                            videoTotalLossRate = -1.0F;
                            videoUpSpeed = 0.0F;
                            localFps = 0.0F;
                            remoteFps = 0.0F;
                            audioUpSpeed = 0.0F;
                        }
                        // The current counters become the baseline for the next sample.
                        statsSnapshot.lastTimestampUs = timestampUs;
                        statsSnapshot.localFrameWidth = localFrameWidth;
                        statsSnapshot.localFrameHeight = localFrameHeight;
                        statsSnapshot.framesSent = framesSent;
                        statsSnapshot.videoBytesSent = videoBytesSent;
                        statsSnapshot.audioBytesSent = audioBytesSent;
                        statsSnapshot.remoteFrameWidth = remoteFrameWidth;
                        statsSnapshot.remoteFrameHeight = remoteFrameHeight;
                        statsSnapshot.framesReceived = framesReceived;
                        statsSnapshot.videoBytesReceived = videoBytesReceived;
                        statsSnapshot.audioBytesReceived = audioBytesReceived;
                        statsSnapshot.videoPacketsReceived = videoPacketsReceived;
                        statsSnapshot.audioPacketsReceived = audioPacketsReceived;
                        statsSnapshot.videoPacketsLost = videoPacketsLost;
                        statsSnapshot.audioPacketsLost = audioPacketsLost;
                        // Diagnostics text: role, addresses, candidate details, current speed in
                        // KB/s, cumulative traffic in MB and loss percentages, taken from the
                        // video counters when video is enabled and from the audio counters
                        // otherwise.
                        String networkInfo = String.format(Locale.CHINA,
                                "\u547c\u53eb\u65b9: %s\r\n\u672c\u5730IP: %s:%s\r\n\u8fdc\u7aefIP: %s:%s\r\n\u901a\u8baf\u4fe1\u606f: %s %s %s \u8fdc\u7aef:%s %s\r\n\u5b9e\u65f6\u7f51\u901f: \u4e0a\u884c\u2191 = %.0f/k \u4e0b\u884c\u2193 = %.0f/k \r\n\u7d2f\u8ba1\u6d41\u91cf: \u4e0a\u884c\u2191 = %.2f M \u4e0b\u884c\u2193 = %.2f M\r\n\u4e22\u5305\u7387: \u5b9e\u65f6 = %.0f%s \u7d2f\u8ba1 = %.0f%s",
                                isIncoming ? "false" : "true", localIp, localPort, remoteIp, remotePort,
                                localCandidateType, localNetworkType, localProtocol, remoteCandidateType, remoteProtocol,
                                videoEnabled ? videoUpSpeed : audioUpSpeed,
                                videoEnabled ? videoDownSpeed : audioDownSpeed,
                                (videoEnabled ? (float) videoBytesSent : audioBytesSent) / 1024.0F / 1024.0F,
                                (videoEnabled ? (float) videoBytesReceived : audioBytesReceived) / 1024.0F / 1024.0F,
                                videoEnabled ? videoLossRate : audioLossRate,
                                "%", videoEnabled ? videoTotalLossRate : audioTotalLossRate, "%");
                        String videoInfo = String.format(Locale.CHINA,
                                "\u672c\u5730\u89c6\u9891\u6d41\u4fe1\u606f: %s %dx%d %.0f\r\n\u8fdc\u7aef\u89c6\u9891\u6d41\u4fe1\u606f: %s %dx%d %.0f",
                                localVideoMime, localFrameWidth, localFrameHeight, localFps, remoteVideoMime,
                                remoteFrameWidth, remoteFrameHeight, remoteFps);
                        String audioInfo = String.format(Locale.CHINA,
                                "\u672c\u5730\u97f3\u9891\u6d41\u4fe1\u606f: %s\r\n\u8fdc\u7aef\u97f3\u9891\u6d41\u4fe1\u606f: %s",
                                localAudioMime, remoteAudioMime);
                        String.format("%s\r\n%s\r\n%s", networkInfo, !videoEnabled ? audioInfo : videoInfo,
                                codecCapabilityInfo);
                        // Bitrate tuning and frame-rate warnings apply only while video is
                        // enabled.
                        if (!videoEnabled) {
                            return;
                        }
                        boolean candidateTypeChanged;
                        if (!localCandidateType.equals(lastLocalCandidateType)) {
                            lastLocalCandidateType = localCandidateType;
                            candidateTypeChanged = true;
                        } else {
                            candidateTypeChanged = false;
                        }
                        // 候选类型变化时按中继与否调整码率
                        if (candidateTypeChanged) {
                            LogUtils.logDebug("onStatsDelivered: isLocalCandidateTypeChange");
                            // Relay paths get 100 and direct paths 150 as the first setBitrate
                            // argument; when the codec is VP9 or H265, the values drop to 80 and
                            // 120.
                            if (localCandidateType.equals("relay")) {
                                if (!peerConnection.getVideoCodecName().equals("VP9")
                                        && !peerConnection.getVideoCodecName().equals("H265")) {
                                    peerConnection.setBitrate(100, 0);
                                } else {
                                    peerConnection.setBitrate(80, 0);
                                }
                            } else if (!peerConnection.getVideoCodecName().equals("VP9")
                                    && !peerConnection.getVideoCodecName().equals("H265")) {
                                peerConnection.setBitrate(150, 0);
                            } else {
                                peerConnection.setBitrate(120, 0);
                            }
                        }
                        // A sample counts as slow when frames have flowed at all and the rate is
                        // 10 fps or less; any other sample resets the run.
                        if (framesReceived > 0L && remoteFps <= 10.0F) {
                            statsSnapshot.remoteLowFpsCount++;
                        } else {
                            statsSnapshot.remoteLowFpsCount = 0;
                        }
                        if (framesSent > 0L && localFps <= 10.0F) {
                            statsSnapshot.localLowFpsCount++;
                        } else {
                            statsSnapshot.localLowFpsCount = 0;
                        }
                        // Three slow samples in a row, about three seconds, trigger a toast, with
                        // local checked before remote; the run restarts after each attempt, even
                        // when the toast was throttled.
                        if (statsSnapshot.localLowFpsCount >= 3) {
                            if (toastWeakNetTips(statsSnapshot.lastToastTimeUs, timestampUs,
                                    ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_local_net_low_speed))) {
                                statsSnapshot.lastToastTimeUs = timestampUs;
                            }
                            statsSnapshot.localLowFpsCount = 0;
                        } else if (statsSnapshot.remoteLowFpsCount >= 3) {
                            if (toastWeakNetTips(statsSnapshot.lastToastTimeUs, timestampUs,
                                    ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_remote_net_low_speed))) {
                                statsSnapshot.lastToastTimeUs = timestampUs;
                            }
                            statsSnapshot.remoteLowFpsCount = 0;
                        }
                    }
                });
            }
        });
    }

    private void stopStatsObserver() {
        if (statsDisposable != null) {
            LogUtils.logDebug("timer: \u901a\u8bdd\u4e2d\u72b6\u6001\u76d1\u6d4b\u8ba1\u65f6\u5668 \u505c\u6b62");
            statsDisposable.dispose();
            statsDisposable = null;
        }
    }

    /**
     * Releases everything owned by one call and resets per-call flags, leaving the caller and
     * callState to handleCallActivityFinish. The peer connection is disposed before the renderers,
     * factory and EGL base. An exception at any step is logged and the remaining steps are
     * skipped.
     */
    private void releaseCallResources() {
        try {
            LogUtils.logDebug("[WebRTC-\u901a\u8bdd\u6d41\u7a0b]\u7ed3\u675f\u901a\u8bdd");
            stopRingTimeoutTimer();
            stopStatsObserver();
            stopNetworkTimeoutTimer();
            stopWeakNetToastTimer();
            stopConnectingTimer();
            stopDurationTimer();
            // The buffers are nulled, so candidates that arrive after release are dropped by
            // onIceCandidate and handleRemoteCandidate.
            synchronized (localLock) {
                if (pendingLocalIceUpdates != null) {
                    pendingLocalIceUpdates.clear();
                    pendingLocalIceUpdates = null;
                }
            }
            synchronized (remoteLock) {
                if (pendingRemoteIceCandidates != null) {
                    pendingRemoteIceCandidates.clear();
                    pendingRemoteIceCandidates = null;
                }
                if (peerConnection != null) {
                    peerConnection.dispose();
                    peerConnection = null;
                }
            }
            dataChannel = null;
            localDescriptionSent = false;
            remoteDescriptionSet = false;
            renderersSwapped = false;
            remoteVideoTrack = null;
            releaseSurfaceRenderers();
            releasePeerConnectionFactory();
            cameraState = CameraState.DEFAULT;
            microphoneEnabled = true;
            remoteVideoEnabled = false;
            callDuration = "00:00";
            lockManager.setState(LockManager.PhoneState.IDLE);
            connectedReported = false;
            // Cancels a TURN fetch still in flight so its callback does not start a connection for
            // a finished call.
            if (turnServerDisposable != null) {
                turnServerDisposable.dispose();
                turnServerDisposable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(e.getMessage());
        }
    }

    /**
     * Same as showToast but with a chosen vertical offset; handleRemoteHangup passes 0 to centre
     * the toast.
     */
    private void showToastWithOffset(int textResId, int duration, int offsetY) {
        showToastOnMainThread(ResourceUtils.getString(BaseApplication.getAppContext(), textResId), duration, offsetY);
    }

    /**
     * Default placement is 200 pixels below the screen centre.
     */
    private void showToastText(String toastText, int duration) {
        showToastOnMainThread(toastText, duration, 200);
    }

    /**
     * Toasts are built on the main thread; the emitted value only triggers the thread hop.
     */
    @SuppressLint("CheckResult")
    private void showToastOnMainThread(String text, int length, int offsetY) {
        Observable.create(emitter -> emitter.onNext("1z2")).observeOn(AndroidSchedulers.mainThread()).subscribe(ignored -> {
            Toast toast = Toast.makeText(BaseApplication.getAppContext(), text, length);
            toast.setGravity(Gravity.CENTER, 0, offsetY);
            toast.show();
        });
    }

    private void showToast(int textResId, int length) {
        showToastText(ResourceUtils.getString(BaseApplication.getAppContext(), textResId), length);
    }

    /**
     * Ignored without a caller, while finishing, or when the token belongs to another session.
     * Otherwise it latches isFinishing, posts the UI state and history record for the call's
     * stage, and stops media.
     */
    private void handleRemoteHangup(final Intent intent) throws InterruptedException {
        if (isCallInactive()) {
            return;
        }
        if (intent.getExtras() != null) {
            String callerToken = intent.getExtras().getString(EXTRA_CALLER_TOKEN, "");
            // A present token that differs from the current caller's means the message belongs to
            // another session and is ignored; an empty token is accepted.
            if (!TextUtils.isEmpty(callerToken) &&
                    caller.getToken() != null &&
                    !caller.getToken().equals(callerToken)) {
                LogUtils.logDebug("handleRemoteHangup: \u975e\u5f53\u524d\u4f1a\u8bdd\u6d88\u606f \u62d2\u63a5\u63a5\u6536");
                return;
            }
        }
        // 对方主动断开
        if (isFinishing) {
            return;
        }
        isFinishing = true;
        LogUtils.logDebug("handleRemoteHangup: ");

        // UI state: a connected call shows a remote hangup, an outgoing call not yet connected
        // shows the recipient as unavailable, and an incoming one shows a remote cancel.
        if (callState == CallState.STATE_CONNECTED) {
            postCallViewModel(WebRtcViewModel.State.CALL_REMOTE_HANGUP, caller, cameraState, remoteVideoEnabled, bluetoothEnabled, microphoneEnabled);
        } else if (!isIncoming) {
            postCallViewModel(WebRtcViewModel.State.RECIPIENT_UNAVAILABLE, caller, cameraState, remoteVideoEnabled, bluetoothEnabled, microphoneEnabled);
        } else {
            postCallViewModel(WebRtcViewModel.State.CALL_REMOTE_CANCEL, caller, cameraState, remoteVideoEnabled, bluetoothEnabled, microphoneEnabled);
        }
        if (callState == CallState.STATE_CONNECTED) {
            stopDurationTimer();
            CallHistoryHelper.recordRemoteHangupConnected(caller, isIncoming, getCallDuration());

        } else {
            if (!isIncoming) {
                CallHistoryHelper.recordOutgoingRemoteHangup(caller);

            } else {
                CallHistoryHelper.recordIncomingRemoteCancel(caller);
            }

        }

        stopCallMedia();

        // While the mini window is showing, the call is finished here; otherwise the caller and
        // connection stay until a finish action arrives.
        if (miniWindowShown) {
            handleCallActivityFinish(null);
            showToastWithOffset(R.string.webrtc_remote_hangup_call_over, Toast.LENGTH_SHORT, 0);
        }
    }

    /**
     * Same session filter as remote hangup, then picks the failure handler by stage; none of them
     * sends a failure signal back.
     */
    private void handleRemoteFailed(Intent intent) {
        // 远端CallFailed
        if (isCallInactive()) {
            return;
        }
        if (intent.getExtras() != null) {
            String callerToken = intent.getExtras().getString(EXTRA_CALLER_TOKEN, "");
            if (!TextUtils.isEmpty(callerToken) &&
                    caller.getToken() != null &&
                    !caller.getToken().equals(callerToken)) {
                LogUtils.logDebug("handleRemoteHangup: \u975e\u5f53\u524d\u4f1a\u8bdd\u6d88\u606f \u62d2\u63a5\u63a5\u6536");
                return;
            }
        }
        LogUtils.logDebug("handleRemoteFailed: ");
        if (callState == CallState.STATE_CONNECTED) {
            handleConnectedCallFailure(false);
        } else {
            if (isIncoming) {
                handleConnectingRemoteFailure(false);
            } else {
                handleStartCallFailure(false);
            }
        }
    }

    /**
     * True when no call is set or the current one is already ending.
     */
    private boolean isCallInactive() {
        return this.caller == null || isFinishing;
    }

    /**
     * Called from onDestroy; cancelIncomingNotification is called once an incoming call's setup
     * starts.
     */
    private void cancelCallNotification() {
        EventBusHelper.cancelNotification(8011);
    }

    private void cancelIncomingNotification() {
        EventBusHelper.cancelNotification(8014);
    }

    /**
     * After a one-second delay on an io thread, resends a failed message only if the call is still
     * live, the message content's token equals the caller's token, and the message was addressed
     * to the caller's call id.
     */
    @SuppressLint("CheckResult")
    private void handleLocalErrorSend(final Intent intent) {
        // 延时一秒取值
        Observable.just("").delay(1L, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (isCallInactive()) {
                    return;
                }
                if (intent.getExtras() == null) {
                    return;
                }
                UserMessage userMessage = (UserMessage) intent.getExtras().getParcelable(EXTRA_USER_MESSAGE);
                if (userMessage == null) {
                    return;
                }
                JsonObject jsonObject = JsonUtils.fromJson(userMessage.getContent(), JsonObject.class);
                if (jsonObject == null) {
                    return;
                }
                if (!jsonObject.get("token").getAsString().equals(caller.getToken())) {
                    return;
                }
                if (!userMessage.getToUserId().equals(caller.getCallId())) {
                    return;
                }
                LogUtils.logDebug(String.format("accept: handleLocalErrorSend msgType = %s", userMessage.getType()));

                CallSignalSender.sendErrorMessage(userMessage);
            }
        });
    }

    /**
     * Posts the renderers and camera state so the UI can switch to the connected layout.
     */
    private void postCallConnectedRender() {
        WebRTCRenderModel webRTCRenderModel = new WebRTCRenderModel(
                WebRTCRenderModel.State.CALL_CONNECTED, caller,
                cameraState,
                localRenderer,
                remoteRenderer,
                bluetoothEnabled);
        EventBus.getDefault().post(webRTCRenderModel);
    }

    /**
     * Every call-state UI event goes through here as a WebRtcViewModel on the default EventBus.
     */
    private void postCallViewModel(@NonNull WebRtcViewModel.State state, @NonNull Caller caller,
                                   @NonNull CameraState cameraState, boolean remoteVideoEnabled,
                                   boolean bluetoothEnabled, boolean microphoneEnabled) {
        EventBus.getDefault().post(new WebRtcViewModel(state, caller, cameraState, remoteVideoEnabled,
                bluetoothEnabled, microphoneEnabled));
    }

    /**
     * Flushes the buffered candidates once localDescriptionSent is set; the buffer is cleared but
     * kept, and later candidates bypass it. Does nothing without a caller.
     */
    private void sendLocalCandidates() {
        LogUtils.logDebug("sendLocalCandidates");
        if (caller == null) {
            return;
        }
        synchronized (this.localLock) {
            if (this.pendingLocalIceUpdates != null) {
                for (final IceUpdate iceUpdate : this.pendingLocalIceUpdates) {
                    LogUtils.logDebug("[WebRTC-NAT/FW\u7a7f\u900f]\u53d1\u9001candidate\u4fe1\u606f");

                    CallSignalSender.sendIceCandidate(caller.getCallId(), iceUpdate, caller.getMode(), caller.getToken());
                }
                pendingLocalIceUpdates.clear();
            }
        }
    }

    /**
     * Sends the candidate only when the intent's call id matches the current caller; otherwise it
     * is logged and dropped.
     */
    private void handleSendIceCandidate(Intent intent) {
        if (caller != null && CallThreadUtil.isSameCall(caller.getCallId(), getCallId(intent))) {
            IceUpdate iceUpdate = new IceUpdate();
            iceUpdate.setSdpMid(intent.getStringExtra(EXTRA_ICE_SDP_MID));
            iceUpdate.setSdpMlineIndex(intent.getIntExtra(EXTRA_ICE_SDP_LINE_INDEX, 0));
            iceUpdate.setSdp(intent.getStringExtra(EXTRA_ICE_SDP));
            LogUtils.logDebug("[WebRTC-NAT/FW\u7a7f\u900f]\u53d1\u9001\u7a7f\u900f\u4fe1\u606f");
            CallSignalSender.sendIceCandidate(caller.getCallId(), iceUpdate, caller.getMode(), caller.getToken());
            return;
        }
        LogUtils.logAssert("State is now idle, ignoring ice candidate...");
    }

    /**
     * After the session filter, a candidate is added straight to the connection once
     * remoteDescriptionSet is true and queued otherwise; with no queue, after release, it is
     * dropped.
     */
    private void handleRemoteCandidate(Intent intent) {
        if (isCallInactive()) {
            return;
        }
        if (intent.getExtras() != null) {
            String callerToken = intent.getExtras().getString(EXTRA_CALLER_TOKEN, "");
            if (!TextUtils.isEmpty(callerToken) &&
                    caller.getToken() != null &&
                    !caller.getToken().equals(callerToken)) {
                LogUtils.logDebug("handleRemoteHangup: \u975e\u5f53\u524d\u4f1a\u8bdd\u6d88\u606f \u62d2\u63a5\u63a5\u6536");
                return;
            }
        }

        LogUtils.logDebug("[WebRTC-NAT/FW\u7a7f\u900f]\u63a5\u6536\u5bf9\u7aef\u7a7f\u900f\u4fe1\u606f");
        IceCandidate candidate = new IceCandidate(
                intent.getStringExtra(EXTRA_ICE_SDP_MID),
                intent.getIntExtra(EXTRA_ICE_SDP_LINE_INDEX, 0),
                intent.getStringExtra(EXTRA_ICE_SDP));

        synchronized (this.remoteLock) {
            if (remoteDescriptionSet) {
                if (this.peerConnection != null) {
                    this.peerConnection.addIceCandidate(candidate);
                }
            } else {
                if (this.pendingRemoteIceCandidates != null) {
                    this.pendingRemoteIceCandidates.add(candidate);
                }
            }
        }
    }

    /**
     * Applies the local video change, announces it over the data channel unless told not to, and
     * reroutes audio: video off uses communication mode and routeToBluetooth, and video on uses
     * the speaker unless Bluetooth is enabled.
     */
    private void handleMuteVideo(Intent intent) {
        if (isFinishing) {
            return;
        }
        AudioManagerProvider.get(this);
        boolean muted = intent.getBooleanExtra(EXTRA_MUTE_VALUE, false);
        boolean notifyValue = intent.getBooleanExtra(EXTRA_NOTIFY_VALUE, true);

        if (peerConnection != null) {
            peerConnection.setVideoEnabled(!muted);
            cameraState = peerConnection.getCameraState();
        }
        LogUtils.logDebug("handleSetMuteVideo: muted " + muted + " notify " + notifyValue);
        if (notifyValue && dataChannel != null) {
            LogUtils.logDebug("handleSetMuteVideo: \u53d1\u9001\u89c6\u9891\u5207\u6362\u5230\u97f3\u9891\u901a\u77e5");

            // The status message carries the call id parsed with Long.valueOf and the new enabled
            // flag, the inverse of muted.
            dataChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(WebRtcDataProtos.Data.newBuilder().setVideoStreamingStatus(WebRtcDataProtos.VideoStreamingStatus
                    .newBuilder().setId(Long.valueOf(caller.getCallId())).setEnabled(!muted)).build().toByteArray()), false));
        }
        // The caller's mode is set to 21 whether video is being turned off or on.
        caller.setMode(21);

        if (muted) {
            audioRouter.setCommunicationMode();
            audioRouter.routeToBluetooth();
        } else {
            if (!this.bluetoothEnabled) {
                audioRouter.routeToSpeaker();
            }
        }
    }

    /**
     * microphoneEnabled is stored before the null check so a choice made before the connection
     * exists is applied later in handleCallConnected.
     */
    private void handleMuteAudio(Intent intent) {
        if (isFinishing) {
            return;
        }
        boolean muted = intent.getBooleanExtra(EXTRA_MUTE_VALUE, false);
        microphoneEnabled = !muted;
        if (peerConnection == null) {
            return;
        }
        LogUtils.logDebug("handleSetMuteAudio:" + muted);
        peerConnection.setAudioEnabled(microphoneEnabled);
    }

    /**
     * The remote side's switch is mirrored locally: local video follows the remote flag, audio is
     * rerouted, the UI gets CALL_REMOTE_SWITCH, and the caller's mode is set to 21.
     */
    private void handleRemoteVideoMute(Intent intent) {
        // 远端视频开关
        if (isFinishing) {
            return;
        }
        boolean muted = intent.getBooleanExtra(EXTRA_MUTE_VALUE, false);
        LogUtils.logDebug("handleRemoteVideoMute() called with: mute = [" + muted + "]");

        if (peerConnection != null) {
            peerConnection.setVideoEnabled(!muted);
            cameraState = peerConnection.getCameraState();
        }
        if (muted) {
            // While the mini window is showing, the route is left unchanged and the window
            // switches to its voice view below.
            if (!miniWindowShown) {
                audioRouter.setCommunicationMode();
                audioRouter.routeToBluetooth();
            }
        } else {
            if (!this.bluetoothEnabled) {
                audioRouter.routeToSpeaker();
            }
        }
        remoteVideoEnabled = !muted;

        postCallViewModel(WebRtcViewModel.State.CALL_REMOTE_SWITCH,
                caller,
                cameraState,
                remoteVideoEnabled,
                bluetoothEnabled,
                microphoneEnabled);
        caller.setMode(21);
        if (miniWindowShown) {
            switchMiniWindowToVoice();
        }
    }

    /**
     * Replaces any fetch in flight and turns the returned host list into IceServer entries.
     */
    private void retrieveTurnServers(final QueryResultListener listener) {
        final LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
        if (turnServerDisposable != null) {
            turnServerDisposable.dispose();
        }
        turnServerDisposable = TurnServerRepository
                .getInstance()
                .fetchTurnServers()
                .subscribe(new Consumer<QueryResult<TurnServerInfo>>() {
                    @Override
                    public void accept(QueryResult<TurnServerInfo> queryResult) throws Exception {
                        if (queryResult.isSuccess()) {
                            LogUtils.logDebug("retrieveTurnServers\uff1a\u83b7\u53d6WebRTC\u7a7f\u900f\u670d\u52a1Turn\u4f1a\u8bdd\u63a5\u53e3\u6210\u529f");
                            TurnServerInfo turnServerInfo = queryResult.getData();
                            for (String url : turnServerInfo.getHosts()) {
                                // URLs starting with turn, which also covers turns, get the
                                // fetched username and password; all other URLs are added without
                                // credentials.
                                if (url.startsWith("turn")) {
                                    LogUtils.logDebug("retrieveTurnServers\uff1aTurn\u4f1a\u8bdd==\u300b" + url);
                                    iceServers.add(new PeerConnection.IceServer(url, turnServerInfo.getUsername(),
                                            turnServerInfo.getPassword()));
                                } else {
                                    LogUtils.logDebug("retrieveTurnServers\uff1asTurn\u4f1a\u8bdd==\u300b" + url);
                                    iceServers.add(new PeerConnection.IceServer(url));
                                }
                            }
                        }

                        // Called even when the query was not successful, then with an empty list
                        // and the result code; only a thrown error reaches onQueryFailed.
                        listener.onQuerySucceeded(queryResult.getCode(), iceServers);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        listener.onQueryFailed(throwable.getMessage());
                    }
                });

    }

    /**
     * Second half of answering, run once ICE servers are known: builds the connection, applies the
     * remote offer, creates and applies the answer (negotiated or resolved versions when the
     * wrapper produces them), sends it, then flushes buffered candidates. A
     * PeerConnectionException ends the call with a failure signal.
     */
    private void processIncomingCall(String remoteDescription, Caller caller, LinkedList<PeerConnection.IceServer> iceServers, boolean hasCameraPermission) {
        Log.d(TAG, "incomingCallPorcessor: ");
        try {
            initializeWebRtc(this);

            //本地视频流的创建
            if (caller.isVideoCallMode()) {
                createSurfaceRenderersAsync();
            }
            final boolean isVoiceMode = caller.isVoiceCallMode();
            peerConnection = new PeerConnectionWrapper(this, peerConnectionFactory, this,
                    localRenderer, iceServers, this, isVoiceMode, eglBase);
            SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, remoteDescription);
            peerConnection.setDescription(offer);
            peerConnection.applyRemoteSdp(offer);
            SessionDescription answer = peerConnection.createAnswer(new MediaConstraints());
            peerConnection.setLocalAnswer(answer);
            updateCodecCapabilities(offer, answer);

            SessionDescription harmonizedOffer = peerConnection.negotiateSdp(offer, answer);
            if (harmonizedOffer != null) {
                peerConnection.applyRemoteSdp(harmonizedOffer);
            }

            SessionDescription mergedAnswer = peerConnection.resolveSdp(offer, answer);
            if (mergedAnswer != null) {
                peerConnection.applyLocalSdp(mergedAnswer);
            } else {
                peerConnection.applyLocalSdp(answer);
            }
            peerConnection.setBitrate(80, 0);
            // If the call ended while the connection was being set up, no answer is sent and setup
            // stops here.
            if (isFinishing || isCallIdle()) {
                return;
            }
            LogUtils.logDebug("[WebRTC-\u4fe1\u4ee4\u4ea4\u6362]step2:\u6765\u7535\u65b9\u5c06answer\u4fe1\u4ee4\u53d1\u9001\u7ed9\u62e8\u53f7\u65b9");
            CallSignalSender.sendAnswer(
                    caller.getCallId(),
                    peerConnection.getAnswerDescription().description,
                    caller.getMode(),
                    caller.getToken());
            localDescriptionSent = true;
            sendLocalCandidates();
            // Local video starts only with camera permission; the camera state is read either way.
            if (hasCameraPermission) {
                peerConnection.setVideoEnabled(caller.isVideoCallMode());
            }
            cameraState = peerConnection.getCameraState();
            postLocalCameraRenderReady();
            reportConnectingMode(true);
        } catch (PeerConnectionWrapper.PeerConnectionException e) {
            e.printStackTrace();
            Log.w(TAG, e);
            handleConnectingRemoteFailure(true);
        }
    }

    /**
     * A missing flag counts as coming from the call screen. When allowed, it reroutes audio
     * through updateSoundMode, which acts only if Bluetooth is off.
     */
    private void handlePhoneCallHangup(Intent intent) {
        Bundle extras = intent.getExtras();
        boolean callIsActivity = extras != null ? extras.getBoolean(EXTRA_PHONE_IS_ACTIVITY_MSG, true) : true;
        if (!miniWindowShown && !callIsActivity) {
            return;
        }
        if (this.caller != null && !isFinishing) {
            LogUtils.logDebug("handlePhoneCallHangup: ");
            updateSoundMode(bluetoothEnabled);
        }
    }

    /**
     * 拨号方收到来电方设置answer的通知
     */
    private void handleRemoteNotifySetAnswer(Intent intent) {
        LogUtils.logDebug("handleSetRemoteCandidate: ");

        // Dialing side: the ring timeout ends, the 40-second connecting timer starts unless
        // already connected, and the remote candidates queued so far are added, while later ones
        // are added directly.
        stopRingTimeoutTimer();
        if (callState != CallState.STATE_CONNECTED) {
            startConnectingTimer();
        }
        remoteDescriptionSet = true;
        synchronized (this.remoteLock) {
            if (this.peerConnection != null && this.pendingRemoteIceCandidates != null) {
                for (IceCandidate candidate : pendingRemoteIceCandidates) {
                    this.peerConnection.addIceCandidate(candidate);
                }

                pendingRemoteIceCandidates.clear();
            }
        }
    }

    /**
     * Answering side accepting the call: the ring timeout ends, the connecting timer starts, and
     * queued remote candidates are added.
     */
    private void handleLocalAnswerCall() {
        LogUtils.logDebug("handleSetRemoteCandidate: ");

        if (isFinishing) {
            return;
        }
        stopRingTimeoutTimer();
        startConnectingTimer();
        remoteDescriptionSet = true;
        synchronized (this.remoteLock) {
            if (this.peerConnection != null && this.pendingRemoteIceCandidates != null) {
                for (IceCandidate candidate : pendingRemoteIceCandidates) {
                    this.peerConnection.addIceCandidate(candidate);
                }

                pendingRemoteIceCandidates.clear();
            }
        }

        // Sends a forward-data message naming notifySetAnswer, with reachable false, to the
        // caller's call id.
        Map<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("APIName", "notifySetAnswer");
        ForwardData forwardData = new ForwardData();
        forwardData.setReachable(false);
        forwardData.setData(JsonUtils.toJson(dataMap));
        CallSignalSender.sendForwardData(caller.getCallId(), forwardData, caller.getMode(), caller.getToken());

    }

    /**
     * Acts only while the mini window is showing and a call is live: an unanswered incoming call
     * is denied, any other call is hung up, and the call is then finished.
     */
    private void handlePhoneCallConnected(Intent intent) {
        if (miniWindowShown && !isCallIdle() && !isFinishing) {
            if (isIncoming && callState != CallState.STATE_CONNECTED) {
                handleLocalDenyCall(null);
            } else {
                handleLocalHangup(null);
            }
            handleCallActivityFinish(intent);
        }
    }

    /**
     * Latches isFinishing, signals the deny, records it, optionally sends a quick text reply and
     * stops media; final release happens in handleCallActivityFinish.
     */
    @SuppressLint("CheckResult")
    private void handleLocalDenyCall(Intent intent) {

        if (isFinishing) {
            return;
        }
        isFinishing = true;
        LogUtils.logDebug("[WebRTC-\u901a\u8bdd\u6d41\u7a0b]\u672c\u5730\u62d2\u63a5");

        // The intent's caller takes priority over the current one; a null intent, or one without
        // extras, falls back to the current caller.
        Caller safeCaller = intent != null ? getCallerFromIntent(intent) : null;
        if (safeCaller == null) {
            safeCaller = caller;
        }

        CallSignalSender.sendDeny(safeCaller.getCallId(), safeCaller.getMode(), safeCaller.getToken());
        CallHistoryHelper.recordLocalDeny(safeCaller);
        final String quickMsg = intent != null ? intent.getStringExtra(EXTRA_LOCAL_QUICK_MSG) : null;
        // A non-blank quick message is sent 50 ms later on an io thread, using values copied out
        // of the caller beforehand.
        if (quickMsg != null && !quickMsg.trim().equals("")) {
            final String callId = safeCaller.getCallId();
            final String callerName = safeCaller.getName();
            final String callerAvatar = safeCaller.getAvatar();
            Observable.just("").delay(50L, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    LogUtils.logDebug("accept: sendTextMessage ");
                    QuickMessageSender.send(callId, quickMsg, callerName, callerAvatar);
                }
            });
        }
        stopCallMedia();

    }

    /**
     * Returns null when the intent has no extras, but throws an AssertionError when extras exist
     * without a caller.
     */
    private Caller getCallerFromIntent(Intent intent) {
        if (intent.getExtras() == null) {
            return null;
        }
        Caller remoteCaller = (Caller) intent.getExtras().getParcelable(EXTRA_REMOTE_CALLER);
        if (remoteCaller == null) {
            throw new AssertionError("No caller in intent!");
        }
        return remoteCaller;
    }

    /**
     * Latches isFinishing, records the hangup with or without duration, and stops media.
     */
    private void handleLocalHangup(Intent intent) {
        if (this.caller == null) {
            LogUtils.logDebug("caller\u4e3a\u7a7a\uff0c\u4f46\u4ecd\u8981\u901a\u77e5\u9875\u9762\u5173\u95ed");
            return;
        }
        if (isFinishing) {
            return;
        }

        LogUtils.logDebug("[WebRTC-\u901a\u8bdd\u6d41\u7a0b]handleLocalHangup");
        isFinishing = true;
        if (callState == CallState.STATE_CONNECTED) {
            stopDurationTimer();
            CallHistoryHelper.recordLocalHangupConnected(caller, isIncoming, getCallDuration());

        } else {
            CallHistoryHelper.recordLocalHangup(caller, isIncoming);
        }
        stopCallMedia();

        // Only the answering side signals the hangup here; for an outgoing call the signal is sent
        // by handleCallActivityFinish when offerSent is true.
        if (isIncoming) {
            CallSignalSender.sendHangup(caller.getCallId(), caller.getMode(), caller.getToken());
        }

    }

    /**
     * Clearing offerSent keeps handleCallActivityFinish from sending a hangup for a call the
     * remote side already rejected.
     */
    private void handleRemoteReject(Intent intent) {
        if (caller != null && !isFinishing && !isCallIdle()) {
            LogUtils.logDebug("handleRemoteReject: ");
            isFinishing = true;
            offerSent = false;
            CallHistoryHelper.recordRemoteReject(caller);
            stopCallMedia();
        }
    }

    /**
     * Same pattern for an unreachable remote side, without the idle check.
     */
    private void handleRemoteUnreach(Intent intent) {
        if (caller != null && !isFinishing) {
            LogUtils.logDebug("handleRemoteUnReach: ");
            isFinishing = true;
            offerSent = false;
            CallHistoryHelper.recordRemoteUnreachable(caller, isIncoming);
            stopCallMedia();
        }
    }

    private void handleIncomingCall(final Intent intent) {
        if (isFinishing) {
            // While a previous call is finishing, the new offer is refused with a
            // connected-failure signal and nothing else changes; the extras and caller must be
            // present.
            Caller newCaller = (Caller) intent.getExtras().getParcelable(EXTRA_REMOTE_CALLER);
            CallSignalSender.sendConnectedFailure(newCaller.getCallId(), newCaller.getMode(), newCaller.getToken());
            Log.d(TAG, "handleIncomingCall: \u8fde\u63a5\u5f02\u5e38");
            return;
        }
        Log.i(TAG, "handleIncomingCall()");
        caller = (Caller) intent.getExtras().getParcelable(EXTRA_REMOTE_CALLER);
        String remoteDescription = intent.getExtras().getString(EXTRA_REMOTE_DESCRIPTION);
        boolean hasCameraPermission = intent.getBooleanExtra(EXTRA_HAS_CAMERA_PERMISSION, false);
        boolean isIncomingShowMode = intent.getExtras().getBoolean(EXTRA_INCOMING_SHOW_MODE, false);

        assertNotNull(caller);
        assertNotNull(remoteDescription);

        isIncoming = true;

        callState = CallState.STATE_ANSWERING;
        pendingLocalIceUpdates = new LinkedList<>();
        pendingRemoteIceCandidates = new LinkedList<>();
        localDescriptionSent = false;
        remoteDescriptionSet = false;
        // 记录用户当前的设置音量值
        SystemVolumeManager.saveCurrentVolume(this, 3);
        // Ringing starts on the speaker in normal mode, with SCO disabled when Bluetooth is
        // enabled.
        audioRouter.setNormalMode();
        audioRouter.routeToSpeaker();
        if (this.bluetoothEnabled) {
            audioRouter.disableBluetoothSco();
        }
        ringtonePlayer.requestAudioFocus();
        // 声音提醒
        if (!isIncomingShowMode) {
            ringtonePlayer.playResource(WebRTCRingtone.getRingtoneResource(WebRTCRingtone.Type.RINGING), CALL_TIMEOUT_SECONDS);
        }
        // The ring timeout uses the offer's ring time when it is between 1 and 59 seconds.
        startRingTimeoutTimer(true, this.caller.getOfferRingTime());

        // A forward-data message with reachable false and the data "test" goes to the caller
        // before ICE setup begins.
        ForwardData forwardData = new ForwardData();
        forwardData.setReachable(false);
        forwardData.setData("test");
        CallSignalSender.sendForwardData(this.caller.getCallId(), forwardData, this.caller.getMode(), this.caller.getToken());
        Log.i(TAG, "onSuccessContinue: sendForwardData " + forwardData.getData());

        // Reuses ICE servers fetched within the last 30 seconds; otherwise fetches them, and a
        // failed fetch ends the call with a failure signal. In the callback, setup continues only
        // if the call has not ended meanwhile.
        if (isIceServerCacheExpired()) {
            retrieveTurnServers(new QueryResultListener() {
                @Override
                public void onQueryFailed(String error) {
                    Log.e(TAG, "OnQueryResultFailureListener: " + error);
                    handleConnectingRemoteFailure(true);
                }

                @Override
                public void onQuerySucceeded(int result, LinkedList<PeerConnection.IceServer> iceServers) {
                    Log.d(TAG, "OnQueryResultSuccessListener: setICEServerResul");
                    cacheIceServers(iceServers);
                    if (!isFinishing && !isCallIdle()) {
                        processIncomingCall(remoteDescription, caller, iceServers, hasCameraPermission);
                        cancelIncomingNotification();
                    }
                }
            });

        } else {
            processIncomingCall(remoteDescription, caller, iceServerCache.servers, hasCameraPermission);
            cancelIncomingNotification();
        }

    }

    /**
     * Starts dialing: sets DIALING and fresh candidate buffers, saves the volume, routes audio,
     * plays the outgoing tone and starts the ring timer, then gets ICE servers and continues in
     * processOutgoingCall. While finishing, the new request is not set up.
     */
    private void handleOutgoingCall(Intent intent) {
        if (isFinishing) {
            handleStartCallFailure(false);
            Log.d(TAG, "handleOutgoingCall: \u8fde\u63a5\u5f02\u5e38");
            return;
        }
        Log.i(TAG, "handleOutgoingCall...");
        caller = (Caller) intent.getExtras().getParcelable(EXTRA_REMOTE_CALLER);
        callState = CallState.STATE_DIALING;
        isIncoming = false;
        pendingLocalIceUpdates = new LinkedList<>();
        pendingRemoteIceCandidates = new LinkedList<>();
        localDescriptionSent = false;
        remoteDescriptionSet = false;
        offerSent = false;
        SystemVolumeManager.saveCurrentVolume(this, 3);
        if (caller.isVoiceCallMode() && !isIncoming) {
            if (!bluetoothEnabled) {
                audioRouter.setCommunicationMode();
            } else {
                audioRouter.setNormalMode();
            }
            audioRouter.routeToBluetooth();
        } else {
            audioRouter.setNormalMode();
            audioRouter.routeToSpeaker();
        }
        if (bluetoothEnabled) {
            audioRouter.disableBluetoothSco();
        }
        ringtonePlayer.requestAudioFocus();
        ringtonePlayer.playResource(WebRTCRingtone.getRingtoneResource(WebRTCRingtone.Type.SONAR), CALL_TIMEOUT_SECONDS);
        // Outgoing calls always time out after 60 seconds.
        startRingTimeoutTimer(false, 60L);
        if (isIceServerCacheExpired()) {
            LogUtils.logDebug("[WebRTC-NAT/FW\u7a7f\u900f]step1:\u62e8\u53f7\u65b9\u83b7\u53d6\u8fdb\u884c\u7a7f\u900f\u5730\u5740\u53d8\u6362\u7684\u670d\u52a1\u5668\u5730\u5740");
            // A failed fetch sets FAILED directly before reporting the start failure.
            retrieveTurnServers(new QueryResultListener() {
                @Override
                public void onQueryFailed(String message) {
                    LogUtils.logError("OnQueryResultFailureListener: " + message);
                    callState = CallState.STATE_FAILED;
                    handleStartCallFailure(false);
                }

                @Override
                public void onQuerySucceeded(int status, LinkedList<PeerConnection.IceServer> iceServers) {
                    cacheIceServers(iceServers);
                    if (!isFinishing && !isCallIdle()) {
                        processOutgoingCall(iceServers, caller);
                    }
                }
            });
        } else {
            processOutgoingCall(iceServerCache.servers, caller);
        }
    }

    /**
     * Acts only for a connected call that is not finishing and has no active mini window. Screen
     * off disables local video if it is on; screen on enables it for video-mode calls.
     */
    private void handleScreenStateChange(Intent intent) {
        if (isFinishing || peerConnection == null || !callState.equals(CallState.STATE_CONNECTED)) {
            return;
        }
        if (CallFlags.active) {
            return;
        }

        String screenOnOff = intent.getStringExtra(EXTRA_SCREEN_ON_OFF);
        if (Intent.ACTION_SCREEN_OFF.equals(screenOnOff)) {
            Log.d(TAG, "handleScreenStateChange: off");

            if (peerConnection.isVideoEnabled()) {
                Log.d(TAG, "setVideoEnabled: off");

                peerConnection.setVideoEnabled(false);
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(screenOnOff)) {
            Log.d(TAG, "handleScreenStateChange: on");

            if (caller.isVideoCallMode()) {
                Log.d(TAG, "setVideoEnabled: on");

                peerConnection.setVideoEnabled(true);
            }
        }
    }

    /**
     * Only during DIALING or CONNECTED: plugging in while on the speaker turns off both speaker
     * and SCO, and unplugging with neither speaker nor SCO on switches the speaker on if the
     * camera is on.
     */
    private void handleWiredHeadsetChange(Intent intent) {
        Log.i(TAG, "handleWiredHeadsetChange...");
        if (callState == CallState.STATE_CONNECTED || callState == CallState.STATE_DIALING) {
            AudioManager audioManager = AudioManagerProvider.get(this);
            boolean plugged = intent.getBooleanExtra(EXTRA_ENABLED_VALUE, false);
            if (plugged && audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setBluetoothScoOn(false);
            } else if (!plugged && !audioManager.isSpeakerphoneOn() && !audioManager.isBluetoothScoOn()
                    && cameraState.isCameraOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        }
    }

    /**
     * Runs on the main thread; if the call is already finishing, it finishes instead of showing.
     * Otherwise it marks the window active, routes audio and shows a video or voice mini screen.
     */
    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    private void showMiniWindow(Intent intent) {
        Observable.create(emitter -> emitter.onNext("1z2"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    if (isFinishing) {
                        handleCallActivityFinish(null);
                        return;
                    }
                    miniWindowShown = true;
                    CallFlags.active = true;
                    if (!audioRouter.isWiredHeadsetConnected() && !WebRtcCallService.this.bluetoothEnabled) {
                        audioRouter.routeToSpeaker();
                    } else {
                        audioRouter.routeToBluetooth();
                    }

                    WebRtcCallMiniScreen webRtcCallMiniScreen = new WebRtcCallMiniScreen(getBaseContext());
                    if (caller.isVideoCallMode()) {
                        // Shows whichever renderer currently carries the remote track:
                        // remoteRenderer normally, localRenderer after a swap.
                        webRtcCallMiniScreen.showVideoView(renderersSwapped ? localRenderer : remoteRenderer);
                    } else {
                        webRtcCallMiniScreen.showVoiceView();
                    }
                    final MediaManager mediaManager = MediaManager.getInstance();
                    mediaManager.show(webRtcCallMiniScreen);
                    webRtcCallMiniScreen.setOnMiniWindowViewClickListener(new MiniWindowTapAction(WebRtcCallService.this));
                });
    }

    /**
     * Bluetooth enables SCO; otherwise audio goes to the speaker without a wired headset and
     * through routeToBluetooth with one. The video flag is false when there is no connection.
     */
    private void handleMiniUpdateUi(Intent intent) {
        if (this.bluetoothEnabled) {
            audioRouter.enableBluetoothSco();
        } else {

            if (!audioRouter.isWiredHeadsetConnected()) {
                audioRouter.routeToSpeaker();
            } else {
                audioRouter.routeToBluetooth();
            }
        }
        PeerConnectionWrapper localPeer = peerConnection;
        postMiniWindowUiUpdate(localPeer != null ? !localPeer.isVideoMuted() : false);
    }

    /**
     * Called from onCreate; resets the static call state, which outlives service instances, and
     * builds the audio, lock and Bluetooth helpers. The exception hook needs lockManager, so it is
     * created last.
     */
    private void initialize() {
        callState = CallState.STATE_IDLE;
        ringtonePlayer = RingtoneSoundPlayer.getInstance(this);
        audioRouter = new AudioRouteManager(this);
        lockManager = new LockManager(this);
        bluetoothStateManager = new BluetoothStateManager(this, this);
        threadExceptionHook = new ThreadExceptionHook();
        threadExceptionHook.register(new ReleaseOnUncaughtExceptionHandler(lockManager));
    }

    /**
     * Synchronized on the service instance, as is handleExchangeRender, so these two never run at
     * the same time.
     */
    private synchronized void handleMuteIncomingVoice(Intent intent) {
        if (callState.equals(CallState.STATE_ANSWERING)) {
            boolean isMute = intent.getBooleanExtra(EXTRA_MUTE_INCOMING_VOICE, false);
            if (isMute) {
                ringtonePlayer.stopRingtone();
            } else {
                // While the connecting timer runs, the ringtone stays off; otherwise the tone
                // matching the call direction restarts.
                if (connectingDisposable == null) {
                    if (!isIncoming) {
                        ringtonePlayer.playResource(WebRTCRingtone.getRingtoneResource(
                                WebRTCRingtone.Type.SONAR), CALL_TIMEOUT_SECONDS);
                    } else {
                        ringtonePlayer.playResource(WebRTCRingtone.getRingtoneResource(
                                WebRTCRingtone.Type.RINGING), CALL_TIMEOUT_SECONDS);
                    }

                }
            }

        }

    }

    /**
     * 交换本地与远端画面
     */
    private synchronized void handleExchangeRender(Intent intent) {
        if (isFinishing) {
            return;
        }
        if (peerConnection == null) {
            return;
        }
        // Swaps sinks between the two tracks and renderers. Unswapped, the track from
        // getRemoteVideoTrack feeds localRenderer and remoteVideoTrack feeds remoteRenderer;
        // afterwards remoteVideoTrack feeds localRenderer and the other track feeds
        // remoteRenderer. A second call swaps back. Nothing happens unless both tracks and both
        // renderers exist.
        VideoTrack localVideoTrack = peerConnection.getRemoteVideoTrack();
        VideoTrack otherVideoTrack = remoteVideoTrack;
        SurfaceViewRenderer firstRenderer = localRenderer;
        SurfaceViewRenderer secondRenderer = remoteRenderer;
        if (localVideoTrack == null || otherVideoTrack == null || firstRenderer == null || secondRenderer == null) {
            return;
        }
        if (renderersSwapped) {
            firstRenderer = remoteRenderer;
            secondRenderer = localRenderer;
        }
        localVideoTrack.removeSink(firstRenderer);
        otherVideoTrack.addSink(firstRenderer);
        otherVideoTrack.removeSink(secondRenderer);
        localVideoTrack.addSink(secondRenderer);
        renderersSwapped = !renderersSwapped;
        updateMirror();
    }

    /**
     * Mirrors only for the front camera, on whichever renderer currently shows the camera track:
     * localRenderer unswapped, remoteRenderer after a swap. The other renderer, and both for any
     * other direction, are left unmirrored.
     */
    void updateMirror() {
        boolean localMirror = false, remoteMirror = false;
        if (cameraState.getDirection() == CameraState.Direction.FRONT) {
            if (renderersSwapped) {
                remoteMirror = true;
            } else {
                localMirror = true;
            }
        }
        if (localRenderer != null) {
            if (localMirror) {
                localRenderer.setMirror(true);
            } else {
                localRenderer.setMirror(false);
            }
        }

        if (remoteRenderer != null) {
            if (remoteMirror) {
                remoteRenderer.setMirror(true);
            } else {
                remoteRenderer.setMirror(false);
            }
        }
    }

    /**
     * Callback from PeerConnectionWrapper after a camera change: stores the new state, updates
     * mirroring and posts CALL_CAMERA_FLIP.
     */
    @Override
    public void onCameraStateChanged(@NonNull CameraState activeCamera) {
        this.cameraState = activeCamera;
        updateMirror();
        postCallViewModel(WebRtcViewModel.State.CALL_CAMERA_FLIP,
                caller,
                this.cameraState,
                remoteVideoEnabled,
                bluetoothEnabled,
                microphoneEnabled);
    }

    /**
     * Initialises WebRTC globally, then builds the factory with hardware-capable codec factories
     * tied to the root EGL context, with the Intel VP8 encoder and H264 High Profile turned on,
     * plus the options from WebRtcFactoryOptions.
     */
    private PeerConnectionFactory createPeerConnectionFactory(Context context, final EglBase rootEglBase) {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                .createInitializationOptions());

        final DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(),
                /* enableIntelVp8Encoder */true,
                /* enableH264HighProfile */true);

        final DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());

        return PeerConnectionFactory.builder()
                .setOptions(new WebRtcFactoryOptions())
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();

    }

    /**
     * Contract for retrieveTurnServers: exactly one method is called per fetch, onQuerySucceeded
     * with the result code and server list, or onQueryFailed with the error message.
     */
    private interface QueryResultListener {
        void onQueryFailed(String message);

        void onQuerySucceeded(int status, LinkedList<PeerConnection.IceServer> iceServers);
    }

}
