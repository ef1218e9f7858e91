/*
 * Renders a chat bubble for a shared card message, showing one of three card layouts. initView
 * inflates the send or receive layout and caches its views. bindData then sets the send-state
 * icons, parses the JSON content into a CardMessage, builds the long-press menu and fills one
 * card. The card's type, and for type 1 the type inside its parsed extra, decide whether the room,
 * user or official wrapper is shown and which screen a click opens. Long-pressing a shown card
 * opens the menu built by the last bind that parsed.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.constants.FriendType;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.message.R;
import com.syralia.message.bean.Menu;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.List;

public class ItemCardView extends BaseItemView implements View.OnLongClickListener  {

    private CircleImageView cardAvatar;
    private TextView nameText;
    private TextView imnText;


    private RelativeLayout userCardWrap;

    private RelativeLayout roomCardWrap;
    private TextView inviteDetailText;
    private CircleImageView roomAvatar;

    private RelativeLayout officialCardWrap;
    private TextView officialNameText;
    private CircleImageView officialAvatar;
    private TextView officialDescText;

    private ImageView failImage;
    private ProgressBar sendingProgress;

    private List<String> menuItems;
    private CardMessage cardMessage;

    public ItemCardView(@NonNull Context context) {
        super(context);
    }

    public ItemCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows only the wrapper that matches cardType (2 room, 1 user, 3 official) and hides the
     * other two; any other value hides all three.
     */
    private void updateCardVisibility(int cardType) {
        roomCardWrap.setVisibility(cardType == 2 ? View.VISIBLE : View.GONE);
        userCardWrap.setVisibility(cardType == 1 ? View.VISIBLE : View.GONE);
        officialCardWrap.setVisibility(cardType == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView(Context context) {
        inflate(context, !isFromSelf ? R.layout.message_item_receive_cardview : R.layout.message_item_send_cardview, this);
        nameText = findViewById(R.id.card_name_tv);
        cardAvatar = findViewById(R.id.card_avatar_iv);
        imnText = findViewById(R.id.card_imn_tv);
        inviteDetailText = findViewById(R.id.invite_detail_tv);
        roomAvatar = findViewById(R.id.room_avatar_iv);
        officialNameText = findViewById(R.id.official_name_tv);
        officialAvatar = findViewById(R.id.official_avatar_iv);
        officialDescText = findViewById(R.id.official_desc_tv);
        userCardWrap = findViewById(R.id.user_card_wrap);
        roomCardWrap = findViewById(R.id.room_card_wrap);
        officialCardWrap = findViewById(R.id.official_card_wrap);
        // The fail and sending views are looked up only for outgoing bubbles, so on received ones
        // they stay null and bindData checks them before use.
        if (isFromSelf) {
            failImage = findViewById(R.id.card_fail_iv);
            sendingProgress = findViewById(R.id.card_sending_iv);
        }
    }

    @Override
    protected void bindData() {
        // On an outgoing card, status 0 shows the sending spinner and a failed status shows the
        // fail icon; both flags are false for received cards.
        boolean isSending = isFromSelf && status == 0;
        boolean isSendFail = isFromSelf && SendStatus.isFail(status);

        if (sendingProgress != null) {
            sendingProgress.setVisibility(isSending ? View.VISIBLE : View.GONE);
        }
        if (failImage != null) {
            failImage.setVisibility(isSendFail ? View.VISIBLE : View.GONE);
        }

        CardMessage parsedCard;
        // Empty or unparsable content returns here and leaves the card views, the menu and the
        // fail-icon click handler as the previous bind set them.
        if (TextUtils.isEmpty(content) ||
                (parsedCard = JsonUtils.fromJson(content, CardMessage.class)) == null)
            return;
        cardMessage = parsedCard;
        // The menu is rebuilt on every successful bind and always holds one entry: recall when
        // canRecall allows it, otherwise delete.
        menuItems = new ArrayList<>();
        if (canRecall()) {
            menuItems.add(Menu.TakeBack.menu());
        } else {
            menuItems.add(Menu.Delete.menu());
        }

        if (cardMessage.getType() == 2) {
            // 群聊分享卡片
            updateCardVisibility(2);

            // The invite text is filled with the sender's display text first and the group name
            // second.
            String groupInviteFrom = String.format(ResourceUtils.getString(getContext(), R.string.message_group_invite_detail), displayText, cardMessage.getName());

            inviteDetailText.setText(groupInviteFrom);
            ImageLoader.loadAvatar(getContext(), cardMessage.getAvatar(), R.drawable.contact_ic_roomf, roomAvatar);

            // A click passes the card's group data, the sender id and whether this message is
            // expired to the group invite screen.
            roomCardWrap.setOnClickListener(v ->
                    RouteNavigator.openGroupInvite(cardMessage.getId(), cardMessage.getName(), cardMessage.getAvatar(),
                            cardMessage.getTotalUser(), displayText, senderId, isExpired(), false));
            roomCardWrap.setOnLongClickListener(this);
        } else if (cardMessage.getType() == 1) {
            // These defaults hold when the card has no extra or its extra does not parse: type 1
            // and an empty introduction.
            int type = 1;
            String intr = "";
            UserExtra userExtra;
            // The assignment inside the condition decodes the extra to a String and parses it only
            // when it is present; the introduction is read only for non-user types.
            if (cardMessage.getExtra() != null
                    && (userExtra = JsonUtils.fromJson(new String(cardMessage.getExtra()), UserExtra.class)) != null) {
                type = userExtra.getType();
                if (FriendType.isNonUser(type)) {
                    intr = userExtra.getIntroduction();
                }
            }

            if (FriendType.isNonUser(type)) {
                // 官方账号
                updateCardVisibility(3);
                officialNameText.setText(cardMessage.getName());
                ImageLoader.loadAvatar(getContext(), cardMessage.getAvatar(), R.drawable.default_avatar, officialAvatar);
                officialAvatar.setIconShown(true);
                officialDescText.setText(intr);
                // type is reassigned above, and a lambda may capture only effectively final
                // locals, so it is copied here.
                final int finalType = type;
                officialCardWrap.setOnClickListener(v -> {
                    // System types open the assistant detail page; other non-user types open the
                    // official account page.
                    if (FriendType.isSystem(finalType)) {
                        RouteNavigator.openAssistantDetail(cardMessage.getId());
                    } else {
                        RouteNavigator.openOfficialDetail(cardMessage.getId());
                    }
                });
                officialCardWrap.setOnLongClickListener(this);
            } else {
                // 用户分享卡片
                updateCardVisibility(1);
                nameText.setText(cardMessage.getName());
                ImageLoader.loadAvatar(getContext(), cardMessage.getAvatar(), R.drawable.default_avatar, cardAvatar);

                // Example: a card with id 42 and no usable user name shows kh42 through the
                // message_im_number format string.
                String defaultUserName = "kh" + cardMessage.getId();
                // A card whose extra is null falls back to the default user name.
                userExtra = cardMessage.getExtra() != null
                        ? JsonUtils.fromJson(new String(cardMessage.getExtra()), UserExtra.class) : null;
                // The fallback also applies when the extra fails to parse or carries an empty user
                // name, not only when it is null.
                String userName = userExtra != null && !TextUtils.isEmpty(userExtra.getUserName()) ? userExtra.getUserName() : defaultUserName;
                imnText.setText(String.format(ResourceUtils.getString(getContext(), R.string.message_im_number), userName));
                userCardWrap.setOnClickListener(v ->
                        RouteNavigator.openFriendDetailWithSource(cardMessage.getId(), "5"));
                userCardWrap.setOnLongClickListener(this);
            }
        }

        // Tapping the fail icon resends the message with a callback that hides the icon; this
        // handler is set only when the content parsed.
        if (failImage != null) {
            failImage.setOnClickListener(v -> resendMessage(() -> failImage.setVisibility(View.GONE)));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // 长按
        showMenu(menuItems.toArray(new String[0]));
        return true;
    }
}
