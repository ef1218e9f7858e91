/*
 * Runs the bottom input area of a chat screen, for either a group room or a one-to-one chat, by
 * swapping between a text input bar, an emoji pager, an expandable "more" panel and a menu bar.
 * Arguments are read in onCreate, but the views, MessageSender, ConversationHelper and the room
 * mention decorator are only set up in onActivityCreated, so the public methods that touch them
 * need that step to have run first. The fragment is the listener for the input view, the emoji
 * grid, the more panel and the menu view, and passes each send request from them to the shared
 * MessageSender. In rooms, outgoing text is taken from the mention decorator rather than from the
 * raw input.
 */
package com.syralia.message.mvp.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.util.AtHtml;
import com.syralia.base.util.KeyboardUtil;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.components.conversation.ConversationInputView;
import com.syralia.message.components.conversation.ConversationMenuView;
import com.syralia.message.components.conversation.ConversationMoreView;
import com.syralia.message.components.emoji.BaseEmojiGridView;
import com.syralia.message.components.emoji.EmojiPagerView;
import com.syralia.message.mvp.model.ConversationViewModel;
import com.syralia.message.mvp.ui.activity.EmojiPackManagerActivity;
import com.syralia.message.mvp.ui.decorator.EditTextAtDecorator;
import com.syralia.message.utils.ConversationHelper;
import com.syralia.message.utils.MessageSender;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

/**
 * onActivityCreated hands this one instance to inputLl, menuLl, selectEmojiLl and selectMoreLl, so
 * their callbacks all land here.
 */
public class ConversationInputFragment extends Fragment implements ConversationInputView.InputListener, BaseEmojiGridView.EmojiGridListener, ConversationMoreView.ToggleListener {

    /**
     * These five views stay null until ButterKnife.bind runs in onActivityCreated; input_ll_wrap
     * and menu_ll take turns being visible through switchMenuInput.
     */
    @BindView(R2.id.input_ll)
    ConversationInputView inputLl;

    @BindView(R2.id.input_ll_wrap)
    LinearLayout inputLlWrap;

    @BindView(R2.id.select_more_ll)
    ConversationMoreView selectMoreLl;

    @BindView(R2.id.select_emoji_ll)
    EmojiPagerView selectEmojiLl;

    @BindView(R2.id.menu_ll)
    ConversationMenuView menuLl;

    /**
     * isRoom, roomId, userId and showKeyboard come from the arguments in onCreate; roomId can
     * later be replaced by setRoomId.
     */
    private boolean isRoom;

    private String roomId;

    private String userId;

    private boolean showKeyboard;

    private ConversationHelper conversationHelper;

    private MessageSender messageSender;

    /**
     * Starts false, so the input bar is taken as the visible one until switchMenuInput(true) is
     * called.
     */
    private boolean menuVisible;

    /**
     * Built only when isRoom is true, so it stays null in one-to-one chats and each use checks for
     * null.
     */
    private EditTextAtDecorator atDecorator;
    private ConversationViewModel viewModel;

    /**
     * The bundle keys here must match the ones onCreate reads back.
     */
    public static ConversationInputFragment newInstance(boolean isRoom, String roomId, String userId, boolean showKeyboard) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRoom", isRoom);
        bundle.putString("roomId", roomId);
        bundle.putString("userId", userId);
        bundle.putBoolean("showKeyboard", showKeyboard);
        ConversationInputFragment fragment = new ConversationInputFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAddEmojiClick() {
        startActivity(new Intent(getContext(), EmojiPackManagerActivity.class));
    }

    @Override
    public void onVoiceSwitch(boolean voiceMode) {
        AnalyticsTracker.trackEvent(getContext(), "Message_ChatMenu_VoiceMessages");
        selectEmojiLl.setVisibility(View.GONE);
        inputLl.setEmojiSelectedState(false);
        selectMoreLl.collapse();
        selectMoreLl.updateFirstAction(voiceMode);
        inputLl.setPressTalkMode(voiceMode);
        toggleKeyboard(!voiceMode);
        switchMenuInput(false);
    }

    @Override
    public void onMoreClick() {
        // The expand and removePanel steps run in the callback that showPanel gets, not straight
        // away after the call.
        inputLl.showPanel(false, "more", visible -> {
            selectMoreLl.expand();
            selectEmojiLl.setVisibility(View.GONE);
            inputLl.setEmojiSelectedState(false);
            inputLl.removePanel("more");
        });
    }

