/*
 * Builds a short localized preview line for a chat message, choosing the text by the message's
 * numeric type. Both getHint overloads first reapply the current locale to the application context
 * and then switch on the type. Plain text is used as is, media types map to fixed resource
 * strings, and file, contact card and link types parse the message's JSON content to append a file
 * name, contact name or title. The group overload also works out the sender's display name from
 * the database and puts it in front of most hints. Types not listed yield an empty string.
 */
package com.syralia.remote.bean;

import android.text.TextUtils;
import android.util.Log;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.util.AtHtml;
import com.syralia.base.util.StringUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMember;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.lib.message.bean.message.URLMessage;
import com.syralia.lib.message.bean.message.WowTopicExtra;
import com.syralia.remote.R;

import java.util.Locale;

public class ChatMessageHint {
    private static final String TAG = "ChatMessageHint";

    /**
     * Private-chat hint with no sender name. For example, a type 5 message whose JSON parses to a
     * file named report.pdf yields the file label directly followed by report.pdf, with no
     * separator; if parsing gives null, only the label remains.
     */
    public static String getHint(UserMessage message){
        // Applied before the lookups below so that every resource string in this call resolves
        // against the current locale.
        Locale locale = LocaleManager.getCurrentLocale();
        LocaleManager.applyLocale(BaseApplication.getAppContext(), locale);

        // Stays empty for any type not handled below, such as 11 (rich text) or 10058, which only
        // the group overload covers.
        String hint = "";

        switch (message.getType()) {
            case 1: // text
                hint = message.getContent();
                break;
            case 2: // image
                hint = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_picture);
                break;
            case 3: // audio
                hint = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_audio);
                break;
            case 4: // video
                hint = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_video);
                break;
            case 5: // file
                FileMessage fileMessage = JsonUtils.fromJson(message.getContent(), FileMessage.class);
                hint = String.format("%s%s", ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_file), fileMessage != null ? fileMessage.getFileName() : "");
                break;
            case 6: // contact card
                CardMessage cardMessage = JsonUtils.fromJson(message.getContent(), CardMessage.class);
                hint = String.format("%s%s", ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_contact), cardMessage != null ? cardMessage.getName() : "");
                break;
            case 7: // location
                hint = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_location);
                break;
            case 8: // emotion
            case 9: // gif
                hint = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_emotion);
                break;
            case 10: // url
                URLMessage urlMessage = JsonUtils.fromJson(message.getContent(), URLMessage.class);
                // url types: 2 community, 1 greeting card, 4 topic link
                if (urlMessage != null && urlMessage.getType() == 2) {
                    hint = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_community);
                } else if (urlMessage != null && urlMessage.getType() == 1) {
                    hint = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_greetingcard);
                } else if (urlMessage != null && urlMessage.getType() == 4) {
                    String title = null;
                    WowTopicExtra extra = urlMessage.getExtra(WowTopicExtra.class);
                    if (extra != null) {
                        title = extra.topicTitle(LocaleManager.getAppLanguage());
                    }
                    if (title == null) {
                        title = urlMessage.getTitle();
                    }
                    hint = String.format("%s%s", ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_topic), title);
                } else {
                    hint = String.format("%s%s", ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_url), urlMessage != null ? urlMessage.getTitle() : "");
                }
                break;
            case 21: // voice call
                hint = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_voice_call);
                break;
            case 22: // video call
                hint = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_video_call);
                break;
            // Gift hints join two fixed strings and take no details from the message content.
            case 13: // gift
                hint = String.format("%s%s", ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_gift),
                        ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_gift_supprise));
                break;
        }

        return hint;
    }

    /**
     * Group-chat hint, usually formatted as sender name, a full-width colon, then the body; for
     * example, a text message "hi" from a member whose display name is N becomes "N：hi".
     */
    public static String getHint(GroupMessage message){
        Locale locale = LocaleManager.getCurrentLocale();
        LocaleManager.applyLocale(BaseApplication.getAppContext(), locale);

        String hint = "";
        // The nickname stored on the message is the fallback name; it is kept if the sender id is
        // empty or the user is not found in the local database.
        String name = message.getFromUserNickname();
        String fromUserId = message.getFromUserId();
        if (!TextUtils.isEmpty(fromUserId)){
            User user = DatabaseManager.getUserRepository().findUser(fromUserId);
            if (user != null){
                // Name priority for a known user is real name, then the member's group card in
                // this room, then the user's nickname; the group card is looked up even when the
                // real name wins.
                GroupMember groupMember = DatabaseManager.getTagDao().findMember( message.getRoomId(), fromUserId);
                if (!TextUtils.isEmpty(user.getRealName())){
                    name = user.getRealName();
                }else if (groupMember!=null&&!TextUtils.isEmpty(groupMember.getGroupCard())){
                    name = groupMember.getGroupCard();
                }else {
                    name = user.getNickName();
                }
            }
        }

        switch (message.getType()) {
            case 1: // text
                Log.d(TAG, "getHint: TEXT_VALUE");
                hint = String.format("%s：%s", name, message.getContent());
                break;
            case 11: // rich text
                Log.d(TAG, "getHint: RICH_TEXT_VALUE");
                // When the rich text mentions the current user, the mention label is inserted
                // between the colon and the body; in both branches AtHtml reduces the markup to
                // plain text.
                if(StringUtil.hasBeenAt(message.getContent(), AppPreferences.getInstance().getNowUserId())) {
                    hint = String.format("%s：%s%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), com.syralia.base.R.string.message_mentioned_you), AtHtml.toPlainText(message.getContent()));
                } else {
                    hint = String.format("%s：%s", name, AtHtml.toPlainText(message.getContent()));
                }
                break;
            case 2: // image
                hint = String.format("%s：%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_picture));
                break;
            case 3: // audio
                hint = String.format("%s：%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_audio));
                break;
            case 4: // video
                hint = String.format("%s：%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_video));
                break;
            case 5: // file
                FileMessage fileMessage = JsonUtils.fromJson(message.getContent(), FileMessage.class);
                hint = String.format("%s：%s%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_file), fileMessage != null ? fileMessage.getFileName() : "");
                break;
            case 6: // contact card
                CardMessage cardMessage = JsonUtils.fromJson(message.getContent(), CardMessage.class);
                hint = String.format("%s：%s%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_contact), cardMessage != null ? cardMessage.getName() : "");
                break;
            case 7: // location
                hint = String.format("%s：%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_location));
                break;
            case 8: // emotion
            case 9: // gif
                hint = String.format("%s：%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_emotion));
                break;
            case 10: // url
                URLMessage urlMessage = JsonUtils.fromJson(message.getContent(), URLMessage.class);
                // url types: 2 community, 1 greeting card
                if (urlMessage != null && urlMessage.getType() == 2) {
                    hint = String.format("%s：%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_community));
                } else if (urlMessage != null && urlMessage.getType() == 1) {
                    hint = String.format("%s：%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_greetingcard));
                } else {
                    hint = String.format("%s：%s%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_url), urlMessage != null ? urlMessage.getTitle() : "");
                }
                break;
            case 21: // voice call
                hint = String.format("%s：%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_voice_call));
                break;
            case 22: // video call
                hint = String.format("%s：%s", name, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_hint_video_call));
                break;
            // Announcements are the only handled type here without the sender-name prefix.
            case 10058: // group announcement
                hint = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.ga_message_hint_announcement);
                break;
        }

        return hint;
    }

}
