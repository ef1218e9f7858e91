/*
 * Renders a conversation row without the usual message bubble that invites the user to send a gift
 * to the peer. initView inflates the layout, wires the gift button to sendPresentGift and picks a
 * tip string once per view instance. bindData then looks up the peer by the base class's
 * peerUserId in the local user repository, loads the avatar with a default placeholder, and makes
 * the avatar open that user's detail page.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.base.storage.ImageLoader;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.message.R;
import com.syralia.router.navigation.RouteNavigator;

import java.util.Random;

public class ItemPresentGiftView extends BaseItemView {


    /**
     * Tip string resources the hint text is drawn from; the choice is made once in initView, not
     * on every bind.
     */
    private static final int[] presentTipIds = {R.string.present_gift_tip, R.string.present_gift_tip2, R.string.present_gift_tip3};

    TextView tipTextView;

    ImageView peerAvatar;

    public ItemPresentGiftView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean isBubbleVisible() {
        return false;
    }

    @Override
    protected void initView(Context context) {
        inflate(context, R.layout.message_conversation_present_gift_view, this);
        peerAvatar = findViewById(R.id.peerAvatarIv);

        findViewById(R.id.presentGiftTv).setOnClickListener(view -> sendPresentGift());
        tipTextView = findViewById(R.id.presentGiftTipTv);
        // The Random is seeded with the current time in milliseconds, and nextInt(2) returns 0 or
        // 1, which indexes presentTipIds.
        tipTextView.setText(presentTipIds[new Random(System.currentTimeMillis()).nextInt(2)]);
    }

    @Override
    protected void bindData() {
        User user = DatabaseManager.getUserRepository().findUser(peerUserId);

        // When the peer is not stored locally, no image load happens and the view keeps whatever
        // it showed before; the click listener below is attached either way.
        if (user != null) {
            ImageLoader.loadAvatar(getContext(), user.getAvatar(), R.drawable.default_avatar, peerAvatar);
        }

        peerAvatar.setOnClickListener(v -> RouteNavigator.openFriendDetail(peerUserId));
    }

    public ItemPresentGiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemPresentGiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
