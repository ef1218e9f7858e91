/*
 * Binds a cursor of chat messages to RecyclerView rows, choosing a layout per row and filling it
 * according to the message type. getCursorItemViewType folds each message type, and whether the
 * current user sent it, into one view-type number. getLayoutId turns that number back into a
 * layout, and bindView reads the row's columns and hands the row to the timestamp, avatar,
 * content-stub or system-notice binders. The group flag, target user, group id, font size and
 * callback are held in fields and passed to the content views on each bind. bindTimestamp briefly
 * moves the shared cursor to the previous row, so it must return the cursor to the current row
 * before later binders read it.
 */
package com.syralia.message.mvp.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.view.CompletableAvatarView;
import com.syralia.base.view.TimestampView;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.constants.FriendType;
import com.syralia.database.constants.MsgType;
import com.syralia.database.dao.GroupMemberDao;
import com.syralia.database.loader.MessagePairQuery;
import com.syralia.database.widget.BaseCursorAdapter;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.NewContactData;
import com.syralia.message.R;
import com.syralia.message.bean.GroupAnnouncement;
import com.syralia.message.callback.GroupCallback;
import com.syralia.message.components.conversation.BaseItemView;
import com.syralia.message.components.conversation.ItemInfoView;
import com.syralia.message.components.conversation.ItemPresentGiftView;
import com.syralia.message.components.conversation.ItemStrangePairView;
import com.syralia.message.components.conversation.ItemSystemNoticeView;
import com.syralia.message.mvp.ui.widget.GroupAnnounceContainer;

public class ChatMessageAdapter extends BaseCursorAdapter<BaseViewHolder> {
    /**
     * View types are built by adding an offset to the raw message type. Types below 10000 get
     * 300000 when the current user sent them and 200000 otherwise. Types from 10000 up get 500000,
     * type 12 maps to the fixed 400001, and unknown types map to 1000001. For example, a received
     * text of type 1 becomes 200001, and type 10056 becomes 510056.
     */
    private static final int TYPE_SYSTEM_OFFSET = 500000;
    private static final int TYPE_RECEIVE_OFFSET = 200000;
    private static final int TYPE_RECEIVE_INFO = 400001;
    private static final int TYPE_SEND_OFFSET = 300000;
    private static final int TYPE_SYSTEM = 1000001;
    private boolean isGroupChat;
    private GroupCallback actionListener;
    private String groupId;
    private String targetUserId;
    private final String currentUserId;
    /**
     * Read once in the constructor from the account's extension JSON; stays 0 when that JSON
     * yields no object.
     */
    private int fontSize;

    public ChatMessageAdapter(Context context, boolean isGroupChat, String targetUserId, String groupId, GroupCallback actionListener) {
        super(context, null, 0);
        // The account extension is parsed only here, so a later font-size change reaches rows only
        // through a newly built adapter.
        AccountExt accountExt = JsonUtils.fromJson(DatabaseManager.getAccountDao().getAccount().getExt(), AccountExt.class);
        if (accountExt != null) {
            fontSize = accountExt.fontSize;
        }

        // Captured once; it decides the send or receive layout and whether a sender name is shown.
        currentUserId = AppPreferences.getInstance().getNowUserId();
        this.isGroupChat = isGroupChat;
        this.targetUserId = targetUserId;
        this.groupId = groupId;
        this.actionListener = actionListener;
    }


    @Override
    protected void onContentChanged() {

    }

    @Override
    public int getCursorItemViewType(Cursor cursor) {
        // getColumnIndexOrThrow fails loudly on a missing column, whereas bindView's
        // getColumnIndex lookups do not.
        int type = cursor.getInt(cursor.getColumnIndexOrThrow("MESSAGE_TYPE"));
        String senderId = cursor.getString(cursor.getColumnIndexOrThrow(MessagePairQuery.SENDER_ID));
        // The unknown-type check runs first, so any type MsgType treats as unknown becomes
        // TYPE_SYSTEM even if it is 12 or below 10000.
        if (MsgType.isUnKnownType(type)) {
            return TYPE_SYSTEM;
        }

        // Type 12 is tested before the sender, so it gets the single info layout whether the
        // current user sent it or not.
        if (type == 12) {
            return TYPE_RECEIVE_INFO;
        } else if (type < 10000) {
            if (senderId.equals(currentUserId)) {
                return type + TYPE_SEND_OFFSET;
            } else {
                return type + TYPE_RECEIVE_OFFSET;
            }
        } else {
            return type + TYPE_SYSTEM_OFFSET;
        }
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new BaseViewHolder(itemView);
    }

