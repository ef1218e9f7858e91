/*
 * Shows the chat input's action panel, made of a six-column row of small icons and a four-column
 * grid of large ones that can be hidden. setActions picks the icon lists by conversation kind and
 * hands the same listeners to both adapters. A tap on an item is routed by the Action's tag
 * string, not by its enum constant, so the small and large variants of an action share one
 * handler. expand and collapse swap position 5 between MORE and COLLAPSE and show or hide the
 * large grid. updateFirstAction swaps position 0 between RECORD and KEYBOARD.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.message.R;
import com.syralia.message.utils.MessageUtils;

import java.util.Arrays;

public class ConversationMoreView extends FrameLayout {

    RecyclerView smallIconsRv;
    RecyclerView bigIconsRv;

    private ActionAdapter smallAdapter, bigAdapter;

    public ConversationMoreView(Context context) {
        this(context, null);
    }

    public ConversationMoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.message_view_conversation_more, this);
        smallIconsRv = findViewById(R.id.smallIconsRv);
        // Six columns match the six entries that every branch of setActions puts in the small row.
        smallIconsRv.setLayoutManager(new GridLayoutManager(context, 6));
        smallAdapter = new ActionAdapter(true);
        smallIconsRv.setAdapter(smallAdapter);
        bigIconsRv = findViewById(R.id.bigIconsRv);
        bigIconsRv.setLayoutManager(new GridLayoutManager(context, 4));
        bigAdapter = new ActionAdapter(false);
        bigIconsRv.setAdapter(bigAdapter);
    }

    /**
     * 切换语音消息输入与键盘输入
     *
     * @param voiceButton true时更改为键盘，false时更改为录音
     */
    public void updateFirstAction(boolean voiceButton) {
        // Replaces position 0, which setActions fills with RECORD. Passing true shows KEYBOARD,
        // whose tap calls onVoiceSwitch(false).
        smallAdapter.setData(0, voiceButton ? Action.KEYBOARD : Action.RECORD);
    }

    public void collapse() {
        // The contains check leaves position 5 alone for special contacts, whose row ends in
        // CONTACT_SMALL and has neither MORE nor COLLAPSE.
        if (smallAdapter.getData().contains(Action.COLLAPSE)) {
            smallAdapter.setData(5, Action.MORE);
        }
        // The grid's visibility is what the MORE click handler tests to choose between collapsing
        // here and calling onMoreClick.
        bigIconsRv.setVisibility(GONE);
    }

    public void expand() {
        // MORE becomes COLLAPSE only while MORE is present, so repeated expand calls and
        // special-contact rows leave position 5 unchanged.
        if (smallAdapter.getData().contains(Action.MORE)) {
            smallAdapter.setData(5, Action.COLLAPSE);
        }
        bigIconsRv.setVisibility(VISIBLE);
    }

    public void setActions(boolean isGroup, String id, ActionListener actionListener, ToggleListener toggleListener) {
        smallAdapter.setListeners(actionListener, toggleListener);
        bigAdapter.setListeners(actionListener, toggleListener);
        // Only one-to-one chats with a non-empty id are checked with isSpecialContact. A group
        // short-circuits before the id is looked at.
        boolean specialContact = !isGroup && !TextUtils.isEmpty(id) && MessageUtils.isSpecialContact(id);
        if (isGroup) {
            smallAdapter.setNewData(Arrays.asList(Action.RECORD, Action.PICTURE, Action.CAMERA, Action.LOCATION_SMALL, Action.GREETING_CARD_SMALL, Action.MORE));
            bigAdapter.setNewData(Arrays.asList(Action.FILE, Action.CONTACT));
        } else if (specialContact) {
            // In this branch bigAdapter is not given new data. File and contact appear as small
            // icons, and the row has no MORE entry.
            smallAdapter.setNewData(Arrays.asList(Action.RECORD, Action.PICTURE, Action.CAMERA, Action.LOCATION_SMALL, Action.FILE_SMALL, Action.CONTACT_SMALL));
        } else {
            smallAdapter.setNewData(Arrays.asList(Action.RECORD, Action.PICTURE, Action.CAMERA, Action.VOICE_CALL, Action.GIFT, Action.MORE));
            bigAdapter.setNewData(Arrays.asList(Action.LOCATION, Action.VIDEO_CALL, Action.FILE, Action.CONTACT, Action.GREETING_CARD));
        }
    }

    public enum Action {
        RECORD(R.drawable.icon_chat_record, -1, "RECORD"),
        KEYBOARD(R.drawable.icon_chat_keyboard_small, -1, "KEYBOARD"),
        PICTURE(R.drawable.icon_chat_picture, -1, "PICTURE"),
        CAMERA(R.drawable.icon_chat_camera, -1, "CAMERA"),
        VOICE_CALL(R.drawable.icon_chat_call_voice, -1, "VOICE_CALL"),
        GIFT(R.drawable.icon_chat_gift, -1, "GIFT"),
        MORE(R.drawable.icon_chat_expand, -1, "MORE"),
        /**
         * COLLAPSE carries the tag MORE, so tapping it goes through the same toggle branch as MORE
         * in convert.
         */
        COLLAPSE(R.drawable.icon_chat_collapse, -1, "MORE"),

        /**
         * Small variants pass -1 as their name, so no label is set for them. Their tags equal
         * those of the large variants, so both get the same click case.
         */
        LOCATION_SMALL(R.drawable.icon_chat_location_small, -1, "LOCATION"),

        LOCATION(R.drawable.icon_chat_location, R.string.message_conversation_action_location, "LOCATION"),
        VIDEO_CALL(R.drawable.icon_chat_call_video, R.string.message_conversation_action_video, "VIDEO_CALL"),
        FILE_SMALL(R.drawable.icon_chat_file_small, -1, "FILE"),
        FILE(R.drawable.icon_chat_file, R.string.message_conversation_action_file, "FILE"),

        CONTACT_SMALL(R.drawable.icon_chat_contact_small, -1, "CONTACT"),
        CONTACT(R.drawable.icon_chat_contact, R.string.contact_app_name, "CONTACT"),
        GREETING_CARD_SMALL(R.drawable.icon_chat_card_small, -1, "GREETING_CARD"),
        GREETING_CARD(R.drawable.icon_chat_card, R.string.message_conversation_action_greetingcard, "GREETING_CARD");

        @DrawableRes
        private int icon;

        @StringRes
        private int name;

        /**
         * The tag, not the constant, selects the branch of the click handler in convert.
         */
        private String tag;

        Action(int icon, int name, String tag) {
            this.icon = icon;
            this.name = name;
            this.tag = tag;
        }
    }

    private class ActionAdapter extends BaseQuickAdapter<Action, BaseViewHolder> {

        private ActionListener actionListener;
        private ToggleListener toggleListener;

        public ActionAdapter(boolean small) {
            // One adapter class serves both rows, and the flag chooses only the item layout.
            super(small ? R.layout.message_conversation_more_action_small_item : R.layout.message_conversation_more_action_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, Action action) {
            holder.setImageResource(R.id.iv, action.icon);
            // -1 marks an icon-only action, and setText is skipped for it.
            if (action.name != -1) {
                holder.setText(R.id.tv, action.name);
            }
            // A new listener is set on every bind, which replaces the listener of whatever action
            // a recycled item view showed before.
            holder.itemView.setOnClickListener(v -> {
                if ("MORE".equals(action.tag)) {
                    // When the grid is visible the tap collapses it here. Otherwise the toggle
                    // listener decides what happens.
                    if (bigIconsRv.getVisibility() == VISIBLE) { // 已展开, 收起
                        ConversationMoreView.this.collapse();
                    } else { // 未展开, 交给外部处理
                        toggleListener.onMoreClick();
                    }
                } else {
                    // Every action except GIFT is dropped while shouldIntercept returns true. Any
                    // action, GIFT included, is also dropped when no action listener is set.
                    if (!"GIFT".equals(action.tag) && toggleListener.shouldIntercept()) {
                        return;
                    } else if (actionListener == null) {
                        return;
                    }
                    //除了更多, 其他操作都收起来
                    ConversationMoreView.this.collapse();
                    // Because the match is on the tag string, LOCATION_SMALL, FILE_SMALL,
                    // CONTACT_SMALL and GREETING_CARD_SMALL reach the same case as their large
                    // variants. COLLAPSE never gets here, because its tag is MORE.
                    switch (action.tag) {
                        case "RECORD":
                            toggleListener.onVoiceSwitch(true);
                            break;
                        case "KEYBOARD":
                            toggleListener.onVoiceSwitch(false);
                            break;
                        case "PICTURE":
                            actionListener.onPicture();
                            break;
                        case "CAMERA":
                            actionListener.onCamera();
                            break;
                        case "VOICE_CALL":
                            actionListener.onVoiceCall();
                            break;
                        case "VIDEO_CALL":
                            actionListener.onVideoCall();
                            break;
                        case "LOCATION":
                            actionListener.onLocation();
                            break;
                        case "FILE":
                            actionListener.onFile();
                            break;
                        case "CONTACT":
                            actionListener.onContact();
                            break;
                        case "GREETING_CARD":
                            actionListener.onGreetingCard();
                            break;
                        case "GIFT":
                            actionListener.onGift();
                            ConversationMoreView.this.collapse();
                            break;
                    }
                }
            });
        }

        /**
         * setActions gives both adapters the same pair of listeners. The click handler reads them
         * when it fires, so a later call also affects items that are already bound.
         */
        public void setListeners(ActionListener actionListener, ToggleListener toggleListener) {
            this.actionListener = actionListener;
            this.toggleListener = toggleListener;
        }
    }

    /**
     * Receives one call per content action; both small and large variants of an action lead to the
     * same method.
     */
    public interface ActionListener {
        void onLocation();

        void onGreetingCard();

        void onGift();

        void onPicture();

        void onVideoCall();

        void onContact();

        void onVoiceCall();

        void onCamera();

        void onFile();
    }

    /**
     * Receives panel-level calls: a request to open the large grid, a voice-input switch (true
     * after RECORD, false after KEYBOARD), and shouldIntercept, which can veto every tap except
     * MORE, COLLAPSE and GIFT.
     */
    public interface ToggleListener {
        void onMoreClick();

        void onVoiceSwitch(boolean isVoice);

        boolean shouldIntercept();
    }
}
