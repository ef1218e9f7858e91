/*
 * Binds contact rows from a cursor for a search screen: it loads the avatar and badge, then picks
 * which field to highlight against the stored SearchKey. For regular users it tries remark,
 * nickname, IM account, phone and description in that order and stops at the first match. For
 * non-user contacts it tries the name, then the keyword column. In select mode, the checkbox and
 * the row click both update the shared selectedKeys list, capped by maxCount and reported to
 * OnSelectionChangedListener; otherwise a row click goes to OnContactClickListener.
 */
package com.syralia.base.adapter;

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
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.R;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.constants.FriendType;
import com.syralia.database.loader.ContactColumns;
import com.syralia.database.widget.BaseCursorAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchContactAdapter extends BaseCursorAdapter<BaseViewHolder> {

    /**
     * Holds the user ids of checked rows. bindView reads it to restore checkbox state, both click
     * paths add and remove ids, and callers can read it directly to get the selection.
     */
    public ArrayList<String> selectedKeys;

    private OnSelectionChangedListener selectionListener;

    private OnContactClickListener contactClickListener;

    /**
     * Must be set before any row binds, because bindView and bindSpecialView read its patterns and
     * originKey without a null check.
     */
    private SearchKey searchKey;

    /**
     * A value of zero or below means no limit. With maxCount 5 and five ids already selected, a
     * sixth selection shows the overlay toast and is refused.
     */
    private int maxCount;

    /**
     * Fixed at construction, and it decides which click wiring bindView installs.
     */
    private boolean selectMode;

    public SearchContactAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
        selectedKeys = new ArrayList<>();
    }

    public SearchContactAdapter(Context context, Cursor cursor, boolean selectMode) {
        super(context, cursor, 0);
        selectedKeys = new ArrayList<>();
        this.selectMode = selectMode;
    }

    /**
     * Appends the ids as given. Matching rows show as checked the next time they bind; this method
     * does not trigger a rebind itself.
     */
    public void addSelectedKeys(ArrayList<String> keys) {
        this.selectedKeys.addAll(keys);
    }

    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setContactClickListener(OnContactClickListener contactClickListener) {
        this.contactClickListener = contactClickListener;
    }

    public void setSearchKey(SearchKey searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public void bindView(BaseViewHolder helper, Cursor cursor) {

        final String userId = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.USER_ID));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.NAME));
        String remark = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.REMARK));
        String avatar = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.AVATAR));

        String phone = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.PHONE));
        String description = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.DESCRIPTION));
        String imAccount = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.IM_ACCOUNT));
        String keywordColumn = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.KEYWORD));
        int friendType = cursor.getInt(cursor.getColumnIndexOrThrow(ContactColumns.FRIEND_TYPE));
        // Reads a column that is not in ContactColumns; a value of 1 switches on the secret badge
        // for regular users.
        boolean isSecret = cursor.getInt(cursor.getColumnIndex("IS_SECRET")) == 1;

        ImageLoader.loadAvatar(context, avatar, R.drawable.default_avatar, (ImageView) helper.getView(R.id.avatar_iv));

        // The non-user flag takes precedence, so a non-user contact never shows the secret badge.
        if (FriendType.isNonUser(friendType)) {
            ((CircleImageView) helper.getView(R.id.avatar_iv)).setIconShown(R.drawable.icon_assistant_flag);
        } else {
            if (isSecret) {
                ((CircleImageView) helper.getView(R.id.avatar_iv)).setIconShown(R.drawable.base_secret_vip);
            } else {
                ((CircleImageView) helper.getView(R.id.avatar_iv)).setIconShown(false);
            }
        }


        // Both tags are set before setChecked below. On a recycled view, a checkbox listener left
        // from an earlier bind then reads this row's key. Because the checked state mirrors
        // selectedKeys, that listener sees no change and leaves the list alone.
        helper.getView(R.id.select_cb).setTag(R.id.base_contact_select, userId);
        helper.itemView.setTag(R.id.base_contact_select, userId);

        if (selectMode) {
            if (selectedKeys.contains(userId)) {
                ((CheckBox) helper.getView(R.id.select_cb)).setChecked(true);
            } else {
                ((CheckBox) helper.getView(R.id.select_cb)).setChecked(false);
            }
            // With BaseViewHolder.setGone, true shows the view and false hides it, so the checkbox
            // appears only in select mode.
            helper.setGone(R.id.select_cb, true);
            helper.setOnCheckedChangeListener(R.id.select_cb, (buttonView, isChecked) -> {

                // The key comes from the tag rather than the captured userId, so the listener
                // always acts on whichever row the view is currently bound to.
                String key = (String) buttonView.getTag(R.id.base_contact_select);
                boolean selectionChanged = false;

                // A check only adds an id that is not yet present, and only while under the cap.
                // Otherwise the box is unchecked again, and that nested callback finds no state
                // change.
                if (!selectedKeys.contains(key) && isChecked) {
                    if (maxCount <= 0 || selectedKeys.size() < maxCount) {
                        selectedKeys.add(key);
                        selectionChanged = true;
                    } else {
                        ToastUtils.show(String.format(context.getString(R.string.base_err_member_overlay), maxCount));
                        buttonView.setChecked(false);
                    }
                } else if (selectedKeys.contains(key) && !isChecked) {
                    selectedKeys.remove(key);
                    selectionChanged = true;
                }

                // The listener fires only on a real add or remove, not on a refused check.
                if (selectionChanged && this.selectionListener != null) {
                    this.selectionListener.onSelectionChanged();
                }
            });

            // A row click does not toggle the checkbox directly. It edits selectedKeys, and
            // notifyDataSetChanged rebinds the row so the box reflects the list.
            helper.itemView.setOnClickListener(v -> {
                String key = (String) v.getTag(R.id.base_contact_select);
                CheckBox checkBox = v.findViewById(R.id.select_cb);
                String key2 = (String) checkBox.getTag(R.id.base_contact_select);
                // The click acts only when the row tag and the checkbox tag hold the same key,
                // which holds after a normal bind since both are set together.
                if (key.equals(key2)) {
                    boolean selectionChanged = false;
                    if (!selectedKeys.contains(key)) {
                        if (maxCount <= 0 || selectedKeys.size() < maxCount) {
                            selectedKeys.add(key);
                            selectionChanged = true;
                        } else {
                            ToastUtils.show(String.format(context.getString(R.string.base_err_member_overlay), maxCount));
                        }
                    } else {
                        selectedKeys.remove(key);
                        selectionChanged = true;
                    }

                    if (this.selectionListener != null) {
                        this.selectionListener.onSelectionChanged();
                    }

                    if (selectionChanged) {
                        // The rebind redraws every checkbox from selectedKeys, including the one
                        // just toggled.
                        notifyDataSetChanged();
                    }
                }

            });
        } else {
            helper.setGone(R.id.select_cb, false);
            // Passes the id, name and avatar captured at bind time, so the callback gets this
            // row's values, not values read from the cursor later.
            helper.itemView.setOnClickListener(v -> {
                if (this.contactClickListener != null) {
                    this.contactClickListener.onContactClick(userId, name, avatar);
                }
            });
        }

        // The secondary line starts hidden, and each branch below shows it only when it has
        // matched text to put there.
        helper.setGone(R.id.content_tv, false);
        if (FriendType.isNonUser(friendType)) {
            SpannableString spannableName = new SpannableString(name);
            // Non-user names are matched with matchRexKeys, and only the first match is colored.
            Pattern pattern = Pattern.compile(searchKey.matchRexKeys, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(spannableName);

            if (matcher.find()) {
                spannableName.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.blue_3bc3ff)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.name_tv, spannableName);
            } else {
                helper.setText(R.id.name_tv, name);

                // If the name does not match, the keyword column is tried with matchRexKey; when
                // that also fails, the secondary line stays hidden.
                if (!TextUtils.isEmpty(keywordColumn)) {
                    SpannableString spannableContent = new SpannableString(keywordColumn);
                    Matcher matcher2 = Pattern.compile(searchKey.matchRexKey, Pattern.CASE_INSENSITIVE).matcher(spannableContent);
                    if (matcher2.find()) {
                        spannableContent.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.blue_3bc3ff)), matcher2.start(), matcher2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        helper.setText(R.id.content_tv, spannableContent);
                        helper.setGone(R.id.content_tv, true);
                    }
                }
            }
        } else {
            // 显示标题
            helper.setText(R.id.name_tv, !TextUtils.isEmpty(remark) ? remark : name);

            // Compiled once and shared by the remark and nickname checks, which both use
            // matchRexKeys.
            Pattern patternAll = Pattern.compile(searchKey.matchRexKeys, Pattern.CASE_INSENSITIVE);
            // A remark match highlights the remark in the title. The secondary line then shows the
            // nick prefix plus the plain name, and the return skips every later field.
            if (!TextUtils.isEmpty(remark)) {
                SpannableString spannableName = new SpannableString(remark);
                Matcher matcher = patternAll.matcher(spannableName);
                if (matcher.find()) {
                    //索引
                    int start = matcher.start();
                    int end = matcher.end();
                    spannableName.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.blue_3bc3ff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.name_tv, spannableName);
                    helper.setGone(R.id.content_tv, true);

                    String nickPrefix = context.getString(R.string.contact_nick);

                    helper.setText(R.id.content_tv, nickPrefix + name);

                    return;
                }
            }

            // Reached when there is no remark or the remark did not match.
            SpannableString spannableNickName = new SpannableString(name);
            Matcher nickMatcher = patternAll.matcher(spannableNickName);
            if (nickMatcher.find()) {
                int start = nickMatcher.start();
                int end = nickMatcher.end();
                // With a remark present, the name moves to the secondary line behind the nick
                // prefix, so the match offsets shift by the prefix length. For example, a prefix
                // of 3 characters and a match at 2 to 4 gives a span from 5 to 7.
                if (!TextUtils.isEmpty(remark)) {
                    String nickPrefix = context.getString(R.string.contact_nick);
                    spannableNickName = new SpannableString(nickPrefix + name);
                    start += nickPrefix.length();
                    end += nickPrefix.length();
                }
                spannableNickName.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.blue_3bc3ff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without a remark, the highlighted name replaces the plain name already placed in
                // the title.
                if (TextUtils.isEmpty(remark)) {
                    helper.setText(R.id.name_tv, spannableNickName);
                } else {
                    helper.setText(R.id.content_tv, spannableNickName);
                    helper.setGone(R.id.content_tv, true);
                }
                return;
            }

            // The IM account, phone and description checks all use matchRexKey.
            Pattern pattern = Pattern.compile(searchKey.matchRexKey, Pattern.CASE_INSENSITIVE);
            //匹配IM号
            if (TextUtils.isEmpty(imAccount)) {
                // An empty IM account falls back to the literal "kh" followed by the user id, so
                // this field is always available for matching.
                imAccount = "kh" + userId;
            }
            if (!TextUtils.isEmpty(imAccount)) {
                SpannableString spannableIMAccount = new SpannableString(imAccount);
                Matcher matcher = pattern.matcher(spannableIMAccount);
                if (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // The prefix is the localized label plus a colon. Its length is added to the
                    // match offsets, so the color covers the matched text and not the label.
                    String imPrefix = context.getString(R.string.contact_im) + ":";
                    spannableIMAccount = new SpannableString(imPrefix + imAccount);
                    start += imPrefix.length();
                    end += imPrefix.length();
                    spannableIMAccount.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.blue_3bc3ff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.content_tv, spannableIMAccount);
                    helper.setGone(R.id.content_tv, true);
                    return;
                }
            }

            //匹配电话号码
            if (!TextUtils.isEmpty(phone)) {
                // Reached only when no name or IM match returned first; the phone is shown with
                // its label, just like the IM account.
                SpannableString spannablePhone = new SpannableString(phone);
                Matcher matcher = pattern.matcher(spannablePhone);
                if (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    String phonePrefix = context.getString(R.string.contact_phone) + ":";
                    spannablePhone = new SpannableString(phonePrefix + phone);
                    start += phonePrefix.length();
                    end += phonePrefix.length();
                    spannablePhone.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.blue_3bc3ff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.content_tv, spannablePhone);
                    helper.setGone(R.id.content_tv, true);
                    return;
                }
            }


            //匹配个人描述
            if (!TextUtils.isEmpty(description)) {
                // Description is the last field tried, so it has no return; when it does not
                // match, the secondary line stays hidden.
                SpannableString spannableDescription = new SpannableString(description);
                Matcher matcher = pattern.matcher(spannableDescription);
                if (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    String descriptionPrefix = context.getString(R.string.contact_descript) + ":";
                    spannableDescription = new SpannableString(descriptionPrefix + description);
                    start += descriptionPrefix.length();
                    end += descriptionPrefix.length();
                    spannableDescription.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.blue_3bc3ff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.content_tv, spannableDescription);
                    helper.setGone(R.id.content_tv, true);
                }
            }
        }
    }

    @Override
    public void bindSpecialView(BaseViewHolder helper, int viewType) {
        // Only view type 819 gets this text; it is the footer view supplied by onCreateViewHolder.
        // The original key is appended to the localized prefix and colored. With a 5-character
        // prefix and the key ann, the span runs from 5 to 8.
        if (viewType == 819) {
            String titleBase = context.getString(R.string.search_user);
            String title = titleBase + searchKey.originKey;
            SpannableString keyString = new SpannableString(title);
            int start = titleBase.length();
            int end = start + searchKey.originKey.length();
            keyString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.blue_3bc3ff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.name_tv, keyString);
        }
    }


    @Override
    protected void onContentChanged() {

    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View contactView;
        // View type 819 is bound to the footer view and 273 to the header view; every other type
        // inflates a fresh contact row.
        if (viewType == 819) {
            contactView = getFooterView();
        } else if (viewType == 273) {
            contactView = getHeaderView();
        } else {
            contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_item_search_contact, parent, false);
        }

        return new BaseViewHolder(contactView);
    }


    /**
     * Called after the selection list changes, so the host can reread selectedKeys.
     */
    public interface OnSelectionChangedListener {

        void onSelectionChanged();
    }

    public interface OnContactClickListener {
        void onContactClick(String id, String name, String avatar);
    }

}
