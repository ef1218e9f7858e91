/*
 * Binds group-member search results from a cursor into rows with an avatar, a name and a checkbox,
 * and either tracks a multi-selection or reports single clicks. bindView reads one cursor row,
 * picks the name to show, then wires listeners according to selectMode, which is fixed at
 * construction. Selection lives in the public selectedIds list, which the checkbox and row click
 * handlers share and addSelectedIds can seed; changes are reported through
 * OnSelectionChangedListener. The keyword given to setSearchKeyword is highlighted in the shown
 * name on each bind.
 */
package com.syralia.base.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.R;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.loader.GroupMemberLoaders;
import com.syralia.database.widget.BaseCursorAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactSearchAdapter extends BaseCursorAdapter<BaseViewHolder>{

    /**
     * Ids of selected contacts in the order they were picked. Every add inside this class is
     * guarded by a contains check, so an id appears once unless addSelectedIds brings in a
     * duplicate.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    private OnSelectionChangedListener selectionListener;
    private OnContactClickListener itemClickListener;
    /**
     * Only the three-argument constructor sets this; the two-argument one leaves it false, so rows
     * behave as plain clickable items.
     */
    private boolean selectMode;

    private String searchKeyword;

    public ContactSearchAdapter( Context context, Cursor c) {
        super(context, c, 0);
    }

    public ContactSearchAdapter( Context context, Cursor c, boolean selectMode) {
        super(context, c, 0);
        this.selectMode = selectMode;
    }

    /**
     * Columns are looked up by name with getColumnIndexOrThrow, so a cursor missing any of the
     * five columns fails here with IllegalArgumentException.
     */
    @Override
    public void bindView(BaseViewHolder holder, Cursor cursor) {
        String nickInGroup = cursor.getString(cursor.getColumnIndexOrThrow(GroupMemberLoaders.groupNickNameColumn));
        String realName = cursor.getString(cursor.getColumnIndexOrThrow("REAL_NAME"));
        String nickName = cursor.getString(cursor.getColumnIndexOrThrow("NICK_NAME"));
        String avatar = cursor.getString(cursor.getColumnIndexOrThrow("AVATAR"));
        String contactId = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));


        //优先使用群昵称
        if(TextUtils.isEmpty(nickInGroup)){
            // Fallback trace: with an empty group nickname, nickname "Kim" and an empty real name,
            // nickInGroup becomes "Kim" and realName then becomes "Kim". That name is the one
            // shown, highlighted and reported on click.
            nickInGroup = nickName;
        }

        //优先使用真实姓名
        if(TextUtils.isEmpty(realName)){
            realName = nickInGroup;
        }

        ImageLoader.loadAvatar(context, avatar, R.drawable.default_avatar, (ImageView) holder.getView(R.id.avatar_iv));
        // The id is stored as a tag on both the checkbox and the row, so the listeners below read
        // the id of whatever row the recycled holder shows now, not a value captured at an earlier
        // bind.
        holder.getView(R.id.select_cb).setTag(R.id.base_contact_select, contactId);
        holder.itemView.setTag(R.id.base_contact_select, contactId);
        if(selectMode){//选择模式
            // The checked state is restored from selectedIds before the new listener is attached.
            // If a listener left from an earlier bind fires, it reads the tag already updated
            // above and finds a state that matches selectedIds, so neither branch below changes
            // anything.
            if(selectedIds.contains(contactId)){
                ((CheckBox)holder.getView(R.id.select_cb)).setChecked(true);
            }else {
                ((CheckBox)holder.getView(R.id.select_cb)).setChecked(false);
            }
            //是否选择模式
            holder.setGone(R.id.select_cb, true);
            holder.setOnCheckedChangeListener(R.id.select_cb, (buttonView, isChecked) -> {
                boolean b = false;
                String checkedId = (String) buttonView.getTag(R.id.base_contact_select);
                // Only a real transition changes the list. Checking an id already present, or
                // unchecking one that is absent, leaves b false and sends no notification.
                if(!selectedIds.contains(checkedId) && isChecked){
                    selectedIds.add(checkedId);
                    b = true;
                }else if(selectedIds.contains(checkedId) && !isChecked){
                    selectedIds.remove(checkedId);
                    b = true;
                }
                if(b){
                    if(selectionListener != null){
                        selectionListener.onSelectionChanged();
                    }
                }
            });

            //item点击事件
            holder.itemView.setOnClickListener(v -> {
                String id = (String) v.getTag(R.id.base_contact_select);
                // The row tag and its checkbox tag are both set to contactId in the same bind, so
                // this check passes for a bound row. A row click then toggles membership whatever
                // the checkbox currently shows.
                if(id.equals((String) ((CheckBox)v.findViewById(R.id.select_cb)).getTag(R.id.base_contact_select))){
                    if(!selectedIds.contains(id)){
                        selectedIds.add(id);
                    }else {
                        selectedIds.remove(id);
                    }

                    if(selectionListener != null){
                        selectionListener.onSelectionChanged();
                    }
                    // The full refresh redraws the checkbox from selectedIds, because a row click
                    // changes the list without touching the CheckBox itself.
                    notifyDataSetChanged();
                }
            });
        }else {
            holder.setGone(R.id.select_cb, false);
            // realName is reassigned above, so it is not effectively final and a lambda cannot
            // capture it. This copy holds the resolved name for the click callback.
            String displayName = realName;
            holder.itemView.setOnClickListener(v -> {
                if(itemClickListener != null){
                    itemClickListener.onContactClick(contactId, displayName, avatar);
                }
            });
        }
        // find is called once, so only the first match is colored. For keyword "an" and name
        // "Ananya", the span covers 0 to 2, and the second match at 2 to 4 stays plain.
        SpannableString builder = new SpannableString(realName);
        // The keyword is matched as literal text; it must be set before binding.
        Pattern pattern = Pattern.compile(Pattern.quote(searchKeyword), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(builder);
        if(matcher.find()) {
            int start = matcher.start(), end = matcher.end();
            builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context, R.color.blue_3bc3ff)), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.setText(R.id.name_tv, builder);
    }

    @Override
    protected void onContentChanged() {

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_item_search_contact, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * Appends without checking for ids already present and triggers no refresh, so rows already on
     * screen show the new state only after they are bound again.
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

    public interface OnContactClickListener{
        void onContactClick(String contactId, String realName, String avatar);
    }

    public void setItemClickListener(OnContactClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}
