package com.syralia.message.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.menu.PopupMenuHelper;
import com.syralia.base.mvp.ui.activity.SensorActivity;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.BlockDndUtil;
import com.syralia.base.util.StatusBarHelper;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.ui.UriUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Conversation;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.constants.FriendType;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.database.utils.DatabaseChangedObserver;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.bean.GifViewAttr;
import com.syralia.message.bean.GroupAnnouncement;
import com.syralia.message.callback.GroupCallback;
import com.syralia.message.manager.AudioPlayManager;
import com.syralia.message.mvp.model.ConversationViewModel;
import com.syralia.message.mvp.ui.dialog.GiftsPreviewDialog;
import com.syralia.message.mvp.ui.dialog.GifPreviewDialog;
import com.syralia.message.mvp.ui.fragment.ConversationChatFragment;
import com.syralia.message.mvp.ui.fragment.ConversationInputFragment;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat screen for one user or one room. It hosts the message list fragment and the input fragment
 * and routes activity results and bus events to them.
 */
@Route(path = "/Message/ConversationActivity")
public class ConversationActivity extends SensorActivity implements SensorEventListener,
        GroupCallback, DatabaseChangedObserver.ChangeListener {
    private String userId;
    private String roomId;
    private boolean isRoom;
    private ConversationViewModel viewModel;

    private ConversationInputFragment inputFragment;
    private ConversationChatFragment chatFragment;

    private String title;

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_conversation;
    }

    public boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    public String getToolbarTitle() {
        return null;
    }

    private void loadChatBackground() {
        // Chat type 2 means a room and 1 means a single user, the same convention used in
        // onPause().
        String _id = this.isRoom ? this.roomId : this.userId;
        int chatType = this.isRoom ? 2 : 1;
        Conversation conversation = DatabaseManager.getAvatarDao().getConversation(_id, chatType);
        // A background set on the conversation wins; otherwise the account-wide background from
        // the account ext JSON is used, and if neither exists nothing is loaded.
        if (conversation != null && !TextUtils.isEmpty(conversation.getChatBackground())) {
            ImageLoader.loadCenterCropImage(context, conversation.getChatBackground(), R.drawable.message_background_chat, findViewById(R.id.chat_background_iv));
        } else {
            Account account = DatabaseManager.getAccountDao().getAccount();
            if (account != null && !TextUtils.isEmpty(account.getExt())) {
                AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
                if (accountExt != null) {
                    ImageLoader.loadCenterCropImage(context, accountExt.chatBackground, R.drawable.message_background_chat, findViewById(R.id.chat_background_iv));
                }
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        title = getIntent().getStringExtra("name");
        userId = getIntent().getStringExtra("userId");
        roomId = getIntent().getStringExtra("roomId");
        isRoom = getIntent().getBooleanExtra("isRoom", false);
        long messageId = getIntent().getLongExtra("tableId", -1L);
        boolean showKeyboard = getIntent().getBooleanExtra("showKeyboard", false);

        // Needs at least one of userId or roomId; without either the screen closes at once.
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(roomId)) {
            finish();
            return;
        }

        StatusBarUtil.setStatusBarLightMode(this, false);

        refreshTitle();

        viewModel = new ViewModelProvider(this).get(ConversationViewModel.class);

        inputFragment = ConversationInputFragment.newInstance(isRoom, roomId, userId, showKeyboard);
        chatFragment = ConversationChatFragment.newInstance(isRoom, roomId, userId, messageId);

        // The chat and input fragments are added to their containers in one transaction.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_wrap, chatFragment)
                .replace(R.id.input_wrap, inputFragment)
                .commit();

        if (isRoom) {
            viewModel.updateConversationStatus(roomId);
        }

        // The observer is tied to the lifecycle, so it stops on destroy. The direct call
        // afterwards fills the unread count once before any change arrives.
        DatabaseChangedObserver.create(this).bind(DatabaseProviders.MessageListProvider.CONTENT_URI, getLifecycle(), this);
        onDatabaseChanged(DatabaseProviders.MessageListProvider.CONTENT_URI);

        viewModel.forwardFiles(isRoom, userId, roomId);

        loadChatBackground();
    }

    private void refreshTitle() {
        // The name from the intent is passed as the fallback when no stored group or user name is
        // found.
        title = isRoom ? MessageUtils.getGroupName(roomId, title) : MessageUtils.getDisplayName(userId, title);

        toolbarView.setTitle(title)
                .setRightImage2ClickListener(v -> {
                    // A blocked user cannot be followed, so the follow action stops here with a
                    // toast.
                    if (BlockDndUtil.isBlocked(userId)) {
                        ToastUtils.show(R.string.already_block_user);
                        return;
                    }

                    AgencyRouter.startContactTask(ConversationWorkListener.INSTANCE, userId, false);
                })
                .setRightImage2Visible(!isRoom && !MessageUtils.isFriendOrFollowing(userId))
                .setRightImage1ClickListener(v -> {
                    // The details button opens group management for rooms, and for single chats it
                    // opens the assistant, official or normal contact page, in that order.
                    if (isRoom) {
                        RouteNavigator.openGroupManage(roomId);
                    } else {
                        if (MessageUtils.isAssistant(userId)) {
                            RouteNavigator.openAssistantDetail(userId);
                            return;
                        }

                        if (MessageUtils.isSpecialContact(userId)) {
                            RouteNavigator.openOfficialDetail(userId);
                            return;
                        }

                        RouteNavigator.openConversationManage(userId);
                    }
                })
                .setRightImage1Visible(!(isRoom && roomId.startsWith("temp")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so data is only read on RESULT_OK.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 12:
                ArrayList medias = data.getParcelableArrayListExtra("medias");
                inputFragment.getMessageSender().sendMedias(medias);
                break;
            case 11:
                String path = data.getStringExtra("path");
                inputFragment.getMessageSender().sendPath(path);
                break;
            case 13:
                double latitude = data.getDoubleExtra("latitude", 0D);
                double longitude = data.getDoubleExtra("longitude", 0D);
                String name = data.getStringExtra("name");
                String addressStr = data.getStringExtra("addr");
                String imagePath = data.getStringExtra("imagePath");
                inputFragment.getMessageSender().sendLocation(latitude, longitude, name, addressStr, imagePath);
                break;
            case 10:
                File file = UriUtils.getFileFromUri(data.getData(), this);
                inputFragment.getMessageSender().sendFile(file);
                break;
            case 14:
                String reason = data.getStringExtra("reason");
                viewModel.addFriend(userId, reason);
                break;
            case 17:
                ArrayList<String> userIdList = data.getStringArrayListExtra("userIds");
                boolean isOfficial = data.getBooleanExtra("isOfficial", false);

                // A request page opens only when exactly one user was picked; any other count ends
                // handling.
                if (userIdList == null || userIdList.size() != 1) {
                    return;
                }

                String toId = userIdList.get(0);

                inputFragment.openRequestPage(isOfficial, toId);

                break;
            case 15:
                MessageUtils.enqueueCollect(false, -1L, data.getStringExtra("path"));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Any unsent text in the input is handed on before the screen is torn down.
        if (inputFragment != null) {
            inputFragment.sendCurrentInput();
        }

        // The room entry is deleted from the avatar DAO on every destroy of a room chat, and
        // save() is then called on the DAO.
        if (isRoom) {
            DatabaseManager.getAvatarDao().deleteConversation(roomId, 2);
        }

        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Reports that no room is active now; onResume reports the current room and user again.
        viewModel.reportRoomState(false, "", "");
        AgencyRouter.startMessageTask();
        // The same id and type rule as loadChatBackground: roomId with type 2 for rooms, userId
        // with type 1 otherwise.
        MessageUtils.removeConversation(isRoom ? roomId : userId, isRoom ? 2 : 1);
        onUncovered();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PopupMenuHelper.linkHandled = false;
        viewModel.reportRoomState(true, roomId, userId);
        AgencyRouter.startMessageTask();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(EventBusHelper.EventMessage eventMessage) {
        switch (eventMessage.code) {
            case 70:
            case 71:
                inputFragment.setInputContent(1, "");
                finish();
                break;
            // Refreshes the menu state and then also refreshes the title through case 13.
            case 3024:
                inputFragment.refreshMenuState();
                // falls through to refresh the title
            case 13:
                refreshTitle();
                break;
            case 33:
                if (toolbarView != null) {
                    toolbarView.refreshStyle();
                }

                // In a one-to-one chat the screen closes when the contact is a cached secret
                // contact.
                if (!this.isRoom && SecretModeHelper.isSecretContactCached(userId)) {
                    finish();
                }

                break;
            case 60:
                // Codes 60 and 61 run opposite fragment transactions on the input fragment.
                getSupportFragmentManager().beginTransaction().hide(inputFragment).commit();
                break;
            case 61:
                getSupportFragmentManager().beginTransaction().show(inputFragment).commit();
                break;
            case 30:
                refreshTitleIfEmpty();
                toolbarView.setRightImage1Visible(true);

                // The event data must be a Boolean; when it is false the pending @ list is
                // cleared.
                if (!(Boolean) eventMessage.data) {
                    inputFragment.clearAtList();
                }

                break;
            case 82:
                loadChatBackground();
                break;
            case 1013:
            case 2021:
            case 3022:
                title = isRoom ? MessageUtils.getGroupName(roomId, title) : MessageUtils.getDisplayName(userId, title);
                toolbarView.setTitle(title);
                break;
            case 130002:
                // Expects a String array with at least three elements; index 2 and index 1 are
                // passed to sendCustomMessage in that order.
                String[] arArgs = (String[]) eventMessage.data;
                inputFragment.sendCustomMessage(arArgs[2], arArgs[1]);
                break;
            case 27:
                inputFragment.scrollEmojiPage(1);
                break;
            case 28:
                inputFragment.scrollEmojiPage(2);
                break;
            case 74:
                toolbarView.setRightImage2Visible(false);
                break;
            case 80:
                toolbarView.setRightImage2Visible(true);
                break;
            case 2070:
                View contentView = findViewById(R.id.content_wrap);
                final GifViewAttr gifViewAttr = (GifViewAttr) eventMessage.data;
                // The dialog is bounded by the top and bottom of the message list container.
                GifPreviewDialog gifViewDialog = new GifPreviewDialog(this, gifViewAttr,
                        contentView.getTop(),
                        contentView.getBottom());

                viewModel.showAutoDismissDialog(gifViewDialog, hidden -> {
                    if (chatFragment != null) {
                        chatFragment.setHidden(hidden);
                    }
                });

                break;

            case 2041:
                // Only acts while audio plays on the music stream. When the proximity sensor is
                // covered, playback switches to the voice call stream, the earpiece.
                if (AudioManager.STREAM_MUSIC != AudioPlayManager.getInstance().getStreamType()) {
                    return;
                }

                JsonObject object = (JsonObject) eventMessage.data;

                if (object.has("isFirst") && object.get("isFirst").getAsBoolean()) {
                    if (chatFragment != null) {
                        chatFragment.stopAudio();
                    }
                }

                if (covered) {
                    AudioPlayManager.getInstance().setStreamTypeAndPlay(AudioManager.STREAM_VOICE_CALL);
                }
                break;
            case 2081:
                inputFragment.showEmojiPanel();
                break;

            case 2082: {
                // A non-empty room id replaces the current one and is pushed to both fragments
                // before the title is refreshed.
                String roomId = (String) eventMessage.data;

                if (!TextUtils.isEmpty(roomId)) {
                    this.roomId = roomId;
                    chatFragment.setRoomIdAndLoad(roomId);
                    inputFragment.setRoomId(this.roomId);
                    refreshTitle();
                }
                break;
            }

            case 2080:
                // A temporary room is queued for creation with the current title.
                if (isRoom && roomId != null) {
                    if (roomId.startsWith("temp")) {
                        MessageUtils.enqueueCreateRoom(roomId, title);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSensorStop() {
        AudioPlayManager.getInstance().stopAll();
    }

    @Override
    public boolean canScreenOff() {
        // The screen may turn off only while audio is playing.
        return AudioPlayManager.getInstance().isPlaying();
    }

    @Override
    public void onScreenOn() {
        // Playback returns to the music stream only if audio is playing on the voice call stream.
        if (!canScreenOff() || AudioPlayManager.getInstance().getStreamType() != AudioManager.STREAM_VOICE_CALL) {
            return;
        }

        AudioPlayManager.getInstance().setStreamTypeAndPlay(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onCovered() {
        AudioPlayManager.getInstance().setStreamTypeAndPlay(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onStatusChanged(int code) {
        inputFragment.getConversationHelper().onGameSelected(code);
    }

    @Override
    public void onError(String errStr) {
        inputFragment.onCatalogSelected(errStr);
    }

    @Override
    public void onRefresh() {
        RouteNavigator.openFriendVerify(ConversationActivity.this, 14, userId);

    }

    static void showFollowResult(boolean result) {
        if (result) {
            ToastUtils.show(R.string.follow_success_tip);
        } else {
            ToastUtils.show(R.string.follow_failed_tip);
        }
    }

    @Override
    public void onAnnouncementLoaded(GroupAnnouncement groupAnnouncement) {
        GroupAnnouncementActivity.startWithAnnouncement(this, roomId, groupAnnouncement);
    }

    public void updateInputHint(boolean refresh) {
        // The hint is shown only when refresh is true, the contact is not special and is a friend;
        // otherwise resource 0 is passed.
        boolean aSwitch = refresh && !MessageUtils.isSpecialContact(userId);
        boolean isFriend = aSwitch && MessageUtils.isFriendOrFollowing(userId);

        inputFragment.setHintRes(isFriend ? R.string.chat_hint : 0);
    }

    @Override
    public void onNameUpdated(String name) {
        GiftsPreviewDialog.getInstance(this).enqueue(name);
    }

    /**
     * 标题不为空则不刷新
     */
    public synchronized void refreshTitleIfEmpty() {
        if (!TextUtils.isEmpty(title)) {
            return;
        }

        title = isRoom ? MessageUtils.getGroupName(roomId, title) : MessageUtils.getDisplayName(userId, title);
        toolbarView.setTitle(title);
    }

    @Override
    public void onShare(boolean isSuccess, long messageId, String roomId, String conversationId, String result) {
        viewModel.translateMessage(result, roomId, messageId, isSuccess);
    }

    @Override
    public void onDetach() {
        inputFragment.getConversationHelper().onLoadStart();
    }

    @Override
    public void onResend(boolean loading, long duration, int transcribeCount, String path) {
        inputFragment.setInputContent(transcribeCount, path);
    }

    public void resetInput() {
        inputFragment.hideAllPanels();
    }

    @Override
    public void onFileUploaded(String fileName, String path, String filterFileName) {
        // A non-empty filterFileName is used in place of path as the URL.
        String fileUrl = TextUtils.isEmpty(filterFileName) ? path : filterFileName;

        inputFragment.insertAtMention(fileName, fileUrl);
    }

    @Override
    public void onDatabaseChanged(Uri uri) {
        int unreadCount = viewModel.countMessages(isRoom, roomId, userId);
        // For example, 3 unread messages give the unread label followed by "(3)"; with 0 the text
        // is empty.
        String leftText = unreadCount > 0 ? getResources().getString(R.string.message_conver_unread) + "(" + unreadCount + ")" : "";

        if (toolbarView != null) {
            toolbarView.setLeftText(leftText);
        }
    }

    @Override
    public void onRoleChanged(String id, int friendType) {
        // System roles open the assistant page and official roles the official page; other users
        // open a friend page with source "2" and the room id inside a room, or source "4"
        // otherwise.
        if (FriendType.isSystem(friendType)) {
            RouteNavigator.openAssistantDetail(id);
            return;
        }

        if (FriendType.isOfficial(friendType)) {
            RouteNavigator.openOfficialDetail(id);
            return;
        }

        if (isRoom) {
            RouteNavigator.openFriendDetailWithExt(id, "2", roomId);
            return;
        }

        RouteNavigator.openFriendDetailWithSource(id, "4");
    }
}
