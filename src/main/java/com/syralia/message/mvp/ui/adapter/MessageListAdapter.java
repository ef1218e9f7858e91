/*
 * Binds each row of the conversation list from a cursor. It shows the avatar with an unread badge,
 * the name, the time, a group quiet icon and a one-line preview of the last message, plus swipe
 * and top/delete actions. The last message arrives as JSON in the flag column and is parsed as a
 * `GroupMessage` or `UserMessage` depending on conversation kind 2. `buildContentSpan` then
 * assembles the preview text with any mention, nickname, send-failure or unread-count prefix and
 * colours parts of it red or grey. The current user id and the secret-mode switch are read once at
 * construction; `setSecretModeEnabled` changes the switch for later binds. Clicks are forwarded to
 * whichever `MessageOptionListener`, `SecretFriendListener` and `MessageClickListener` have been
 * set, and each is null-checked at click time.
 */
package com.syralia.message.mvp.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.common.util.Strings;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.AtHtml;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.util.GroupBlockUtil;
import com.syralia.base.view.CompletableAvatarView;
import com.syralia.base.view.swipelayout.SwipeMenuLayout;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMember;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.FriendType;
import com.syralia.database.constants.MsgType;
import com.syralia.database.dao.ConversationDao;
import com.syralia.database.loader.ConversationLoaders;
import com.syralia.database.widget.BaseCursorAdapter;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.CallMessage;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.lib.message.bean.message.InfoUrlMessage;
import com.syralia.lib.message.bean.message.URLMessage;
import com.syralia.lib.message.bean.message.WowTopicExtra;
import com.syralia.message.R;

public class MessageListAdapter extends BaseCursorAdapter<BaseViewHolder> {
    private MessageOptionListener optionListener;
    private SecretFriendListener secretFriendListener;
    private MessageClickListener messageClickListener;
    private Context context;

    /**
     * Compared with each message's sender id to decide `isSend`. Read once, so it does not follow
     * a later change of user.
     */
    private String currentUserId;
    private boolean secretModeEnabled;

