/*
 * Binds group search results from a cursor into rows with an icon, a name, a member count and a
 * checkbox, and either tracks a multi-selection or reports single clicks. The wiring follows the
 * contact search adapter, with two additions: a cap on how many groups can be selected, and a name
 * width limit computed from the screen size at construction. bindView needs setSearchKey to have
 * been called first, because it compiles searchKey.matchRexKeys for every row. Selection lives in
 * the public selectedIds list, and changes are reported through OnSelectionChangedListener.
 */
package com.syralia.base.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.R;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.widget.BaseCursorAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupSearchAdapter extends BaseCursorAdapter<BaseViewHolder> {

    public ArrayList<String> selectedIds = new ArrayList<>();
    private OnSelectionChangedListener selectionListener;
    private OnGroupClickListener itemClickListener;
    private boolean selectMode;
    /**
     * Maximum pixel width of the name view, applied once per inflated row in onCreateViewHolder.
     */
    private int nameMaxWidth;
    private SearchKey searchKey;
    /**
     * Zero or negative means no limit, and the field stays 0 until setMaxSelectCount is called.
     */
    private int maxSelectCount;

    public GroupSearchAdapter(Context context, Cursor c) {
        super(context, c, 0);
        // Screen width minus 142dp leaves room for the other views in the row. For example, on a
        // 1080px-wide screen at density 3, 142dp is 426px, so names are capped at 654px.
        nameMaxWidth = DensityUtil.getScreenWidth(context)- DensityUtil.dp2px(context, 142.0F);
    }

    public GroupSearchAdapter(Context context, Cursor c, boolean selectMode) {
        super(context, c, 0);
        this.selectMode = selectMode;
        nameMaxWidth = DensityUtil.getScreenWidth(context)- DensityUtil.dp2px(context, 142.0F);
    }

    @Override
    public void bindView(BaseViewHolder holder, Cursor cursor) {
        // Column lookups by name throw IllegalArgumentException if the cursor lacks GROUP_ID,
        // GROUP_NAME, ICON or TOTAL_USER.
        String groupId = cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID"));
        String groupName = cursor.getString(cursor.getColumnIndexOrThrow("GROUP_NAME"));
        String icon = cursor.getString(cursor.getColumnIndexOrThrow("ICON"));
        int totalUser = cursor.getInt(cursor.getColumnIndexOrThrow("TOTAL_USER"));

        //群组头像
        ImageLoader.loadAvatar(context, icon, R.drawable.contact_ic_roomf, (ImageView) holder.getView(R.id.avatar_iv));
        holder.getView(R.id.select_cb).setTag(R.id.base_contact_select, groupId);
        holder.itemView.setTag(R.id.base_contact_select, groupId);
        if(selectMode){//选择模式
            if(selectedIds.contains(groupId)){
                ((CheckBox)holder.getView(R.id.select_cb)).setChecked(true);
            }else {
                ((CheckBox)holder.getView(R.id.select_cb)).setChecked(false);
            }
            //是否选择模式
            holder.setGone(R.id.select_cb, true);
            holder.setOnCheckedChangeListener(R.id.select_cb, (buttonView, isChecked) -> {
                boolean b = false;
                String checkedId = (String) buttonView.getTag(R.id.base_contact_select);
                if(!selectedIds.contains(checkedId) && isChecked){
                    // The cap is checked before adding. With maxSelectCount 3 and three ids
                    // already selected, a fourth check shows the toast and is undone.
                    if (maxSelectCount <= 0 || selectedIds.size() < maxSelectCount) {
                        selectedIds.add(checkedId);
                        b = true;
                    } else {
                        ToastUtils.show(String.format(context.getString(R.string.base_err_member_overlay), maxSelectCount));
                        // Unchecking re-enters this listener with isChecked false. The id was
                        // never added, so neither branch runs and no notification is sent.
                        buttonView.setChecked(false);
                    }
                }else if(selectedIds.contains(checkedId) && !isChecked){
                    selectedIds.remove(checkedId);
                    b = true;
                }
                if(b && selectionListener != null){
                    selectionListener.onSelectionChanged();
                }
            });

            //item点击事件
            holder.itemView.setOnClickListener(v -> {
                boolean b = false;
                String id = (String) v.getTag(R.id.base_contact_select);
                // This check passes for any bound row, because both tags are set to groupId in the
                // same bind.
                if(id.equals((String) ((CheckBox)v.findViewById(R.id.select_cb)).getTag(R.id.base_contact_select))){
                    if(!selectedIds.contains(id)){
                        if (maxSelectCount <= 0 || selectedIds.size() < maxSelectCount) {
                            selectedIds.add(id);
                            b = true;
                        } else {
                            ToastUtils.show(String.format(context.getString(R.string.base_err_member_overlay), maxSelectCount));
                        }
                    }else {
                        selectedIds.remove(id);
                        b = true;
                    }

                    // The listener is notified on every click that passes the id check, even when
                    // the cap blocked an add. The list is redrawn only when b shows that
                    // selectedIds actually changed.
                    if(selectionListener != null){
                        selectionListener.onSelectionChanged();
                    }
                    if (b) {
                        notifyDataSetChanged();
                    }
                }
            });
        }else {
            holder.setGone(R.id.select_cb, false);
            holder.itemView.setOnClickListener(v -> {
                if(itemClickListener != null){
                    // groupId, groupName and icon are captured from this bind; the non-select
                    // branch does not go through the tags.
                    itemClickListener.onGroupClick(groupId, groupName, icon);
                }
            });
        }
        // Only the first match is colored because find is called once.
        SpannableString builder = new SpannableString(groupName);
        // matchRexKeys is compiled as a regular expression without quoting, so its regex syntax
        // applies, case-insensitively.
        Pattern pattern = Pattern.compile(searchKey.matchRexKeys, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(builder);
        if(matcher.find()) {
            int start = matcher.start(), end = matcher.end();
            builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context, R.color.blue_3bc3ff)), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.setText(R.id.name_tv, builder);
        // For example, a totalUser of 12 is shown as "(12)".
        holder.setText(R.id.member_counts_tv, "(" + totalUser + ")");
    }

    @Override
    protected void onContentChanged() {

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 273: empty view type
        if (viewType == 273) {
            return new BaseViewHolder(getEmptyView());
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_item_search_group, parent, false);
        ((TextView) view.findViewById(R.id.name_tv)).setMaxWidth(nameMaxWidth);
        return new BaseViewHolder(view);
    }

    /**
     * Appends without a duplicate check and ignores maxSelectCount, so seeded ids can exceed the
     * cap.
     */
    public void addSelectedIds(ArrayList<String> alreadySelectIds) {
        selectedIds.addAll(alreadySelectIds);
    }

    public interface OnSelectionChangedListener{
        void onSelectionChanged();
    }

    public void setSelectionListener(OnSelectionChangedListener selectionListener){
        this.selectionListener = selectionListener;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public interface OnGroupClickListener {

        void onGroupClick(String id, String name, String icon);
    }

    public void setItemClickListener(OnGroupClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSearchKey(SearchKey searchKey) {
        this.searchKey = searchKey;
    }
}
