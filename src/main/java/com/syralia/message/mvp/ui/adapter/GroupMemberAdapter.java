/*
 * Shows group members from a cursor as list rows or grid tiles, optionally with checkboxes for
 * picking members. The selection lives in the public selectedIds list: checkbox changes and row
 * taps update it, and each bind reads it back to set the box. Each row's user id is stored as a
 * view tag so listeners read the id of the row the holder currently shows. In grid mode, or with
 * checkboxes hidden, a tap reports the member's id and name to OnMemberClickListener instead.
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
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.dao.GroupMemberDao;
import com.syralia.database.widget.BaseCursorAdapter;
import com.syralia.message.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupMemberAdapter extends BaseCursorAdapter<BaseViewHolder> {


    public GroupMemberAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    public GroupMemberAdapter(Context context, Cursor c, int flags, boolean gridView) {
        super(context, c, flags);
        // gridMode is read in onCreateViewHolder, so it fixes the layout of holders created
        // afterwards.
        this.gridMode = gridView;
    }

    private boolean gridMode;
    /**
     * Ids of checked members in the order they were added; public, so callers read and edit it
     * directly.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    private OnSelectionChangeListener selectionListener;
    private boolean hideCheckBox;
    private OnMemberClickListener clickListener;
    private boolean multiSelect;
    private String highLightKeyword;

    /**
     * Walks every row and keeps the last matching position. With no match, or a null or empty
     * cursor, it returns 0, the same value as a match on the first row. After the walk the cursor
     * is positioned past its last row.
     */
    public int findPositionByUserId(String userId) {
        Cursor cursor = getCursor();
        int position = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String dbUserId = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
                if (userId.equals(dbUserId)) {
                    position = cursor.getPosition();
                }
            } while (cursor.moveToNext());
        }
        return position;
    }

    public void disableCheckBox() {
        hideCheckBox = true;
    }

    @Override
    protected void onContentChanged() {

    }

    @Override
    public void bindView(BaseViewHolder helper, Cursor cursor) {
        // Rows whose cursor view type is positive are skipped; only types 0 and below get member
        // data.
        int type = getCursorItemViewType(cursor);
        if (type > 0) {
            return;
        }


        String nickName = cursor.getString(cursor.getColumnIndexOrThrow("NICK_NAME"));
        String realName = cursor.getString(cursor.getColumnIndexOrThrow("REAL_NAME"));
        String groupNick = cursor.getString(cursor.getColumnIndexOrThrow(GroupMemberDao.Properties.groupCard.columnName));
        String avatar = cursor.getString(cursor.getColumnIndexOrThrow("AVATAR"));
        String userId = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));

        // Shown name is the real name, else the group card, else the nickname; e.g. empty real
        // name, group card "B" and nickname "C" gives "B".
        String name = TextUtils.isEmpty(groupNick) ? nickName : groupNick;
        if (TextUtils.isEmpty(realName)) {
            realName = name;
        }
        // 默认值
        helper.setText(R.id.name_tv, realName);
        ImageLoader.loadAvatar(context, avatar, R.drawable.default_avatar, helper.getView(R.id.avatar_iv));
        // Pattern.quote makes the keyword literal, so '.' or '*' match themselves. Only the first
        // case-insensitive match is colored, e.g. keyword "an" in "Anna" colors characters 0 to 2.
        if (multiSelect && !TextUtils.isEmpty(highLightKeyword)) {
            SpannableString spannableString = new SpannableString(realName);
            int colorInt = ResourceUtils.getColor(context, R.color.base_colorAccent);
            Pattern p = Pattern.compile(Pattern.quote(highLightKeyword), Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(spannableString);
            if (matcher.find()) {
                int startPos = matcher.start();
                int endPos = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(colorInt), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            helper.setText(R.id.name_tv, spannableString);
        }

        // Listeners read the id from this tag at event time, so a recycled holder acts on the row
        // it currently shows.
        helper.itemView.setTag(R.id.message_click_position, userId);

        if (hideCheckBox) {
            helper.setGone(R.id.select_cb, false);
        }

        if (!gridMode && !hideCheckBox) {
            // 多选模式
            helper.getView(R.id.select_cb).setTag(R.id.message_click_position, userId);

            if (selectedIds.contains(userId)) {
                ((CheckBox) helper.getView(R.id.select_cb)).setChecked(true);
            } else {
                ((CheckBox) helper.getView(R.id.select_cb)).setChecked(false);
            }
            helper.setGone(R.id.select_cb, true);
            helper.setOnCheckedChangeListener(R.id.select_cb, (buttonView, isChecked) -> {
                String selectId = (String) buttonView.getTag(R.id.message_click_position);
                if (!selectedIds.contains(selectId) && isChecked) {
                    selectedIds.add(selectId);
                } else if (selectedIds.contains(selectId) && !isChecked) {
                    selectedIds.remove(selectId);
                }

                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            });

            // A row tap toggles membership directly, then rebinds all rows with
            // notifyDataSetChanged so each checkbox is set from selectedIds. The id comparison
            // needs the row and its checkbox to have been tagged by the same bind.
            helper.itemView.setOnClickListener(v -> {
                String selectId = (String) v.getTag(R.id.message_click_position);
                if (selectId.equals((String) ((CheckBox) v.findViewById(R.id.select_cb)).getTag(R.id.message_click_position))) {
                    if (!selectedIds.contains(selectId)) {
                        selectedIds.add(selectId);
                    } else {
                        selectedIds.remove(selectId);
                    }
                    notifyDataSetChanged();
                }
            });

        } else {
            // A copy is needed because realName was reassigned and a lambda needs an effectively
            // final value; the plain name, never the highlighted span, is reported.
            String finalRealName = realName;
            helper.itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onMemberClick(userId, finalRealName);
                }
            });
        }
    }

    /**
     * Appends the given ids as they are; rows show them checked when next bound.
     */
    public void addSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds.addAll(selectedIds);
    }


    public void setSelectionListener(OnSelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setClickListener(OnMemberClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Forces list mode. Because the layout is picked in onCreateViewHolder, this must run before
     * holders are created for the change to show.
     */
    public void setSelectionMode(boolean multiSelect, boolean showCheckBox) {
        this.gridMode = false;
        this.hideCheckBox = !showCheckBox;
        this.multiSelect = multiSelect;
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Types 819 and 1092 use the views from getFooter and getLastFooter; every other type
        // inflates the member layout for the current mode.
        if (viewType == 819) {
            view = getFooter();
        } else if (viewType == 1092) {
            view = getLastFooter();
        } else {
            if (gridMode) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_member_item_grid_view, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_member_item_list_view, parent, false);
            }
        }

        return new BaseViewHolder(view);
    }

    /** The add and remove tiles have no row: each its own stable id, apart from the rows' ids. */
    @Override
    public long getItemId(int position) {
        int type = getItemViewType(position);
        return type == TYPE_FOOTER || type == TYPE_LAST_FOOTER ? -type : super.getItemId(position);
    }

    public void setHighLightKeyword(String keyword) {
        highLightKeyword = keyword;
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged();
    }

    public interface OnMemberClickListener {
        void onMemberClick(String userId, String name);
    }

}
