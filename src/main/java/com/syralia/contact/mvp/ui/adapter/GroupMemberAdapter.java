/*
 * Binds group member rows from a cursor with USER_ID, NICK_NAME, REAL_NAME, AVATAR and the group
 * card column. The display name is resolved in order: group card, then nickname, with the real
 * name preferred when present. In selectable mode a click toggles the user id in selectedIds and
 * redraws. Otherwise a click reports the member to the listener. View types 819 and 1092 use the
 * header and footer views, and isGroupMode chooses the row layout. positionOf scans the same
 * cursor to find a member's row.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.annotation.SuppressLint;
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

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.database.dao.GroupMemberDao;
import com.syralia.database.widget.BaseCursorAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupMemberAdapter extends BaseCursorAdapter<BaseViewHolder> {

    private MemberClickListener listener;

    public ArrayList<String> selectedIds = new ArrayList<>();

    private boolean selectable;

    private String keyWord;

    /**
     * Chooses the group member layout when true and the contact select list layout when false.
     */
    private boolean isGroupMode;

    public GroupMemberAdapter(Context context, boolean isGroupMode, boolean selectable) {
        super(context, null, 0);
        this.isGroupMode = isGroupMode;
        this.selectable = selectable;
    }

    // Returns the position of the last row with the given user id, or 0 if none.
    public int positionOf(String userIdParam) {
        // Walks the adapter's shared cursor, which ends up past the last row afterwards.
        // userIdParam must be non-null whenever the cursor has rows. A return of 0 cannot tell a
        // match in the first row apart from no match.
        Cursor cursor = getCursor();
        int position = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String userId = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
                if (userIdParam.equals(userId)) {
                    position = cursor.getPosition();
                }
            } while (cursor.moveToNext());
        }
        return position;
    }

    @Override
    public void bindView(BaseViewHolder holder, Cursor cursor) {
        // Rows whose cursor view type is above zero are skipped and keep their view unchanged.
        int itemType = getCursorItemViewType(cursor);
        if (itemType > 0) {
            return;
        }
        String nickName = cursor.getString(cursor.getColumnIndexOrThrow("NICK_NAME"));
        String realName = cursor.getString(cursor.getColumnIndexOrThrow("REAL_NAME"));
        String groupNickName = cursor.getString(cursor.getColumnIndexOrThrow(GroupMemberDao.Properties.groupCard.columnName));
        String avatar = cursor.getString(cursor.getColumnIndexOrThrow("AVATAR"));
        String userId = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));

        // With card "Boss", nickname "Sam" and an empty real name, the nickname becomes "Boss" and
        // the shown name is "Boss". A non-empty real name such as "Sam Lee" is shown instead.
        if (!TextUtils.isEmpty(groupNickName)) {
            nickName = groupNickName;
        }
        if (TextUtils.isEmpty(realName)) {
            realName = nickName;
        }
        holder.setText(R.id.nameTv, realName);
        ImageLoader.loadAvatar(context, avatar, R.drawable.default_avatar, (ImageView) holder.getView(R.id.avatarIv));

        // The checkbox is visible when selectable and gone otherwise. The null check covers
        // layouts that lack it.
        if (holder.getView(R.id.selectCb) != null) {
            holder.setGone(R.id.selectCb, selectable);
        }
        if (selectable) {
            // Selected state is set again on every bind because row views are recycled.
            holder.getView(R.id.selectCb).setSelected(selectedIds.contains(userId));
            // The user id is toggled before the listener runs, so onSelectionChanged sees the new
            // selection. notifyDataSetChanged then rebinds every row.
            holder.itemView.setOnClickListener(v -> {
                if (selectedIds.contains(userId)) {
                    selectedIds.remove(userId);
                } else {
                    selectedIds.add(userId);
                }
                if (listener != null) {
                    listener.onSelectionChanged();
                }
                notifyDataSetChanged();
            });
        } else {
            // Copies the resolved name for the lambda, which requires an effectively final
            // variable.
            String finalRealName = realName;
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(userId, finalRealName, avatar);
                }
            });
        }

        // Only the first case-insensitive literal match is coloured. The spannable replaces the
        // name text whenever a keyword is set, even with no match.
        if (!TextUtils.isEmpty(keyWord)) {
            SpannableString spannableString = new SpannableString(realName);
            Pattern patternTarget = Pattern.compile(Pattern.quote(keyWord), Pattern.CASE_INSENSITIVE);
            Matcher matcher = patternTarget.matcher(spannableString);
            if (matcher.find()) {
                int mStart = matcher.start();
                int mEnd = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.base_colorAccent)), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.setText(R.id.nameTv, spannableString);
        }

    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setListener(MemberClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @SuppressLint("InflateParams")
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        if (i == 819) {
            view = getHeaderView();
        } else if (i == 1092) {
            view = getFooterView();
        } else {
            if (isGroupMode) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_item_group_member, viewGroup, false);
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_item_contact_select_list, viewGroup, false);

            }
        }
        return new BaseViewHolder(view);
    }

    @Override
    protected void onContentChanged() {

    }

    /**
     * The nickName argument of onItemClick carries the resolved display name, not the raw
     * NICK_NAME column.
     */
    public interface MemberClickListener {


        void onItemClick(String userId, String nickName, String avatar);

        void onSelectionChanged();

    }

}