    /**
     * The checks go from the highest view type down because the ranges nest: 1000001 is also above
     * 500000, and 400001 is also above 300000, so the exact or higher match must be tried first.
     * Example: 300001 (own text) fails the first three tests and gets the send layout, while
     * anything at or below 200000 gets the empty layout.
     */
    private int getLayoutId(int viewType) {
        if (viewType == TYPE_SYSTEM) {
            return R.layout.message_item_receive_system;
        } else if (viewType > TYPE_SYSTEM_OFFSET) {
            // Subtracting the offset recovers the raw type, e.g. 510058 gives 10058 and the
            // announcement layout; system types without their own card use the generic system
            // layout.
            switch (viewType - TYPE_SYSTEM_OFFSET) {
                case 10056:
                    return R.layout.message_item_friend_card;
                case 10058:
                    return R.layout.message_item_group_announcement;
                case 10059:
                    return R.layout.message_item_strange_pair_view;
                case 10062:
                    return R.layout.message_item_present_gift_view;
                default:
                    return R.layout.message_item_receive_system;
            }
        } else if (viewType == TYPE_RECEIVE_INFO) {
            return R.layout.message_item_receive_info;
        } else if (viewType > TYPE_SEND_OFFSET) {
            return R.layout.message_item_send;
        } else if (viewType > TYPE_RECEIVE_OFFSET) {
            return R.layout.message_item_receive;
        } else {
            return R.layout.message_empty;
        }
    }

    @Override
    public void bindView(BaseViewHolder helper, Cursor cursor) {
        // The view type, not the raw type, decides the unsupported branch, because only
        // getCursorItemViewType applies the unknown-type check.
        int type = helper.getItemViewType();
        int msgType = cursor.getInt(cursor.getColumnIndex("MESSAGE_TYPE"));
        String senderId = cursor.getString(cursor.getColumnIndex(MessagePairQuery.SENDER_ID));
        String avatar = cursor.getString(cursor.getColumnIndex(MessagePairQuery.AVATAR));
        String name = cursor.getString(cursor.getColumnIndex(MessagePairQuery.NICK_NAME));
        String remark = cursor.getString(cursor.getColumnIndex(MessagePairQuery.REMARK));
        String groupNick = "";
        if (isGroupChat) {
            groupNick = cursor.getString(cursor.getColumnIndex(GroupMemberDao.Properties.groupCard.columnName));
        }
        int identity = cursor.getInt(cursor.getColumnIndex(MessagePairQuery.FRIEND_TYPE));
        long flag = cursor.getLong(cursor.getColumnIndex(MessagePairQuery.AVATAR_FLAG));
        // 时间
        bindTimestamp(helper, cursor);

        // The timestamp is bound before this early return, so unsupported messages still get their
        // time header.
        if (type == TYPE_SYSTEM) {
            // 不支持的消息
            bindNoSupportView(helper);
            return;
        }
        // 真正显示的用户名
        String displayName = TextUtils.isEmpty(groupNick) ? name : groupNick;
        // Name fallback is remark, else group card, else nickname; e.g. empty remark, group card
        // "B" and nickname "C" gives "B".
        if (TextUtils.isEmpty(remark)) {
            remark = displayName;
        }
        // Routing here uses the raw type; types above 10000 were given system-style layouts by
        // getLayoutId.
        if (msgType > 10000) {
            // 提示信息
            bindSystemNotice(helper, cursor, msgType, senderId, remark);
        } else if (msgType == 12) {
            bindInfoView(helper, cursor);
        } else {

            // The cast requires avatar_iv in this row's layout to be a CompletableAvatarView.
            CompletableAvatarView avatarView = (CompletableAvatarView) helper.getView(R.id.avatar_iv);
            // When the avatar view reports completion, the profile DAO's resetDatabase runs, the
            // same call reloadCurrentUser makes.
            avatarView
                    .setNonUser(FriendType.isNonUser(identity))
                    .setOnCompleteListener(() -> DatabaseManager.getProfileDao().resetDatabase(context))
                    .setAvatar(avatar, flag);

            // A true second argument shows the view, so names appear only in group chats and only
            // on other people's messages.
            helper.setGone(R.id.name_tv, isGroupChat && !senderId.equals(currentUserId));
            helper.setText(R.id.name_tv, remark);
            bindContentView(cursor, helper, msgType);
            bindAvatarClick(helper, senderId, identity, name, groupNick);
        }
    }

    /**
     * Public trigger for the profile DAO reset that the avatar completion listener also performs.
     */
    public void reloadCurrentUser() {
        DatabaseManager.getProfileDao().resetDatabase(context);
    }

