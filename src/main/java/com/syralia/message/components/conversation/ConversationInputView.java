/*
 * Bottom input bar of a chat: a text box, menu and emoji buttons, a send button, and a
 * hold-to-talk view that replaces the text box in voice mode. Keyboard visibility reported by
 * KeyboardHelper drives panel switching. showPanel either runs a listener at once or stores it
 * under a name in panelMap and toggles the keyboard, and the keyboard callback later runs the
 * stored listeners, which remove themselves. User actions reach the host through InputListener. It
 * is called without null checks, so setListener must come before any keyboard change, click, image
 * input or voice recording. The context must be an Activity.
 */
package com.syralia.message.components.conversation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralia.base.util.KeyboardHelper;
import com.syralia.base.util.KeyboardUtil;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.components.ImageEditorText;
import com.syralia.message.manager.VoiceInputController;
import com.syralia.message.utils.CommonUtil;

import app.channel.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConversationInputView extends FrameLayout {

    @BindView(R2.id.extMenuIv)
    ImageView extMenuIv;
    @BindView(R2.id.extInputEt)
    ImageEditorText extInputEt;
    @BindView(R2.id.extEmojiIv)
    ImageView extEmojiIv;
    @BindView(R2.id.pressTalkTv)
    TextView pressTalkTv;

    @BindView(R2.id.extSendIv)
    ImageView extSendIv;

    /**
     * Last state reported by KeyboardHelper. It starts false, so until the first callback the
     * keyboard counts as hidden.
     */
    private boolean isKeyboardShown;

    /**
     * Listeners waiting for the next keyboard change, keyed by panel name. Showing a panel with
     * the same name again replaces the earlier listener.
     */
    private Map<String, PanelListener> panelMap = new HashMap<>();

    private InputListener inputListener;

    private boolean emojiSelected;

    public ConversationInputView(@NonNull Context context) {
        this(context, null);
    }

    public ConversationInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.message_conversation_input_wrap, this);
        ButterKnife.bind(this);

        KeyboardHelper.register((Activity) context, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                LogUtils.logDebug("键盘隐藏 高度" + height);
                isKeyboardShown = false;
                // The values are copied first because the menu and emoji listeners call
                // removePanel, which changes the map during the loop.
                for (PanelListener listener : new ArrayList<>(panelMap.values())) {
                    listener.onVisibilityChanged(false);
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                LogUtils.logDebug("键盘显示 高度" + height);
                isKeyboardShown = true;
                for (PanelListener listener : panelMap.values()) {
                    listener.onVisibilityChanged(true);
                }
                // Showing the keyboard always resets the emoji button to unselected and reports
                // the panel hidden to the host.
                extEmojiIv.setImageResource(R.drawable.icon_chat_emoji);
                emojiSelected = false;
                inputListener.setEmojiSelected(emojiSelected);
                inputListener.setPanelShown(false);
            }
        }, false);

        extInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send icon is highlighted only when the text has something besides
                // whitespace. The background corner size follows the line count.
                extSendIv.setImageResource(s.toString().trim().length() > 0 ? R.drawable.icon_chat_send_selected : R.drawable.icon_chat_send);

                boolean isMutiline = extInputEt.getLineCount() > 1;

                // 多行时使用小圆角背景，单行时使用大圆角背景
                extInputEt.setBackgroundResource(isMutiline ? R.drawable.base_bg_cor_fff_f1f1f1_10 : R.drawable.base_bg_cor_fff_f1f1f1_50);

            }
        });

        extInputEt.setImageInputCallback((uri, extension, mimeType) -> inputListener.onImageInput(uri, extension, mimeType));

        // A finished recording's file path and length go straight to the host's sendVoice.
        VoiceInputController.newInstance().attachToActivity((Activity) getContext(), pressTalkTv, (voicePath, timeLength) -> {
            inputListener.sendVoice(voicePath, timeLength);
        });
    }

    /**
     * Text is inserted at the selection start and the cursor is moved after it. For example, with
     * "abc" and the cursor at 2, inserting "XY" gives "abXYc" with the cursor at 4.
     */
    public void insertText(CharSequence text) {
        int start = extInputEt.getSelectionStart();
        extInputEt.setText(extInputEt.getEditableText().insert(start, text));
        extInputEt.setSelection(start + text.length());
        extInputEt.requestFocus();
    }

    public void setCharSequence(CharSequence text) {
        extInputEt.setText(text);
        extInputEt.setSelection(text.length());
        extInputEt.requestFocus();
    }

    public void setHint(@StringRes int messageDraftList_realname_group_invite) {
        // A resource id of 0 clears the hint instead of being looked up.
        if (messageDraftList_realname_group_invite == 0) {
            extInputEt.setHint("");
        } else {
            extInputEt.setHint(messageDraftList_realname_group_invite);
        }
    }

    @OnClick({R2.id.extMenuIv, R2.id.extEmojiIv, R2.id.extSendIv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.extMenuIv) {
            // Asks for the keyboard to be hidden and then tells the host the menu is shown. If the
            // keyboard is already hidden this happens immediately.
            showPanel(false, "menu", (show) -> {
                inputListener.setMenuShown(true);
                removePanel("menu");
            });
        } else if (id == R.id.extEmojiIv) {
            // The emoji state is flipped before the panel switch. The host receives the new value
            // when the keyboard is hidden, or at once if it already is.
            emojiSelected = !emojiSelected;
            extEmojiIv.setImageResource(emojiSelected ? R.drawable.icon_chat_emoji_selected : R.drawable.icon_chat_emoji);

            if (emojiSelected) {
                AnalyticsTracker.trackEvent(this.getContext(), "Message_Chat_StickersButton");
            }

            showPanel(false, "emoji", (show) -> {
                inputListener.setEmojiSelected(emojiSelected);
                inputListener.setPanelShown(false);
                removePanel("emoji");
            });
        } else if (id == R.id.extSendIv) {
            String text = extInputEt.getEditableText().toString().trim();
            if (text.length() == 0) {
                return;
            }

            // The box is cleared only when the host reports success, so a failed send keeps the
            // draft.
            if (inputListener.sendText(text)) {
                extInputEt.setText("");
            }
        }
    }

    public ImageEditorText getEditText() {
        return extInputEt;
    }

    public void setListener(InputListener listener) {
        this.inputListener = listener;
    }

    public void setMenuVisible(boolean visible) {
        extMenuIv.setVisibility(visible ? VISIBLE : GONE);
        // The click goes through onViewClicked, so making the menu visible also opens it.
        if (visible) {
            // 模拟点击
            extMenuIv.performClick();
        }
    }

    public void setEmojiSelectedState(boolean selected) {
        emojiSelected = selected;
        extEmojiIv.setImageResource(emojiSelected ? R.drawable.icon_chat_emoji_selected : R.drawable.icon_chat_emoji);
    }

    public void setPressTalkMode(boolean enable) {
        extInputEt.setVisibility(enable ? GONE : VISIBLE);
        extEmojiIv.setVisibility(enable ? GONE : VISIBLE);
        pressTalkTv.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * If the keyboard is already in the requested state, the listener runs at once and is not
     * stored. Otherwise it waits in panelMap for KeyboardHelper's callback. For example, tapping
     * emoji while typing stores the listener, hides the keyboard, and onKeyboardHidden then runs
     * it.
     */
    public void showPanel(boolean direct, String panelName, PanelListener listener) {
        if (direct == isKeyboardShown) {
            listener.onVisibilityChanged(direct);
            return;
        }

        panelMap.put(panelName, listener);
        if (direct) {
            KeyboardUtil.showKeyboardDelayed(extInputEt);
        } else {
            KeyboardUtil.hideKeyboard(extInputEt);
        }
    }

    public void removePanel(String panelName) {
        panelMap.remove(panelName);
    }

    public void deleteLastChar() {
        String text = extInputEt.getEditableText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        char character = text.charAt(text.length() - 1);
        // A last char that CommonUtil.isValidXmlChar rejects (half of a surrogate pair) removes two chars. Deletion is always at
        // the end, whatever the cursor position, and the cursor then moves to the end.
        int count = !CommonUtil.isValidXmlChar(character) ? 2 : 1;

        extInputEt.setText(extInputEt.getEditableText().subSequence(0, text.length() - count));
        extInputEt.setSelection(extInputEt.getEditableText().length());
    }

    public void performSend() {
        // Goes through the same click path as a tap, including the empty-text check.
        extSendIv.performClick();
    }

    /**
     * Host side of the bar. sendText's return value decides whether the input is cleared.
     */
    public interface InputListener {

        boolean sendText(String text);

        void sendVoice(String path, long timeLen);

        void setMenuShown(boolean menuShown);

        void setEmojiSelected(boolean emojiSelected);

        void setPanelShown(boolean panelShown);

        void onImageInput(Uri uri, String extension, String mimeType);
    }


    /**
     * Called with the keyboard visibility that triggered the stored panel switch.
     */
    public interface PanelListener {
        void onVisibilityChanged(boolean visible);
    }
}
