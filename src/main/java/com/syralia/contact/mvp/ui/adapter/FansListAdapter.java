/*
 * Renders follower rows with an avatar, a name, a gender and age badge, a relation icon and a
 * new-item dot. It can also colour the first case-insensitive literal match of a keyword inside
 * the nickname. Each bind wires two tap targets: the middle area opens the friend detail page, and
 * the relation icon forwards a request to the host through OnRelationClickListener. Both taps
 * clear the item's new flag in the model and hide the dot at once, so the change survives
 * rebinding. The listener and the keyword come from setters and take effect on the next bind.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.SexIconRes;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.swipelayout.SwipeMenuLayout;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.bean.ResponseSearchFriend;
import com.syralia.router.navigation.RouteNavigator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FansListAdapter extends BaseQuickAdapter<ResponseSearchFriend.Friend, BaseViewHolder> {



    /**
     * Callback for a tap on the relation icon. It receives the user id and the row's layout
     * position, which counts any header rows.
     */
    public interface OnRelationClickListener {
        void onRelationClick(String id, int position);
    }

    private OnRelationClickListener relationClickListener;

    /**
     * Null turns highlighting off.
     */
    private String keyword;


    public FansListAdapter() {
        super(R.layout.contact_item_local_contact);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, ResponseSearchFriend.Friend item) {
        ImageLoader.loadAvatar(mContext, item.getAvatar(), R.drawable.default_avatar, helper.getView(R.id.avatarIv));
        helper.setText(R.id.nameTv, item.getName());
        helper.setImageResource(R.id.genderIv, SexIconRes.getSexIcon(item.getGender()));
        helper.setBackgroundRes(R.id.ageWrap, SexIconRes.getCornerBackground(item.getGender()));
        // The age text is shown only for a positive age; zero or negative ages hide it, although
        // its text is still set on the next line.
        helper.setGone(R.id.ageTv, item.getAge() > 0);
        helper.setText(R.id.ageTv, String.valueOf(item.getAge()));
        // Relation 1 shows the add icon and every other value shows the mutual icon. Value 1 is
        // also the only case that reacts to taps below.
        helper.setImageResource(R.id.relationIv, item.getRelation() == 1 ? R.drawable.icon_follow_add : R.drawable.icon_follow_both);
        helper.setVisible(R.id.redTv, item.isNew());

        final CircleImageView avatarView = helper.getView(R.id.avatarIv);
        // The shadow and icon appear only when the global secret mode is on and the item is
        // secret. Setting icon 0 otherwise clears a badge left over on a recycled view.
        boolean secret = SecretModeHelper.isSecretModeOn() && item.isSecret();
        helper.setGone(R.id.avatarShadowIv, secret);
        avatarView.setIconShown(secret ? R.drawable.base_secret_vip : 0);

        helper.getView(R.id.middleContent).setOnClickListener(v -> {
            item.setNew(false);
            helper.setVisible(R.id.redTv, false);
            RouteNavigator.openFriendDetailWithSource(item.getUserId(), "4");
        });

        helper.getView(R.id.relationIv).setOnClickListener(v -> {
            item.setNew(false);
            helper.setVisible(R.id.redTv, false);
            // On rows whose relation is not 1, or when no listener is set, a tap only clears the
            // dot.
            if (item.getRelation() == 1) {
                if (relationClickListener != null) {
                    //非秘密模式并且是秘密好友直接提示
                    if (!SecretModeHelper.isSecretModeOn() && item.isSecret()) {
                        ToastUtils.showToast(R.string.system_busy_retry_later);
                        return;
                    }
                    relationClickListener.onRelationClick(item.getUserId(), helper.getLayoutPosition());
                }
            }
        });
        // 禁用item侧滑
        ((SwipeMenuLayout) helper.itemView).setCanLeftSwipe(false);
        ((SwipeMenuLayout) helper.itemView).setCanRightSwipe(false);

        // 过滤名称
        if (keyword == null) {
            // Without a keyword the name view keeps the getName() value set above.
            return;
        }
        // The keyword is matched as literal text, so special characters in it have no pattern
        // meaning; only the first match is coloured.
        SpannableString ss = new SpannableString(item.getNickName());
        // Example: the keyword "an" against the nickname "Annan" colours only "An" at 0–2, since
        // find is called once.
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ss);
        boolean find = matcher.find();
        if (find) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor3(mContext, R.color.blue_3bc3ff));
            ss.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The name view switches to the nickname only when a match exists; otherwise it keeps
            // getName().
            helper.setText(R.id.nameTv, ss);
        }
    }

    public void setRelationClickListener(OnRelationClickListener relationClickListener) {
        this.relationClickListener = relationClickListener;
    }

    /**
     * Only stores the value; rows already bound keep their old highlighting until they are bound
     * again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
