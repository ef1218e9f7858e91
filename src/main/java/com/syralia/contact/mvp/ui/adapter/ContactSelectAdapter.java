/*
 * Binds contact rows from a database cursor and works in one of two modes. In selectable mode a
 * tap toggles the row's user id in selectedItems, within an optional limit, and calls
 * onSelectionChanged. Otherwise a tap reports the contact through onSelect. An optional letter
 * header appears on the first row of each first-letter group, found by comparing with the previous
 * cursor row. With a SearchKey set, the first matching field gets a colored span: remark, then
 * nickname, then IM id, then description. A match outside the name line is shown in the
 * description line.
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
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.constants.FriendType;
import com.syralia.database.loader.ContactColumns;
import com.syralia.database.utils.PinyinSortUtil;
import com.syralia.database.widget.BaseCursorAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 可带有Action的联系人列表Adapter
 * Contact with action list
 */

public class ContactSelectAdapter extends BaseCursorAdapter<BaseViewHolder> {
    /**
     * Fixed at construction; decides the click behavior and whether the check box is visible.
     */
    private boolean selectable = false;
    /**
     * Holds user ids in the order they were selected. An id is added only when it is absent, so
     * there are no duplicates.
     */
    public ArrayList<String> selectedItems = new ArrayList<>();
    private boolean showCatalog;
    private SearchKey searchKey;
    /**
     * A value of 0 or less means there is no selection limit, because the limit check requires
     * maxSelectCount > 0.
     */
    private int maxSelectCount;
    private ContactSelectListener selectListener;

    public ContactSelectAdapter(Context context, boolean selectable, boolean showCatalog) {
        super(context, null, 0);
        this.showCatalog = showCatalog;
        this.selectable = selectable;
    }

    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    public void setSearchKey(SearchKey searchKey) {
        this.searchKey = searchKey;
    }

