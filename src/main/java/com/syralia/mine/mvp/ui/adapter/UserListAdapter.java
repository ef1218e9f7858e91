/*
 * Shows users as avatar-and-name cells whose width is computed in code when each cell is created.
 * With a column count above zero, the usable width is split evenly into that many columns.
 * Otherwise the split uses the current item count, or columnRatio once there are more than three
 * users. convert shows the real name, falling back to the nickname, and toggles a mask overlay for
 * ids in maskedUserIds and a selection mark for selectedUserId. Both setters store their value and
 * rebind every row.
 */
package com.syralia.mine.mvp.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.User;
import com.syralia.mine.R;

import java.util.List;

public class UserListAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    /**
     * This is how many cells span the content width when there are more than three users. The list
     * constructor replaces the default.
     */
    private float columnRatio = 3.5f;

    /**
     * Zero selects the ratio or item-count sizing in getItemView. Only the int constructor sets
     * it.
     */
    private int columnCount = 0;

    private String selectedUserId;

    private List<String> maskedUserIds;

    public UserListAdapter(@Nullable List<User> data, float columnRatio) {
        super(R.layout.mine_item_close_secret_user, data);
        this.columnRatio = columnRatio;
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        if (columnCount > 0) {
            View view = mLayoutInflater.inflate(layoutResId, parent, false);

            // Integer division truncates. For example, a 1080 px screen at density 3 gives 20 dp =
            // 60 px, and 4 columns give (1080 - 60) / 4 = 255 px per cell.
            int itemWidth = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20.0F)) / columnCount;
            view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            return view;
        }

        View view = mLayoutInflater.inflate(layoutResId, parent, false);

        int contentWidth = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 60.0F);
        // For example, a 1080 px screen at density 3 gives content width 1080 - 180 = 900 px. Five
        // users with ratio 3.5 get 900 / 3.5 = 257 px each, so three and a half cells fit. Two
        // users get 450 px each and fill the width exactly.
        int itemWidth = getData().size() > 3 ? (int) (contentWidth / columnRatio) : contentWidth / getData().size();

        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        return view;
    }

    /**
     * Starts with no data and fixes each cell to a share of the width, ignoring columnRatio.
     */
    public UserListAdapter(int columnCount) {
        super(R.layout.mine_item_close_secret_user);
        this.columnCount = columnCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        String nicName = item.getNickName();
        // A null or empty real name falls back to the nickname.
        String name = TextUtils.isEmpty(item.getRealName()) ? nicName : item.getRealName();

        ImageLoader.loadAvatar(mContext, item.getAvatar(), R.drawable.default_avatar, (ImageView) helper.getView(R.id.avatar_iv));
        helper.setText(R.id.name_tv, name);

        // A null list masks nobody. Both branches set visibility because holders are recycled.
        if (maskedUserIds != null && maskedUserIds.contains(item.getUserId())) {
            helper.setVisible(R.id.avatar_mask_iv, true);
        } else {
            helper.setVisible(R.id.avatar_mask_iv, false);
        }

        // A null or empty selectedUserId marks no cell.
        if (!TextUtils.isEmpty(selectedUserId) && selectedUserId.equals(item.getUserId())) {
            helper.setVisible(R.id.avatar_select_iv, true);
        } else {
            helper.setVisible(R.id.avatar_select_iv, false);
        }
    }

    /**
     * Rebinds every row so that the old mark is cleared and the new one drawn.
     */
    public void setSelectedUserId(String selectedUserId) {
        this.selectedUserId = selectedUserId;

        notifyDataSetChanged();
    }

    /**
     * The list is kept as given and consulted on each later bind.
     */
    public void setMaskedUserIds(List<String> maskedUserIds) {
        this.maskedUserIds = maskedUserIds;

        notifyDataSetChanged();
    }
}