    public MessageListAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.context = context;
        currentUserId = AppPreferences.getInstance().getNowUserId();
        secretModeEnabled = SecretModeHelper.isSecretModeOn();
    }


    /**
     * Left empty, so content-change notifications reaching this adapter do no work in this class.
     */
    @Override
    protected void onContentChanged() {
    }

    /**
     * 设置群聊提示图标
     * 群聊 -> 被屏蔽的群显示屏蔽消息图标
     * 群聊 -> 免打扰的群显示您被@图标
     * 私聊 -> 不显示
     */
    private void updateQuietLogo(BaseViewHolder holder, int conversationKind, String conversationId, boolean isDnd) {
        // Only kind 2 (group) can show the icon. A blocked group shows the shielding icon even
        // when do-not-disturb is also on; do-not-disturb alone shows the mention icon.
        if (conversationKind == 2) {
            if (GroupBlockUtil.isGroupBlocked(conversationId)) {
                holder.setVisible(R.id.quiet_logo, true);
                holder.setImageResource(R.id.quiet_logo, R.drawable.ic_message_page_shielding_messages);
            } else if (isDnd) {
                holder.setVisible(R.id.quiet_logo, true);
                holder.setImageResource(R.id.quiet_logo, R.drawable.ic_message_page_you_are_the_one);
            } else {
                holder.setVisible(R.id.quiet_logo, false);
            }
        } else {
            holder.setVisible(R.id.quiet_logo, false);
        }
    }

    private SpannableString buildContentSpan(int messageType, int messageStatus, String content, String nickname,
                                             boolean isSend, boolean isAt, boolean isDnd, int count) {
        // Counts the characters placed before the message body, so the draft, call and audio
        // colour spans can start right after any prefix.
        int draftLength = 0;
        StringBuilder stringBulider = new StringBuilder();

        String draftString = ResourceUtils.getString3(context, R.string.message_someone_mention_me);
        // Status 101 rows get the send-failure prefix instead, and draft rows (type 10053) never
        // get the mention prefix.
        if (101 != messageStatus) {
            stringBulider.append(messageType != 10053 && isAt ? draftString : "");
        }

        // 群聊系统消息不需要昵称
        if (!TextUtils.isEmpty(nickname) && !MsgType.isSystemMsg(messageType)) {
            stringBulider.append(nickname).append(": ");
        }

        // For example, a mention prefix of length m followed by nickname "ab" makes `draftLength`
        // m + 4 ("ab: ").
        draftLength += stringBulider.length();

        CallMessage callMessage = null;

        // Statuses 106 and 6 replace the body with the take-back text. It names "you" for own
        // messages, else the nickname, else a generic "other" string.
        if (106 == messageStatus
                || 6 == messageStatus) {
            String takeBackString = ResourceUtils.getString3(context, R.string.message_take_back_success);
            stringBulider.append(String.format(takeBackString,
                    isSend ? ResourceUtils.getString3(context, R.string.message_you)
                            : TextUtils.isEmpty(nickname) ? ResourceUtils.getString3(context, R.string.message_other) : nickname));
        } else if (messageType == 21) {
            // The parsed call is kept only so the span step can test `isAbnormal()`. A failed
            // parse leaves it null and the red colouring is skipped.
            callMessage = JsonUtils.fromJson(content, CallMessage.class);
            stringBulider.append(context.getString(R.string.message_hint_voice_call));
        } else if (messageType == 22) {
            callMessage = JsonUtils.fromJson(content, CallMessage.class);
            stringBulider.append(context.getString(R.string.message_hint_video_call));
        } else {
            switch (messageType) {
                case 1:
                    // 首行为空白或以大量空格开头时只显示省略号
                    if (content.contains("\n") && Strings.isEmptyOrWhitespace(content.substring(0, content.indexOf("\n")))) {
                        stringBulider.append("...");
                        break;
                    }
                    // The first replace turns the whole text into "..." when it starts with ten or
                    // more spaces. The second collapses each run of CR/LF into one space, so
                    // "a\n\nb" becomes "a b".
                    stringBulider.append(content.replaceAll("^[ ]{10,}[\\s\\S]*", "...")
                            .replaceAll("[\\n\\r]+", " "));
                    break;
                case 3:
                    stringBulider.append(context.getString(R.string.message_hint_audio));
                    break;
                case 6:
                    CardMessage message = JsonUtils.fromJson(content, CardMessage.class);
                    stringBulider.append(context.getString(isSend ? R.string.message_recommend_to : R.string.message_recommend_from)).append(" ");
                    if (message != null) {
                        stringBulider.append(message.getName());
                    }
                    break;
                case 10053:
                    // A draft that has failed to send (status 101) shows nothing after the prefix
                    // step.
                    if (101 != messageStatus) {
                        stringBulider.append(context.getString(R.string.message_hint_draft)).append(content);
                    }
                    break;
                case 8:
                case 9:
                    stringBulider.append(context.getString(R.string.message_hint_emotion));
                    break;
                case 5:
                    stringBulider.append(context.getString(R.string.message_hint_file));
                    FileMessage fileMessage = JsonUtils.fromJson(content, FileMessage.class);
                    if (fileMessage != null) {
                        stringBulider.append(fileMessage.getFileName());
                    }
                    break;
                case 7:
                    stringBulider.append(context.getString(R.string.message_hint_location));
                    break;
                case 11:
                    stringBulider.append(AtHtml.fromHtml(content));
                    break;
                case 2:
                    stringBulider.append(context.getString(R.string.message_hint_picture));
                    break;
                case 10:
                    URLMessage urlMessage = JsonUtils.fromJson(content, URLMessage.class);
                    // URL sub-types 2, 4 and 1 get their own hint and stop here. Any other
                    // sub-type, or a failed parse, falls through to the generic link hint plus
                    // title, if there is one.
                    if (urlMessage != null) {
                        if (urlMessage.getType() == 2) {
                            stringBulider.append(context.getString(R.string.message_hint_community));
                            break;
                        } else if (urlMessage.getType() == 4) {
                            WowTopicExtra wowTopicExtra = urlMessage.getExtra(WowTopicExtra.class);
                            // Prefers the topic title for the app language and falls back to the
                            // link's own title when there is no extra or no localized title.
                            String topicTitle = wowTopicExtra == null ? null : wowTopicExtra.topicTitle(LocaleManager.getAppLanguage());
                            String title = topicTitle == null ? urlMessage.getTitle() : topicTitle;
                            stringBulider.append(context.getString(R.string.message_hint_topic)).append(title);
                            break;
                        } else if (urlMessage.getType() == 1) {
                            stringBulider.append(context.getString(R.string.message_hint_greetingcard));
                            break;
                        }
                    }
                    stringBulider.append(context.getString(R.string.message_hint_url));
                    if (urlMessage != null) {
                        stringBulider.append(urlMessage.getTitle());
                    }
                    break;
                case 4:
                    stringBulider.append(context.getString(R.string.message_hint_video));
                    break;
                case 12:
                    InfoUrlMessage infoUrlMsg = JsonUtils.fromJson(content, InfoUrlMessage.class);
                    // Only the first entry's title is shown. A null or empty list leaves just the
                    // prefix.
                    if (infoUrlMsg != null && infoUrlMsg.getInfoDataList() != null && infoUrlMsg.getInfoDataList().size() != 0) {
                        stringBulider.append(infoUrlMsg.getInfoDataList().get(0).getTitle());
                    }
                    break;
                case 13:
                    stringBulider.append(context.getString(R.string.message_hint_gift)).append(context.getString(R.string.message_hint_gift_supprise));
                    break;
                case 10058:
                    stringBulider.append(context.getString(R.string.ga_message_hint_announcement));
                    break;
                default:
                    // Unlisted types show the raw stored content as is.
                    stringBulider.append(content);
            }
        }


        // 设置发送失败提示
        if (101 == messageStatus) {
            String failString = context.getString(R.string.message_send_fail);
            stringBulider.insert(0, failString);
            draftLength += failString.length();
        } else if (isDnd && 10053 != messageType && !isAt && count != 0) {
            String unReadCount = "[" + count + "]";
            stringBulider.insert(0, unReadCount);
            draftLength += unReadCount.length();
        }

        SpannableString spannableString = new SpannableString(stringBulider);
        // 设置发送失败样式
        if (101 == messageStatus) {
            String failHint = context.getString(R.string.message_send_fail);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context, R.color.base_main_red)),
                    0, failHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (10053 == messageType) {
            // 设置草稿样式
            String draftHint = context.getString(R.string.message_hint_draft);
            // Colours only the draft hint word that starts the body, not the draft text after it.
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context, R.color.base_main_red)),
                    draftLength, draftLength + draftHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (isAt) {
            // 设置被@样式
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context, R.color.base_main_red)),
                    0, draftString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 语音电话 视频电话
        if ((22 == messageType || 21 == messageType)
                && callMessage != null && callMessage.isAbnormal()) {
            // Colours everything after the prefix red, that is, the whole call hint.
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context, R.color.base_main_red)),
                    draftLength, stringBulider.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // For received voice messages the hint is red unless the status is 5, in which case it is
        // grey. Sent voice messages keep the default colour.
        if (3 == messageType && 5 != messageStatus && !isSend) {
            String draftHint = context.getString(R.string.message_hint_audio);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context, R.color.base_main_red)),
                    draftLength, draftLength + draftHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (3 == messageType && 5 == messageStatus && !isSend) {
            String draftHint = context.getString(R.string.message_hint_audio);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context, R.color.base_text_999999)),
                    draftLength, draftLength + draftHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public MessageOptionListener getOptionListener() {
        return optionListener;
    }

    @Override
    public void bindView(BaseViewHolder holder, Cursor cursor) {
        // Any positive view type (such as the empty view created in `onCreateViewHolder`) is not a
        // conversation row and is left unbound.
        if (holder.getItemViewType() > 0) return;

        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        int _kind = cursor.getInt(cursor.getColumnIndexOrThrow(ConversationLoaders.conversationKindColumn));
        String _id = cursor.getString(cursor.getColumnIndexOrThrow(ConversationLoaders.conversationIdColumn));
        String _name = cursor.getString(cursor.getColumnIndexOrThrow(ConversationLoaders.conversationNameColumn));
        String _icon = cursor.getString(cursor.getColumnIndexOrThrow(ConversationLoaders.conversationTypeColumn));
        long _time = cursor.getLong(cursor.getColumnIndexOrThrow(ConversationLoaders.conversationTimeColumn));
        String flag = cursor.getString(cursor.getColumnIndexOrThrow(ConversationLoaders.conversationFlagColumn));
        int count = cursor.getInt(cursor.getColumnIndexOrThrow(ConversationLoaders.conversationUnreadColumn));
        int userType = cursor.getInt(cursor.getColumnIndexOrThrow(ConversationLoaders.userTypeColumn));
        // These four columns are looked up with `getColumnIndex` rather than the throwing variant,
        // unlike the rest.
        int userLevel = cursor.getInt(cursor.getColumnIndex(ConversationLoaders.userLevelColumn));
        boolean isSecret = cursor.getInt(cursor.getColumnIndex("IS_SECRET")) == 1;
        long extra = cursor.getLong(cursor.getColumnIndexOrThrow(ConversationLoaders.conversationExtraColumn));
        int isSuper = cursor.getInt(cursor.getColumnIndexOrThrow(ConversationLoaders.userNameColumn));
        boolean isTop = cursor.getInt(cursor.getColumnIndexOrThrow(ConversationDao.Properties.isTop.columnName)) != 0;
        // A nonzero extra column marks the conversation as having a mention. The same value is
        // also passed to `onMessageClick` as its last argument.
        boolean isAt = extra != 0;
        // The id "99999" is shown under the transfer-assistant string instead of its stored name.
        boolean isDelete = _id.equals("99999");
        boolean isDnd = cursor.getInt(cursor.getColumnIndex("IS_DND")) == 1;
        long userFlag = cursor.getLong(cursor.getColumnIndex(ConversationLoaders.userFlagColumn));

        CompletableAvatarView avatarIv = holder.getView(R.id.avatar_iv);
        // The badge shows whenever there are unread messages, but with a count of 0 in
        // do-not-disturb mode; the number then moves into the preview text instead.
        avatarIv.setMessageCount(count > 0, isDnd ? 0 : count);

        String timeText = DateTimeUtils.formatMessageTime(context, _time, false);

        holder.setText(R.id.time_tv, timeText);
        holder.setText(R.id.name_tv, isDelete ? context.getString(R.string.transfer_assistant) : _name);
        updateQuietLogo(holder, _kind, _id, isDnd);
        holder.setText(R.id.content_tv, "----------------------------------------------------");
        if (_kind == 2) {
            avatarIv.setRoomAvatar(_icon);
            ((SwipeMenuLayout) holder.itemView).setCanRightSwipe(false);

            try {
                GroupMessage msg = JsonUtils.fromJson(flag, GroupMessage.class);
                if (msg != null) {
                    if (TextUtils.isEmpty(msg.getContent())) {
                        holder.setText(R.id.content_tv, "");
                    } else {
                        boolean isSend = currentUserId.equals(msg.getFromUserId());

                        // For the sender's display name, a user found in the local repository
                        // gives their real name first, then their card in this group, then their
                        // nickname, but only if the message carried none. Without a stored user,
                        // the message's own nickname is used.
                        User user = DatabaseManager.getUserRepository().findUser(msg.getFromUserId());
                        String nickname = msg.getFromUserNickname();
                        GroupMember groupMember = null;
                        if (!TextUtils.isEmpty(msg.getFromUserId())) {
                            groupMember = DatabaseManager.getTagDao().findMember(msg.getRoomId(), msg.getFromUserId());
                        }
                        if (user != null) {
                            if (!TextUtils.isEmpty(user.getRealName())) {
                                nickname = user.getRealName();
                            } else if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupCard())) {
                                nickname = groupMember.getGroupCard();
                            } else if (!TextUtils.isEmpty(user.getNickName()) && TextUtils.isEmpty(nickname)) {
                                nickname = user.getNickName();
                            }
                        }

                        holder.setText(R.id.content_tv, buildContentSpan(msg.getType(), msg.getStatus(), msg.getContent(), nickname, isSend, isAt, isDnd, count));
                    }
                } else {
                    // If the flag text does not parse as a message, or parsing throws, the row
                    // shows the raw flag text as its preview.
                    holder.setText(R.id.content_tv, flag);
                }
            } catch (Exception e) {
                holder.setText(R.id.content_tv, flag);
            }

            holder.setVisible(R.id.reddot_tv, false);
            holder.setVisible(R.id.isroom_tv, false);
        } else {

            // Private rows configure the avatar through a chained builder; its callback notifies
            // the avatar DAO with this context.
            avatarIv.setOfficial(FriendType.isNonUser(userLevel))
                    .setSecret(isSecret)
                    .setCallback(() -> DatabaseManager.getAvatarDao().notifyChanged(context))
                    .setAvatarAndFrame(_icon, userFlag);

            try {
                UserMessage msg = JsonUtils.fromJson(flag, UserMessage.class);
                if (msg != null) {
                    if (TextUtils.isEmpty(msg.getContent())) {
                        holder.setText(R.id.content_tv, "");
                    } else {
                        boolean isSend = currentUserId.equals(msg.getFromUserId());
                        // Private previews pass an empty nickname, so no "name: " prefix is added.
                        holder.setText(R.id.content_tv, buildContentSpan(msg.getType(), msg.getStatus(), msg.getContent(), "", isSend, isAt, isDnd, count));
                    }
                } else {
                    holder.setText(R.id.content_tv, flag);
                }
            } catch (Exception e) {
                holder.setText(R.id.content_tv, flag);
            }
            holder.setVisible(R.id.reddot_tv, false);
            holder.setVisible(R.id.isroom_tv, false);

            ((SwipeMenuLayout) holder.itemView).setCanRightSwipe(false);
            //添加滑动功能
            //个人普通、安全、官方 是否显示添加加密好友
            if (FriendType.isUser(userLevel) && isSuper == 0 && (1 == userType || 2 == userType)) {
                if (secretModeEnabled) {
                    ((SwipeMenuLayout) holder.itemView).setCanRightSwipe(true);
                    // Already-secret friends show only the delete action on a red background.
                    // Others show only the add action, whose listener passes the name and id.
                    if (isSecret) {
                        holder.getView(R.id.left_layout).setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_light));
                        holder.getView(R.id.add_secret_friend).setVisibility(View.GONE);
                        holder.getView(R.id.delete_secret_friend).setVisibility(View.VISIBLE);
                        holder.getView(R.id.delete_secret_friend).setOnClickListener(v -> {
                            if (null != secretFriendListener) {
                                secretFriendListener.onSecretFriendDelete(_id);
                            }
                        });
                    } else {
                        holder.getView(R.id.left_layout).setBackgroundColor(context.getResources().getColor(R.color.base_secret_color));
                        holder.getView(R.id.add_secret_friend).setVisibility(View.VISIBLE);
                        holder.getView(R.id.delete_secret_friend).setVisibility(View.GONE);
                        holder.getView(R.id.add_secret_friend).setOnClickListener(v -> {
                            if (null != secretFriendListener) {
                                secretFriendListener.onSecretFriendAdd(_name, _id);
                            }
                        });
                    }
                } else {
                    // With secret mode off the add button is still made visible, but this branch
                    // sets no click listener and leaves swiping disabled.
                    holder.getView(R.id.left_layout).setBackgroundColor(context.getResources().getColor(R.color.base_secret_color));
                    holder.getView(R.id.add_secret_friend).setVisibility(View.VISIBLE);
                    holder.getView(R.id.delete_secret_friend).setVisibility(View.GONE);
                }
            }
        }

        // The middle area and the whole row send the same arguments, with the conversation id
        // passed as both conversation id and room id.
        holder.getView(R.id.message_middle).setOnClickListener(v -> {
            if (null != messageClickListener) {
                messageClickListener.onMessageClick(_id, _id, _name, _icon, _kind == 2, extra);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if (null != messageClickListener) {
                messageClickListener.onMessageClick(_id, _id, _name, _icon, _kind == 2, extra);
            }
        });

        //设置置顶标志
        holder.setGone(R.id.top_flag_iv, isTop);
        //设置置顶按钮是否显示，非用户及临时会话不显示
        boolean isNot = FriendType.isNonUser(userLevel) || _id.startsWith("temp");
        holder.setGone(R.id.top_tv, !isNot || isDelete);
        holder.setText(R.id.top_tv, ResourceUtils.getString3(context, isTop ? R.string.cancel_top : R.string.top));
        // `isTop` is captured at bind time, so the click asks to cancel or set top based on the
        // state when the row was drawn.
        holder.getView(R.id.top_tv).setOnClickListener(v -> {
            if (getOptionListener() != null) {
                if (isTop) {
                    getOptionListener().onCancelTop(id, _id, _kind);
                } else {
                    getOptionListener().onTop(id, _id, _kind);
                }
            }
        });
        holder.getView(R.id.delete_tv).setOnClickListener(v -> {
            if (getOptionListener() != null) {
                getOptionListener().onDelete(id, _id, _kind);
            }
        });

        // The divider is hidden only under the cursor's last row.
        if (cursor.getPosition() == cursor.getCount() - 1) {
            holder.setVisible(R.id.under_line, false);
        } else {
            holder.setVisible(R.id.under_line, true);
        }
    }

    public void setOptionListener(MessageOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void setMessageClickListener(MessageClickListener messageClickListener) {
        this.messageClickListener = messageClickListener;
    }

    public void setSecretFriendListener(SecretFriendListener secretFriendListener) {
        this.secretFriendListener = secretFriendListener;
    }

    public void setSecretModeEnabled(boolean secretModeEnabled) {
        this.secretModeEnabled = secretModeEnabled;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 1365 reuses the base class's empty view; every other type inflates a
        // conversation row.
        if (viewType == 1365) {
            view = getEmptyView();
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_message, parent, false);
        }
        return new BaseViewHolder(view);
    }

    public interface MessageOptionListener {
        void onTop(long id, String conversationId, int kind);

        void onCancelTop(long id, String conversationId, int kind);

        void onDelete(long id, String conversationId, int kind);
    }

    public interface SecretFriendListener {
        void onSecretFriendAdd(String userName, String conversationId);

        void onSecretFriendDelete(String conversationId);

        void onSecretFriendEmpty();
    }

    public interface MessageClickListener {
        /**
         * The last argument receives the conversation's extra column value, which is also the
         * source of `isAt`.
         */
        void onMessageClick(String conversationId, String roomId, String userName, String userIcon, boolean isGroup, long activity);
    }
}