    /**
     * Picks the ViewStub for the raw message type: 1 and 11 share the text stub, and 21 and 22
     * share the phone stub. A type not listed here binds no content.
     */
    private void bindContentView(Cursor cursor, BaseViewHolder helper, int type) {
        switch (type) {
            case 1:
            case 11:
                bindStub(helper, cursor, R.id.message_text_view_stub);
                break;
            case 2:
                bindStub(helper, cursor, R.id.message_picture_view_stub);
                break;
            case 4:
                bindStub(helper, cursor, R.id.message_video_view_stub);
                break;
            case 3:
                bindStub(helper, cursor, R.id.message_audio_view_stub);
                break;
            case 5:
                bindStub(helper, cursor, R.id.message_document_view_stub);
                break;
            case 7:
                bindStub(helper, cursor, R.id.message_location_view_stub);
                break;
            case 6:
                bindStub(helper, cursor, R.id.message_card_view_stub);
                break;
            case 21:
                // 当做手机
            case 22:
                bindStub(helper, cursor, R.id.message_phone_view_stub);
                break;
            case 10:
                bindStub(helper, cursor, R.id.message_link_view_stub);
                break;
            case 9:
                bindStub(helper, cursor, R.id.message_game_view_stub);
                break;
            case 8:
                bindStub(helper, cursor, R.id.message_emoji_view_stub);
                break;

            case 13:
                bindStub(helper, cursor, R.id.message_gift_view_stub);
                break;
        }
    }

    /**
     * 绑定包含viewstub的View
     */
    private <V extends BaseItemView> void bindStub(BaseViewHolder helper, Cursor cursor, @IdRes int stubId) {
        // A ViewStub can be inflated only once, so the first bind inflates it and stores a marker
        // and the inflated view in the row's tags; later binds of a recycled holder reuse the
        // stored view. One cached view per holder is enough because the view type encodes the raw
        // message type, so a holder is reused only for rows of that type and therefore the same
        // stub.
        ViewStub viewStub = (ViewStub) helper.getView(stubId);
        V contentView;
        if (!"has".equals(helper.itemView.getTag(R.id.message_stub_bind))) {
            contentView = (V) viewStub.inflate();
            helper.itemView.setTag(R.id.message_stub_bind, "has");
            helper.itemView.setTag(R.id.message_stub_view, contentView);
        } else {
            contentView = (V) helper.itemView.getTag(R.id.message_stub_view);
        }
        // Current field values are passed on every bind, so setTargetUserId takes effect on the
        // next bind of each row.
        contentView.bind(cursor, isGroupChat, targetUserId, groupId, fontSize, actionListener);
    }