    @Override
    public void onAddOptionSelected() {
        Bundle args = new Bundle();
        args.putBoolean("onlyPicture", true);
        args.putBoolean("isCollect", true);
        args.putInt("count", 1);
        args.putBoolean("isOne", true);
        RouteNavigator.openAlbumWithOptions(
                getActivity(),
                15,
                args
        );
    }

    @Override
    public void onEmojiSelected(String emojiName, int emojiType, long emojiId) {
        messageSender.sendEmoji(emojiName, emojiType, emojiId);
    }

    @Override
    public void onCatalogSelected(String tag) {
        inputLl.insertText(tag);
    }

    @Override
    public void onDeleteModeChanged() {
        inputLl.deleteLastChar();
    }

    /**
     * Returns early when the state is unchanged, so the fade-in does not replay. For example, with
     * menuVisible false, a call with true makes menuLl visible with the bottom-in animation and
     * hides inputLlWrap.
     */
    public void switchMenuInput(boolean showMenu) {
        if (menuVisible == showMenu) {
            return;
        }
        menuVisible = showMenu;
        Animation roomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.message_bottom_in_alpha);
        View enterView = showMenu ? menuLl : inputLlWrap;
        View exitView = showMenu ? inputLlWrap : menuLl;
        enterView.setVisibility(View.VISIBLE);
        enterView.startAnimation(roomInAnim);
        exitView.setVisibility(View.GONE);
    }

    @Override
    public void sendVoice(String filePath, long size) {
        messageSender.sendFile(filePath, size);
    }

    @Override
    public boolean shouldIntercept() {
        return !isRoom && MessageUtils.checkFollowRelation(userId);
    }

    public ConversationHelper getConversationHelper() {
        return conversationHelper;
    }

    public MessageSender getMessageSender() {
        return messageSender;
    }

    @Override
    public void setMenuShown(boolean show) {
        switchMenuInput(show);
    }

    @Override
    public boolean sendText(String text) {
        String content = text;
        if (atDecorator != null) {
            content = atDecorator.getSpannableTextToBeSent();
        }
        boolean isTextEmpty = atDecorator != null && atDecorator.isSpannableTextEmpty();
        if (messageSender.sendTextMessage(content, isTextEmpty)) {
            AnalyticsTracker.trackEvent(getContext(), "Message_Chat_DialogBox");
            MessageUtils.refreshLastMessage(isRoom, roomId, userId, true, "", "");
            return true;
        }
        return false;
    }

    public void sendCustomMessage(String jsonString, String extra) {
        messageSender.sendCustom(jsonString, extra);
    }

    public void sendCurrentInput() {
        // Text made only of whitespace counts as empty: "  " trims to "", so the last message is
        // refreshed with false instead of sending room info.
        String str = inputLl.getEditText().getEditableText().toString();
        if (!str.trim().isEmpty()) {
            MessageUtils.sendRoomInfoMessage(str, isRoom, roomId, userId, "", "");
        } else {
            MessageUtils.refreshLastMessage(isRoom, roomId, userId, false, "", "");
        }
    }

    @Override
    public void setEmojiSelected(boolean visible) {
        selectEmojiLl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInputContent(int type, String content) {
        // Content of type 11 goes through AtHtml.toHtml before it is shown; any other type is set
        // as plain text. The keyboard opens in both cases.
        if (type == 11) {
            inputLl.setCharSequence(AtHtml.toHtml(content));
        } else {
            inputLl.setCharSequence(content);
        }
        KeyboardUtil.showKeyboardDelayed(inputLl.getEditText());
    }

    public void setHintRes(@StringRes int resId) {
        inputLl.setHint(resId);
    }

    public void showEmojiPanel() {
        inputLl.setEmojiSelectedState(true);
        selectEmojiLl.setVisibility(View.VISIBLE);
        selectEmojiLl.selectCustomTab();
    }

    @Override
    public void onPopupClosed() {
        inputLl.setPressTalkMode(false);
    }

    @Override
    public void onGameSelected(int gameType) {
        messageSender.sendGame(gameType);
    }

    @Override
    public void setPanelShown(boolean hasFocus) {
        if (!hasFocus) {
            selectMoreLl.collapse();
        }
    }

    @Override
    public void onImageInput(Uri uri, String name, String size) {
        viewModel.buildImageMessage(name, uri)
                .subscribe(jmessage -> {
                    if (jmessage instanceof ImageMessage) {
                        messageSender.sendMessageObject(jmessage, 2);
                    } else if (jmessage instanceof EmojiMessage) {
                        messageSender.sendMessageObject(jmessage, 8);
                    }
                }, throwable -> {});
    }

    public void openRequestPage(boolean transferMoney, String paymentId) {
        // Uses request code 1129 and takes both bundles from messageSender, so onActivityCreated
        // must have run.
        RouteNavigator.openTransferMessage(
                getActivity(),
                1129,
                messageSender.buildSelectedBundle(),
                messageSender.buildTransferBundle(transferMoney, paymentId)
        );
    }

    public void hideAllPanels() {
        selectEmojiLl.setVisibility(View.GONE);
        inputLl.setEmojiSelectedState(false);
        KeyboardUtil.hideKeyboard(inputLl.getEditText());
        selectMoreLl.collapse();
    }

    public void refreshMenuState() {
        // The result of bindMenus decides whether the menu entry shows, so a special contact with
        // no menus to bind still gets false.
        boolean enabledGiftMenu = false;
        // The gift menu can be on only for a special contact in a one-to-one chat; in every other
        // case setMenuVisible gets false.
        if (!isRoom && MessageUtils.isSpecialContact(userId)) {
            enabledGiftMenu = menuLl.bindMenus(userId);
        }
        inputLl.setMenuVisible(enabledGiftMenu);
    }

    public void toggleKeyboard(boolean on) {
        if (on) {
            KeyboardUtil.showKeyboardDelayed(inputLl.getEditText());
        } else {
            KeyboardUtil.hideKeyboard(inputLl.getEditText());
        }
    }

    /**
     * The emoji state is cleared in every chat, but the mention is only inserted in rooms that
     * have a decorator.
     */
    public void insertAtMention(String userId, String content) {
        inputLl.setEmojiSelectedState(false);
        applyAtMention(userId, content);
    }

    /**
     * Updates the field, the decorator and the sender together so they agree on the room;
     * messageSender must already exist.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        applyRoomId();
        messageSender.setRoomId(roomId);
    }

    public void clearAtList() {
        if (isRoom && atDecorator != null) {
            // Passes null to queryMembers, and only in rooms that have a decorator.
            atDecorator.queryMembers(null);
        }
    }

    public void scrollEmojiPage(int pagerItem) {
        // Page 2 refreshes after an update, page 1 reloads server emojis, and any other page
        // changes nothing.
        if (pagerItem == 2) {
            selectEmojiLl.refreshAfterUpdate();
        } else if (pagerItem == 1) {
            selectEmojiLl.refreshServerEmojis();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the flags stay false and the ids stay null.
        if (null != getArguments()) {
            isRoom = getArguments().getBoolean("isRoom");
            roomId = getArguments().getString("roomId");
            userId = getArguments().getString("userId");
            showKeyboard = getArguments().getBoolean("showKeyboard");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_fragment_conversation_input, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views must be bound first, because every later step here uses them.
        ButterKnife.bind(this, requireView());
        viewModel = new ViewModelProvider(requireActivity()).get(ConversationViewModel.class);
        StatusBarUtil.setStatusBarLightMode(requireActivity(), false);
        inputLl.setListener(this);
        menuLl.setParam(this);
        // The sender is built from the ids as they stand now; setRoomId later updates both the
        // sender and the decorator.
        messageSender = new MessageSender(isRoom, roomId, userId);
        selectEmojiLl.setup(this);
        // The helper must exist before setActions, which receives it.
        conversationHelper = new ConversationHelper(getActivity(), isRoom, userId);
        selectMoreLl.setActions(isRoom, userId, conversationHelper, this);
        refreshMenuState();
        // A saved draft is posted 100 ms later on this thread's Handler; an empty or null draft
        // inserts nothing.
        String intentDraft = MessageUtils.getDraft(isRoom, roomId, userId);
        if (!TextUtils.isEmpty(intentDraft)) {
            new Handler().postDelayed(() -> inputLl.insertText(intentDraft), 100);
        }
        // Runs after binding, because the decorator attaches to the input's EditText.
        initAtDecorator();
        if (showKeyboard) {
            //进来就弹起键盘
            KeyboardUtil.showKeyboardDelayed(inputLl.getEditText());
        }
    }

    public void initAtDecorator() {
        // Only rooms get a decorator, which is tied to the input's EditText and the current
        // roomId.
        if (isRoom) {
            atDecorator = new EditTextAtDecorator(getActivity());
            atDecorator.setComponent(inputLl.getEditText());
            atDecorator.setRoomId(roomId);
        }
    }

    public void applyRoomId() {
        if (isRoom && atDecorator != null) {
            atDecorator.setRoomId(roomId);
        }
    }

    public void applyAtMention(String targetId, String targetName) {
        if (isRoom && atDecorator != null) {
            atDecorator.insertMentionSpan(targetId, targetName, true);
        }
    }
}
