/*
 * Shows a full-width popup listing group members for an @-mention picker, with an extra
 * mention-everyone row at the top. The caller passes members to setMembers, which prepends that
 * row and hands the list to the adapter. It then calls showAnchored, which sizes the list and
 * places the popup above the anchor view. MemberAdapter draws each row, either the mention-all
 * icon and label or an avatar with a display name built from remark, card or nickname. A click
 * goes to the caller's listener and then closes the popup.
 */
package com.syralia.message.mvp.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.UIUtil;
import com.syralia.base.view.MenuPopupWindow;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.GroupMember;
import com.syralia.message.R;

import java.util.List;

public class AtMemberPopup extends MenuPopupWindow{


    public AtMemberPopup(@NonNull Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take input focus; focus and key events stay with
        // the window underneath.
        setFocusable(false);

    }

    // Prepends the "mention everyone" entry to the member list
    private void insertAllMember(List<GroupMember> list) {
        GroupMember member = new GroupMember();
        member.setUserId("all");
        member.setGroupNickname("ALL");

        // The entry is inserted into the caller's own list, so each call to setMembers with the
        // same list prepends another one.
        list.add(0, member);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.message_at_member_window;
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new MemberAdapter(context);
    }


    /**
     * Call this before showing: measureAndShow picks the list height from the adapter's item
     * count, and that count includes the prepended row. Returns this for chaining.
     */
    public AtMemberPopup setMembers(List<GroupMember> list) {
        insertAllMember(list);
        adapter.setNewData(list);
        return this;
    }

    @Override
    public AtMemberPopup setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        // Wraps the caller's listener so the popup dismisses itself after the click is handled.
        // Positions count the mention-all row as index 0.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                listener.onItemClick(adapter, view, position);
                dismiss();
            }
        });
        return this;
    }


    public void showAnchored(View anchor) {
        measureAndShow(anchor);
        // Re-applies the popup's current size and position after showing.
        update();
    }

    // Measures the list (capped in height at four or more items) and shows the popup above the anchor
    public void measureAndShow(View anchor) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Example: three real members plus the mention-all row make four items, so the list is
        // fixed at 175dp and scrolls; with fewer rows it wraps its content.
        params.height = (adapter.getItemCount() >= 4)
                ? DensityUtil.dp2px(BaseApplication.getAppContext(), 175f) : ViewGroup.LayoutParams.WRAP_CONTENT;
        recyclerView.setLayoutParams(params);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST);
        int heightSpec = (adapter.getItemCount() >= 4)
                ? View.MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(BaseApplication.getAppContext(), 175f),
                View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring before showing gives the height the vertical offset below depends on.
        recyclerView.measure(widthSpec, heightSpec);
        // showAsDropDown places the popup under the anchor. Moving it up by the list's measured
        // height plus the anchor's height puts its bottom at the anchor's top.
        showAsDropDown(anchor, 0, -recyclerView.getMeasuredHeight() - anchor.getHeight());
    }


    /**
     * Holds the passed context for avatar loading, while text colours and sizes come from the
     * application context.
     */
    class MemberAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {

        private Context context;

        public MemberAdapter(Context context) {
            super(R.layout.message_item_at_member);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, GroupMember item) {
            // Mention-all row: fixed icon, and the localized mention-all text appended to the
            // nickname, with that appended part drawn grey at 12sp.
            if(item.isAtAll()) {
                holder.setImageResource(R.id.avatar_iv, R.drawable.message_ic_at);
                String s = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_mention_all);
                holder.setText(R.id.name_tv, UIUtil.colorAndSizeSubstring(item.getGroupNickname() + s, s,
                        ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_text_999999),
                        DensityUtil.sp2px(BaseApplication.getAppContext(), 12f)));
            } else {
                ImageLoader.loadAvatar(context, item.getGroupAvatar(), R.drawable.default_avatar, (ImageView) holder.getView(R.id.avatar_iv));
                // Name preference is remark, then card, each followed by the nickname in
                // full-width parentheses drawn grey at 12sp; with neither, the plain nickname is
                // shown. Example: remark "Remark" and nickname "Nick" show "Remark（Nick）", with
                // "（Nick）" smaller and grey.
                if(!TextUtils.isEmpty(item.getGroupRemark())) {
                    String s = "（" + item.getGroupNickname() + "）";
                    holder.setText(R.id.name_tv,
                            UIUtil.colorAndSizeSubstring(item.getGroupRemark() + s, s,
                                    ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_text_999999),
                                    DensityUtil.sp2px(BaseApplication.getAppContext(), 12f)));
                } else if(!TextUtils.isEmpty(item.getGroupCard())) {
                    String s = "（" + item.getGroupNickname() + "）";
                    holder.setText(R.id.name_tv,
                            UIUtil.colorAndSizeSubstring(item.getGroupCard() + s, s,
                                    ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_text_999999),
                                    DensityUtil.sp2px(BaseApplication.getAppContext(), 12f)));
                } else {
                    holder.setText(R.id.name_tv, item.getGroupNickname());
                }
            }
        }

        @Override
        public void setNewData(@Nullable List<GroupMember> data) {
            super.setNewData(data);
        }
    }

}