    /**
     * 绑定头像点击事件
     */
    private void bindAvatarClick(BaseViewHolder helper, String senderId, int identity, String name, String groupNick) {
        // Listeners capture this row's values and are replaced on each bind, so a recycled holder
        // reports its current sender.
        helper.getView(R.id.avatar_iv).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onRoleChanged(senderId, identity);
            }
        });

        // The long press is consumed by returning true, even when no callback runs because the
        // name is empty or no listener is set.
        helper.getView(R.id.avatar_iv).setOnLongClickListener(v -> {
            if (!TextUtils.isEmpty(name) && actionListener != null) {
                actionListener.onFileUploaded(senderId, name, groupNick);
            }
            return true;
        });
    }

    private void bindInfoView(BaseViewHolder helper, Cursor cursor) {
        ItemInfoView itemInfoView = (ItemInfoView) helper.getView(R.id.info_view);
        itemInfoView.bindCursor(cursor, isGroupChat, actionListener);
    }

    /**
     * 不支持消息类型
     */
    private void bindNoSupportView(BaseViewHolder helper) {
        ((ItemSystemNoticeView) helper.getView(R.id.system_notice_view)).setNoSupportNotice();
    }

    /**
     * 系统通知，包括提示信息、未知消息类型
     */
    private void bindSystemNotice(BaseViewHolder helper, Cursor cursor, int msgType, String senderId, String remark) {
        // extra holds the notice payload for most branches below; how it is read depends on
        // msgType.
        String extra = cursor.getString(cursor.getColumnIndex(MessagePairQuery.EXTRA));
        if (msgType == 10051) {
            ((ItemSystemNoticeView) helper.getView(R.id.system_notice_view)).setVerifyNotice(actionListener);
        } else if (msgType == 10055) {
            int skinId = cursor.getInt(cursor.getColumnIndex(MessagePairQuery.SKIN_ID));
            ((ItemSystemNoticeView) helper.getView(R.id.system_notice_view)).setTakeBackNotice(extra, skinId, senderId.equals(currentUserId), isGroupChat, remark, actionListener);
        } else if (msgType == 10063){
            ((ItemSystemNoticeView) helper.getView(R.id.system_notice_view)).setBlockSendNotice(groupId);
        } else if (msgType == 10056) {
            // When extra does not parse, the method returns early and the card's avatar, greeting
            // and background views are left as they were.
            NewContactData newContactData = JsonUtils.fromJson(extra, NewContactData.class);
            if (newContactData == null){
                return;
            }
            ImageLoader.loadAvatar(context, newContactData.getAvatar(), R.drawable.default_avatar, helper.getView(R.id.friend_avatar_iv));
            // The greeting is formatted with the resolved display name (remark, group card or
            // nickname).
            helper.setText(R.id.friend_greet_tv, String.format(context.getString(R.string.message_greet_sb), remark));
            ImageLoader.loadPlainImage(context, newContactData.getPicture(), R.drawable.base_user_background, helper.getView(R.id.friend_background_iv));

            int identity = cursor.getInt(cursor.getColumnIndex(MessagePairQuery.FRIEND_TYPE));
            helper.getView(R.id.friend_avatar_iv).setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onRoleChanged(senderId, identity);
                }
            });

        } else if (msgType == 10057) {
            //  群禁言　通知
            ((ItemSystemNoticeView) helper.getView(R.id.system_notice_view)).setGroupBannedNotice(extra);
        } else if (msgType == 10058) {
            // The editor's name and avatar are looked up at bind time and captured in the click
            // lambda, so a tap reports the values from the last bind.
            User user = DatabaseManager.getUserRepository().findUser(senderId);
            String editName = user.getNickName();
            String editAvatar = user.getAvatar();
            long createdTime = cursor.getLong(cursor.getColumnIndex(MessagePairQuery.CREATED_TIME));
            GroupAnnounceContainer container = (GroupAnnounceContainer) helper.getView(R.id.announce_container);
            container.setInfo(extra);
            container.setOnClickListener(v -> {
                GroupAnnouncement announcement = new GroupAnnouncement();
                announcement.setContent(extra);
                announcement.setEditUserId(senderId);
                announcement.setEditUserName(editName);
                announcement.setEditUserAvatar(editAvatar);
                announcement.setEditTime(createdTime);
                if (actionListener != null) {
                    actionListener.onAnnouncementLoaded(announcement);
                }
            });
        } else if (msgType == 10059) {
            ((ItemStrangePairView) helper.getView(R.id.strangePairView)).bind(null, isGroupChat, targetUserId, groupId, fontSize, actionListener);
        } else if (msgType == 10062) {
            ((ItemPresentGiftView) helper.getView(R.id.presentGiftView)).bind(null, isGroupChat, targetUserId, groupId, fontSize, actionListener);
        } else if (msgType == 10060 || msgType == 10061) {
            ((ItemSystemNoticeView) helper.getView(R.id.system_notice_view)).setFollowTipNotice(msgType == 10060, groupId);
        } else {
            ((ItemSystemNoticeView) helper.getView(R.id.system_notice_view)).setContent(extra);
        }
    }


    /**
     * 设置消息时间
     */
    private void bindTimestamp(BaseViewHolder helper, Cursor cursor) {
        // Layouts without a timestamp_wrap view get no time header.
        if (helper.getView(R.id.timestamp_wrap) == null) {
            return;
        }
        // For the first row previousTime stays 0, so the gap check compares against 0.
        long previousTime = 0;

        // 尝试获取前一条的时间戳
        if (!cursor.isFirst() && cursor.moveToPrevious()) {
            // The cursor steps back to read the previous row's time.
            previousTime = cursor.getLong(cursor.getColumnIndex(MessagePairQuery.CREATED_TIME));
            // Moving forward again is required because the binders after this call read the
            // current row from the same cursor; without it they would read the previous message.
            cursor.moveToNext();
        }

        long startTime = cursor.getLong(cursor.getColumnIndex(MessagePairQuery.CREATED_TIME));

        // When the gap check passes, the header is shown and set to this row's time; otherwise it
        // is hidden.
        if (DateTimeUtils.isTimeGapExceeded(previousTime, startTime)) {
            helper.setGone(R.id.timestamp_wrap, true);
            ((TimestampView) helper.getView(R.id.timestamp_wrap)).setTime(startTime);
        } else {
            helper.setGone(R.id.timestamp_wrap, false);
        }
    }

    /**
     * The new id is used by content views only from their next bind.
     */
    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }
}
