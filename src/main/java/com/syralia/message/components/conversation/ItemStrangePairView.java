/*
 * Renders a bubble-less conversation row showing two avatars side by side: the peer's and the
 * current account's. initView inflates the layout and looks up both image views. bindData looks up
 * each user in the local repository by peerUserId and myAccountId, loads each avatar with a
 * default placeholder, and makes each avatar open that user's friend detail page.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.base.storage.ImageLoader;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.message.R;
import com.syralia.router.navigation.RouteNavigator;

public class ItemStrangePairView extends BaseItemView {

    ImageView peerAvatar;
    ImageView myAvatar;

    public ItemStrangePairView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean isBubbleVisible() {
        return false;
    }

    @Override
    protected void initView(Context context) {
        inflate(context, R.layout.message_conversation_strange_pair_view, this);

        myAvatar = findViewById(R.id.myAvatarIv);
        peerAvatar = findViewById(R.id.peerAvatarIv);
    }

    @Override
    protected void bindData() {
        User user = DatabaseManager.getUserRepository().findUser(peerUserId);

        // A user missing from the local database only skips the image load; the click listener is
        // still set afterwards.
        if (user != null) {
            ImageLoader.loadAvatar(getContext(), user.getAvatar(), R.drawable.default_avatar, peerAvatar);
        }

        peerAvatar.setOnClickListener(v -> RouteNavigator.openFriendDetail(peerUserId));


        // The current account goes through the same repository lookup and the same detail route as
        // the peer, so tapping one's own avatar opens the friend detail page for myAccountId.
        User my = DatabaseManager.getUserRepository().findUser(myAccountId);

        if (my != null) {
            ImageLoader.loadAvatar(getContext(), my.getAvatar(), R.drawable.default_avatar, myAvatar);
        }

        myAvatar.setOnClickListener(v -> RouteNavigator.openFriendDetail(myAccountId));

    }

    public ItemStrangePairView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemStrangePairView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
