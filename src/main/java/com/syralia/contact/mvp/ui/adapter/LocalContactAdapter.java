/*
 * Binds local contacts from a cursor into swipeable rows with avatar, display name, gender and age
 * badge, follow relation icon and secret-friend marks. Tapping the middle of a row opens the
 * friend detail page. Right swipe is enabled only while secret mode is on. The swipe button asks
 * for confirmation and then reports an add (2) or remove (1) secret-friend action through the
 * listener. A set SearchKey colors the first remark or nickname match in the name line.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.SexIconRes;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.swipelayout.SwipeMenuLayout;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.constants.FriendType;
import com.syralia.database.loader.ContactColumns;
import com.syralia.database.widget.BaseCursorAdapter;
import com.syralia.router.navigation.RouteNavigator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地联系人Adapter
 */

public class LocalContactAdapter extends BaseCursorAdapter<BaseViewHolder> {
    /**
     * Null turns search highlighting off; the name line then shows only the remark or nickname.
     */
    private SearchKey searchKey;
    private LocalContactActionListener listener;

    public LocalContactAdapter(Context context) {
        super(context, null, 0);
    }

    public void setSearchKey(SearchKey searchKey) {
        this.searchKey = searchKey;
    }

    public void setListener(LocalContactActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onContentChanged() {

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The empty and header view types reuse the views held by the base adapter, sized to fill
        // the list or to wrap the header. All other types inflate a normal contact row.
        if (viewType == BaseQuickAdapter.EMPTY_VIEW) {
            View view = getEmptyView();
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new BaseViewHolder(view);
        } else if (viewType == BaseQuickAdapter.HEADER_VIEW) {
            getHeaderView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(getHeaderView());
        }
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.contact_item_local_contact, parent, false));
    }

    @Override
    public void bindView(BaseViewHolder holder, Cursor cursor) {
        String userId = cursor.getString(cursor.getColumnIndex(ContactColumns.USER_ID));
        String nickName = cursor.getString(cursor.getColumnIndex(ContactColumns.NICK_NAME));
        String remark = cursor.getString(cursor.getColumnIndex(ContactColumns.REMARK));
        String avatar = cursor.getString(cursor.getColumnIndex(ContactColumns.AVATAR));
        int age = cursor.getInt(cursor.getColumnIndex(ContactColumns.AGE));
        int gender = cursor.getInt(cursor.getColumnIndex(ContactColumns.GENDER));
        int relation = cursor.getInt(cursor.getColumnIndex(ContactColumns.RELATION));
        int friendType = cursor.getInt(cursor.getColumnIndex(ContactColumns.FRIEND_TYPE));
        boolean isSecret = cursor.getInt(cursor.getColumnIndex("IS_SECRET")) == 1;

        ImageLoader.loadAvatar(context, avatar, R.drawable.default_avatar,
                (ImageView) holder.getView(R.id.avatarIv));
        String name = !TextUtils.isEmpty(remark) ? remark : nickName;
        holder.setText(R.id.nameTv, name);
        holder.setImageResource(R.id.genderIv, SexIconRes.getSexIcon(gender));
        holder.setBackgroundRes(R.id.ageWrap, SexIconRes.getCornerBackground(gender));
        // Age is hidden when 0 or less, but the text is still set so the view's content matches
        // the row.
        holder.setGone(R.id.ageTv, age > 0);
        holder.setText(R.id.ageTv, String.valueOf(age));
        // Relation 2 shows the mutual-follow icon and any other value shows the single-follow
        // icon. The icon is hidden for non-user contacts.
        holder.setImageResource(R.id.relationIv, relation == 2 ?
                R.drawable.icon_follow_both : R.drawable.icon_follow_single);
        holder.setGone(R.id.relationIv, !FriendType.isNonUser(friendType));

        CircleImageView avatarIv = holder.getView(R.id.avatarIv);
        // Secret contacts get a shadow and the secret badge. Non-secret rows pass 0 to the avatar.
        holder.setGone(R.id.avatarShadowIv, isSecret);
        int drawRes = 0;
        if (isSecret) {
            drawRes = R.drawable.base_secret_vip;
        }
        avatarIv.setIconShown(drawRes);

        holder.getView(R.id.middleContent).setOnClickListener(v -> {
            RouteNavigator.openFriendDetailWithSource(userId, "4");
        });

        ((SwipeMenuLayout) holder.itemView).setCanRightSwipe(SecretModeHelper.isSecretModeOn());

        // The button label flips between add and remove depending on the current secret state.
        holder.setText(R.id.leftBtn, isSecret ?
                R.string.base_remove_secret_friend_text : R.string.add_secret_friends);
        boolean finalIsSecret = isSecret;
        String finalName = name;
        holder.getView(R.id.leftBtn).setOnClickListener(v -> {
            // With no listener the tap does nothing, so no dialog appears.
            if (listener == null) {
                return;
            }
            // The action is sent only after the user confirms: 2 adds a secret friend and 1
            // removes one. Cancelling sends nothing.
            if (!finalIsSecret) {
                new CommonDialog(context).hideTitle()
                        .setContent(String.format(context.getResources().getString(R.string.base_add_secret_friend), finalName))
                        .setPositiveButtonTextAndListener(android.R.string.ok, v2 -> listener.onAction(userId, 2))
                        .setNegativeButtonText(android.R.string.cancel)
                        .show();
            } else {
                new CommonDialog(context).hideTitle()
                        .setContentRes(R.string.base_remove_secret_friend)
                        .setPositiveButtonTextAndListener(android.R.string.ok, v2 -> listener.onAction(userId, 1))
                        .setNegativeButtonText(android.R.string.cancel)
                        .show();
            }
        });

        if (searchKey != null) {
            String nickStr = context.getString(R.string.contact_nick);
            // In search mode a contact with a remark shows "remark(label nickname)", so both names
            // are visible for matching.
            String str = TextUtils.isEmpty(remark) ? nickName : remark + "(" + nickStr + nickName + ")";
            holder.setText(R.id.nameTv, str);
            Pattern p = Pattern.compile(searchKey.matchRexKeys, Pattern.CASE_INSENSITIVE);
            if (!TextUtils.isEmpty(remark)) {
                SpannableString ss = new SpannableString(remark);
                Matcher matcher = p.matcher(ss);
                if (matcher.find()) {
                    int indexS = matcher.start();
                    int indexE = matcher.end();
                    // The remark begins the combined string, so match indices found in the remark
                    // alone stay valid in it.
                    ss = new SpannableString(remark + "(" + nickStr + nickName + ")");
                    ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context,R.color.blue_3bc3ff)),
                            indexS, indexE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.nameTv, ss);
                    return;
                }
            }
            SpannableString ss = new SpannableString(nickName);
            Matcher matcher = p.matcher(ss);
            if (matcher.find()) {
                int indexS = matcher.start();
                int indexE = matcher.end();
                if (!TextUtils.isEmpty(remark)) {
                    // A nickname match is shifted past "remark(" and the label. Example: remark
                    // "Bob" and a 2-character label give an offset of 6, so a match at 0..2
                    // becomes 6..8.
                    indexS = indexS + (remark + "(" + nickStr).length();
                    indexE = indexE + (remark + "(" + nickStr).length();
                    ss = new SpannableString(remark + "(" + nickStr + nickName + ")");
                }
                ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context,R.color.blue_3bc3ff)),
                        indexS, indexE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // If neither name matches, the row keeps the uncolored text set above.
                holder.setText(R.id.nameTv, ss);
            }
        }
    }

    /**
     * actionType 2 means add as secret friend, and 1 means remove from secret friends.
     */
    public interface LocalContactActionListener {
        void onAction(String contactId, int actionType);
    }
}