    public void setSelectListener(ContactSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void onContentChanged() {

    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so its layout params are set here to fill the row
        // width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item_contact_select_list, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(view);
    }

    @Override
    public void bindView(BaseViewHolder holder, Cursor cursor) {
        // Missing projected columns make getColumnIndexOrThrow throw, so the loader's cursor must
        // include all of them.
        String userId = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.USER_ID));
        String nickName = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.NICK_NAME));
        String remark = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.REMARK));
        String avatar = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.AVATAR));
        String descript = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.DESCRIPTION));
        String imId = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.IM_ID));
        int friendType = cursor.getInt(cursor.getColumnIndexOrThrow(ContactColumns.FRIEND_TYPE));
        boolean isSecret = cursor.getInt(cursor.getColumnIndex("IS_SECRET")) == 1;

        // A non-empty remark takes priority over the nickname for both the title and the letter
        // header.
        String name = !TextUtils.isEmpty(remark) ? remark : nickName;
        holder.setText(R.id.nameTv, name);
        ImageLoader.loadAvatar(context, avatar, R.drawable.default_avatar, (ImageView) holder.getView(R.id.avatarIv));
        // Badge priority is the non-user flag, then the secret badge. Otherwise the icon is
        // cleared so a recycled view does not keep an old badge.
        if (FriendType.isNonUser(friendType)) {
            ((CircleImageView) holder.getView(R.id.avatarIv)).setIconShown(R.drawable.icon_assistant_flag);
        } else if (isSecret) {
            ((CircleImageView) holder.getView(R.id.avatarIv)).setIconShown(R.drawable.base_secret_vip);
        } else {
            ((CircleImageView) holder.getView(R.id.avatarIv)).setIconShown(false);
        }
        holder.setGone(R.id.selectCb, selectable);
        if (selectable) {
            // The check state comes from membership in selectedItems, so it is restored correctly
            // on every rebind.
            holder.getView(R.id.selectCb).setSelected(selectedItems.contains(userId));
            // A tap on a selected row always deselects it, even at the limit. Example: with a
            // limit of 3 and 3 selected, tapping a fourth row only shows the toast.
            // notifyDataSetChanged rebinds every row so all check boxes match the list.
            holder.itemView.setOnClickListener(v -> {
                if (selectedItems.contains(userId)) {
                    selectedItems.remove(userId);
                    if (selectListener != null) {
                        selectListener.onSelectionChanged();
                    }
                    notifyDataSetChanged();
                } else if (maxSelectCount > 0 && selectedItems.size() >= maxSelectCount) {
                    ToastUtils.show(String.format(context.getString(R.string.base_err_member_overlay), maxSelectCount));
                } else {
                    selectedItems.add(userId);
                    if (selectListener != null) {
                        selectListener.onSelectionChanged();
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // In non-selectable mode the listener receives the raw nickname, not the remark shown
            // on screen.
            holder.itemView.setOnClickListener(v -> {
                if (selectListener != null) {
                    selectListener.onSelect(userId, nickName, avatar);
                }
            });
        }

        // The header and the sidebar placeholder are shown only when catalogs are enabled. The
        // header may be hidden again below.
        holder.setGone(R.id.catalogTv, showCatalog);
        holder.setGone(R.id.sidebarPlaceView, showCatalog);
        if (showCatalog) {
            String catalog;
            String prevCatalog;
            if (name.length() > 0) {
                catalog = PinyinSortUtil.getInstance().firstLetter(name);
            } else {
                // Contacts with an empty display name are grouped under "#".
                catalog = "#";
            }

            // Looks at the previous row to see whether this row starts a new letter group. The
            // moveToNext call is needed in both cases: from row 0, moveToPrevious fails and leaves
            // the cursor at -1, and moveToNext returns it to the bound row.
            if (cursor.moveToPrevious()) {
                String prevNick = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.NICK_NAME));
                String prevRemark = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.REMARK));
                String prevName = !TextUtils.isEmpty(prevRemark) ? prevRemark : prevNick;
                if (prevName.length() > 0) {
                    prevCatalog = PinyinSortUtil.getInstance().firstLetter(prevName);
                } else {
                    prevCatalog = "";
                }
            } else {
                prevCatalog = "";
            }
            cursor.moveToNext();

            // Example: a previous letter "a" and a current letter "A" compare equal, so the header
            // is hidden. On the first row prevCatalog is empty, so the header is shown. One header
            // per letter requires the cursor to be sorted by letter.
            boolean isFirst = TextUtils.isEmpty(prevCatalog) || !prevCatalog.equalsIgnoreCase(catalog);
            holder.setGone(R.id.catalogTv, isFirst);
            holder.setText(R.id.catalogTv, catalog);
        }

        // Hidden by default; only a search match further down shows it again.
        holder.setGone(R.id.descTv, false);
        if (searchKey != null) {
            holder.setText(R.id.nameTv, TextUtils.isEmpty(remark) ? nickName : remark);
            // matchRexKeys is used for the remark and nickname. The IM id and description are
            // matched later with the single matchRexKey.
            Pattern p = Pattern.compile(searchKey.matchRexKeys, Pattern.CASE_INSENSITIVE);
            // A remark match colors the title and shows the nickname, with its label, as plain
            // text in the description line.
            if (!TextUtils.isEmpty(remark)) {
                SpannableString ss = new SpannableString(remark);
                Matcher matcher = p.matcher(ss);
                if (matcher.find()) {
                    int indexS = matcher.start();
                    int indexE = matcher.end();
                    ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context,R.color.blue_3bc3ff)),
                            indexS, indexE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.nameTv, ss);
                    holder.setGone(R.id.descTv, true);
                    String nickStr = context.getString(R.string.contact_nick);
                    holder.setText(R.id.descTv, nickStr + nickName);
                    return;
                }
            }
            SpannableString ss = new SpannableString(nickName);
            Matcher matcher = p.matcher(ss);
            if (matcher.find()) {
                int indexS = matcher.start();
                int indexE = matcher.end();
                // With a remark present, the title already shows the remark, so the nickname match
                // moves to the description line after its label. Example: a 3-character label and
                // a match at 2..4 become 5..7.
                if (!TextUtils.isEmpty(remark)) {
                    String nickStr = context.getString(R.string.contact_nick);
                    ss = new SpannableString(nickStr + nickName);
                    indexS = indexS + nickStr.length();
                    indexE = indexE + nickStr.length();
                }
                ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context,R.color.blue_3bc3ff)),
                        indexS, indexE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without a remark, the nickname is the title, so the span is applied there
                // directly.
                if (TextUtils.isEmpty(remark)) {
                    holder.setText(R.id.nameTv, ss);
                } else {
                    holder.setText(R.id.descTv, ss);
                    holder.setGone(R.id.descTv, true);
                }
                return;
            }
            p = Pattern.compile(searchKey.matchRexKey, Pattern.CASE_INSENSITIVE);
            // A contact without an IM id is matched against "kh" followed by the user id.
            if (TextUtils.isEmpty(imId)) {
                imId = "kh" + userId;
            }
            if (!TextUtils.isEmpty(imId)) {
                ss = new SpannableString(imId);
                matcher = p.matcher(ss);
                if (matcher.find()) {
                    int indexS = matcher.start();
                    int indexE = matcher.end();
                    // The label plus ":" is prepended, and the match indices are shifted by its
                    // length so the span covers the same characters.
                    String preStr = context.getString(R.string.contact_im) + ":";
                    ss = new SpannableString(preStr + imId);
                    indexS = indexS + preStr.length();
                    indexE = indexE + preStr.length();
                    ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context,R.color.blue_3bc3ff)),
                            indexS, indexE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.descTv, ss);
                    holder.setGone(R.id.descTv, true);
                    return;
                }
            }
            // The description is checked last. If nothing matches, the row keeps its plain title
            // and a hidden description line.
            if (!TextUtils.isEmpty(descript)) {
                ss = new SpannableString(descript);
                matcher = p.matcher(ss);
                if (matcher.find()) {
                    int indexS = matcher.start();
                    int indexE = matcher.end();
                    String preStr = context.getString(R.string.contact_descript) + ":";
                    ss = new SpannableString(preStr + descript);
                    indexS = indexS + preStr.length();
                    indexE = indexE + preStr.length();
                    ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(context,R.color.blue_3bc3ff)),
                            indexS, indexE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.descTv, ss);
                    holder.setGone(R.id.descTv, true);
                    return;
                }
            }
        }
    }

    /**
     * onSelect fires only in non-selectable mode. onSelectionChanged fires after each add or
     * remove, but not when the limit blocks a selection.
     */
    public interface ContactSelectListener {
        void onSelect(String userId, String name, String icon);

        void onSelectionChanged();
    }
}
