package com.syralia.message.mvp.ui.decorator;

import android.app.Activity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.widget.EditText;

import com.syralia.base.util.AtHtml;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMember;
import com.syralia.database.bean.User;
import com.syralia.message.mvp.ui.dialog.AtMemberPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * The @mention support of a group chat's input box. Typing "@" lists the room's members
 * (AtMemberPopup); a picked member becomes a link span "@name" whose href ends with the user id.
 * The text to send is then written as HTML, which StringUtil.parseAtMentions and AtHtml read back.
 */
public class EditTextAtDecorator {

    /** The href of a mention; its last path segment is the user id ("all" mentions everyone). */
    private static final String MENTION_URI = "syralia://user/";

    private final Activity activity;
    private EditText editText;
    private String roomId;
    private AtMemberPopup popup;

    public EditTextAtDecorator(Activity activity) {
        this.activity = activity;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setComponent(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single "@" typed (not pasted text) opens the member list.
                if (count == 1 && s.charAt(start) == '@') {
                    queryMembers(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Shows the room's members whose name contains keyword (all of them for a null keyword). */
    public void queryMembers(String keyword) {
        if (editText == null || TextUtils.isEmpty(roomId)) {
            return;
        }
        List<GroupMember> members = new ArrayList<>();
        for (GroupMember member : DatabaseManager.getTagDao().getMembers(roomId)) {
            if (TextUtils.isEmpty(keyword) || displayName(member).contains(keyword)) {
                members.add(member);
            }
        }
        if (popup == null) {
            popup = new AtMemberPopup(activity);
        }
        final List<GroupMember> shown = members;
        popup.setMembers(shown).setOnItemClickListener((adapter, view, position) -> {
            GroupMember member = (GroupMember) adapter.getItem(position);
            if (member != null) {
                insertMentionSpan(member.getUserId(), displayName(member), true);
            }
        });
        popup.showAnchored(editText);
    }

    /**
     * Inserts "@name " as a mention of userId at the cursor. With replaceAt the "@" typed just
     * before the cursor is replaced, so it does not stand twice.
     */
    public void insertMentionSpan(String userId, String name, boolean replaceAt) {
        if (editText == null || TextUtils.isEmpty(userId)) {
            return;
        }
        Editable editable = editText.getEditableText();
        int cursor = Math.max(editText.getSelectionStart(), 0);
        if (replaceAt && cursor > 0 && editable.charAt(cursor - 1) == '@') {
            editable.delete(cursor - 1, cursor);
            cursor--;
        }
        SpannableString mention = new SpannableString("@" + name);
        mention.setSpan(new URLSpan(MENTION_URI + userId), 0, mention.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(cursor, mention);
        editable.insert(cursor + mention.length(), " ");
        editText.setSelection(cursor + mention.length() + 1);
    }

    /** The input as HTML when it holds mentions, else as plain text. */
    public String getSpannableTextToBeSent() {
        Editable editable = editText.getEditableText();
        URLSpan[] spans = editable.getSpans(0, editable.length(), URLSpan.class);
        if (spans.length == 0) {
            return editable.toString();
        }
        return AtHtml.toHtml(editable);
    }

    public boolean isSpannableTextEmpty() {
        return editText == null || editText.getEditableText().toString().trim().isEmpty();
    }

    private static String displayName(GroupMember member) {
        if (!TextUtils.isEmpty(member.getGroupCard())) {
            return member.getGroupCard();
        }
        if (!TextUtils.isEmpty(member.getGroupNickname())) {
            return member.getGroupNickname();
        }
        User user = DatabaseManager.getUserRepository().findUser(member.getUserId());
        return user != null && !TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : member.getUserId();
    }
}
