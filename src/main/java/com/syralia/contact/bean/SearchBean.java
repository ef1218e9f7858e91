/*
 * Controls one section of a search results screen: a section title, a "more" row, a RecyclerView
 * list, and alternate in-list headers. It switches their visibility from a stored result count and
 * a limited/expanded mode flag. Callers build it with its views, then call initHeader and init
 * before the show, hide and header methods, since those use the header views and the adapter
 * without checks. setkeyWords passes the search text to the adapter and swapCursor loads rows and
 * the footer. setCount followed by showTitleOrMore then decides what is visible. Adapter-specific
 * wiring is chosen by instanceof checks against three adapter types.
 */
package com.syralia.contact.bean;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.syralia.base.adapter.GroupSearchAdapter;
import com.syralia.base.adapter.SearchContactAdapter;
import com.syralia.base.adapter.SearchConversationAdapter;
import com.syralia.base.listener.SearchActionListener;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.SettingItemView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.bean.User;
import com.syralia.database.constants.FriendType;
import com.syralia.database.widget.BaseCursorAdapter;

public class SearchBean {

    private LinearLayout moreSearch;
    private SettingItemView moreSetting;
    private RecyclerView listRv;
    private SettingItemView chatHeader;
    private TextView title;
    private View line;
    private View split;
    private View lineHeader;

    /**
     * Set once by the constructor; in limited mode show() hides the split view only when this is
     * true.
     */
    private boolean isFirst;
    /**
     * -1 until setCount is called, and again after reset(). hasCount and showTitleOrMore treat any
     * value of zero or less as no results.
     */
    private int count = -1;
    private int loaderId;
    /**
     * True for the preview layout with the section title and a capped row threshold. The more
     * row's click sets it false to switch to the expanded layout, and reset() sets it back.
     */
    private boolean hasLimit = true;
    private RecyclerView.Adapter adapter;


    private TextView itemHeader;
    private Bundle lastBundle;
    private View headView;

    private int iconResId;

    /**
     * Raw search text taken from SearchKey.originKey in setkeyWords. The more and footer callbacks
     * read it when clicked, and hasFoot reads it too.
     */
    private String key;
    private boolean lastLimit = true;
    private View footView;

    /**
     * Changed only by show(boolean) and reset(); calling hide() or show() directly leaves it as
     * is.
     */
    private boolean isShown = true;

    public SearchBean(TextView title, LinearLayout moreSearch, SettingItemView moreSetting
            , RecyclerView listRv, View line, View split, boolean isFirst, int loaderId, int iconResId) {
        this.title = title;
        this.moreSearch = moreSearch;
        this.moreSetting = moreSetting;
        this.listRv = listRv;
        this.line = line;
        this.split = split;
        this.isFirst = isFirst;
        this.loaderId = loaderId;
        this.iconResId = iconResId;
    }

    /**
     * Counts the adapter's items, not the count field, so it can differ from what setCount stored;
     * adapter stays null until init runs.
     */
    public int getCount() {
        return adapter.getItemCount();
    }

    public Bundle getLastBundle() {
        return lastBundle;
    }

    public boolean hasCount() {
        return count > 0;
    }

    /**
     * False for a blank key or for the one fixed marker string compared here. swapCursor and
     * showTitleOrMore use it to decide on the footer and the row threshold.
     */
    public boolean hasFoot() {
        return !Strings.isEmptyOrWhitespace(key) && !"@@&&@@&&@@&&@@&&@@".equals(key);
    }

    public void hide() {
        hide(false);
    }

    /**
     * Unlike hide(), keeps the list visible while hiding every header, title and divider.
     */
    public void hideTitle() {
        hide(true);
    }

    /**
     * Must run before any method that reads the adapter or the footer and header views. A click on
     * the more row first leaves limited mode, then reports the loader id, current key and icon.
     * Both inflated views get no parent; they are attached later through the cursor adapter's
     * addFooter and addHeader.
     */
    public void init(Context context, @StringRes int titleRes, @StringRes int moreRes, RecyclerView.Adapter adapter, final SearchActionListener listener) {
        this.title.setText(titleRes);
        this.moreSetting.setTitleRes(moreRes);
        this.moreSetting.setOnClickListener(v -> {
            setLimit(false);
            listener.onMoreClick(loaderId, key, iconResId);
        });
        this.listRv.setLayoutManager(new LinearLayoutManager(context));
        this.adapter = adapter;
        this.listRv.setAdapter(adapter);

        this.footView = LayoutInflater.from(context).inflate(R.layout.base_footer_contact, null);

        this.headView = LayoutInflater.from(context).inflate(R.layout.base_header_chat, null);
        // The key is read when the footer is clicked, so it reflects the latest setkeyWords call.
        this.footView.setOnClickListener(v -> listener.onFooterClick(key));

        setOnItemClickListener(listener);
    }

    /**
     * These three views are used by show, hide and both header methods without null checks, so
     * this must be called before them.
     */
    public void initHeader(TextView itemHeader, SettingItemView chatHeader, View lineHeader) {
        this.itemHeader = itemHeader;
        this.chatHeader = chatHeader;
        this.lineHeader = lineHeader;
    }

    public boolean isLastLimit() {
        return lastLimit;
    }

    public boolean isLimit() {
        return hasLimit;
    }

    public boolean isShown() {
        return isShown;
    }

    public void reset() {
        this.hasLimit = true;
        this.count = -1;
        this.isShown = true;
    }

    public void setBundle(Bundle bundle) {
        this.lastBundle = bundle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastLimit(boolean lastLimit) {
        this.lastLimit = lastLimit;
    }

    public void setLimit(boolean limit) {
        this.hasLimit = limit;
    }

    /**
     * Wires the listener according to the adapter's concrete type; any other adapter type gets no
     * click callbacks.
     */
    public void setOnItemClickListener(final SearchActionListener listener) {
        if (this.adapter instanceof SearchContactAdapter) {
            ((SearchContactAdapter) this.adapter).setContactClickListener(listener::onContactClick);
            ((SearchContactAdapter) this.adapter).setSelectionListener(() -> {
                // Passes the adapter's selected keys as they are at the moment the selection
                // changes.
                listener.onContactsSelected(((SearchContactAdapter) adapter).selectedKeys);
            });
        } else if (this.adapter instanceof GroupSearchAdapter) {
            ((GroupSearchAdapter) this.adapter).setItemClickListener(listener::onGroupClick);
        } else if (this.adapter instanceof SearchConversationAdapter) {
            ((SearchConversationAdapter) this.adapter).setClickListener(listener::onConversationClick);
            ((SearchConversationAdapter) this.adapter).setSearchMoreListener(listener::onSearchMore);
        }
    }

    /**
     * Stores the raw text for the callbacks and hands the full SearchKey to whichever of the three
     * adapter types is in use.
     */
    public void setkeyWords(SearchKey key) {
        this.key = key.originKey;
        if (this.adapter instanceof SearchContactAdapter) {
            ((SearchContactAdapter) adapter).setSearchKey(key);
        } else if (this.adapter instanceof GroupSearchAdapter) {
            ((GroupSearchAdapter) adapter).setSearchKey(key);
        } else if (this.adapter instanceof SearchConversationAdapter) {
            ((SearchConversationAdapter) adapter).setSearchKey(key);
        }
    }

    public void show() {
        // Limited mode shows the section title. The split condition reduces to !isFirst here
        // because hasLimit is already true.
        if (this.hasLimit) {
            this.title.setVisibility(View.VISIBLE);
            this.line.setVisibility(View.VISIBLE);
            this.split.setVisibility(hasLimit && !isFirst ? View.VISIBLE : View.GONE);
            this.itemHeader.setVisibility(View.GONE);
            this.chatHeader.setVisibility(View.GONE);
            this.lineHeader.setVisibility(View.GONE);
        } else {
            // Expanded mode moves the title text into itemHeader and hides the title, line and
            // split.
            this.itemHeader.setVisibility(View.VISIBLE);
            this.itemHeader.setText(this.title.getText());
            this.chatHeader.setVisibility(View.GONE);
            this.lineHeader.setVisibility(View.VISIBLE);
            this.title.setVisibility(View.GONE);
            this.line.setVisibility(View.GONE);
            this.split.setVisibility(View.GONE);
        }
        // The list is shown in both modes.
        listRv.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only for a conversation adapter. In expanded mode, a visible header swaps itemHeader
     * for chatHeader; in limited mode all three header views are hidden. When visible is false it
     * returns right after these visibility changes.
     */
    public void showHeader(Context context, boolean visible, Bundle bundle) {
        if (this.adapter instanceof SearchConversationAdapter) {
            if (!hasLimit) {
                this.itemHeader.setVisibility(visible ? View.GONE : View.VISIBLE);
                this.itemHeader.setText(this.title.getText());
                this.chatHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
                this.lineHeader.setVisibility(View.VISIBLE);
            } else {
                this.itemHeader.setVisibility(View.GONE);
                this.chatHeader.setVisibility(View.GONE);
                this.lineHeader.setVisibility(View.GONE);
            }
            if (!visible) {
                return;
            }
            String name = "";
            SearchKey searchKey = bundle.getParcelable("searchKey");
            // A missing searchKey ends here, leaving chatHeader's title and avatar as set by the
            // previous call.
            if (searchKey == null) return;
            chatHeader.getLabel().setVisibility(View.VISIBLE);
            // A room is looked up as a group first and falls back to a stored conversation. If
            // neither is found, the name stays empty and no avatar is loaded.
            if (searchKey.isRoom) {
                Group group = DatabaseManager.getRecordDao().findGroup(searchKey.targetId);
                if (group != null) {
                    name = group.getGroupName();
                    ImageLoader.loadAvatar(context, group.getIcon(),
                            R.drawable.contact_ic_roomf, chatHeader.getLabel());
                } else {
                    Conversation conversation = DatabaseManager.getAvatarDao().getConversation(searchKey.targetId, 2);
                    if (conversation != null) {
                        name = conversation.getName();
                        ImageLoader.loadAvatar(context, conversation.getIcon(),
                                R.drawable.contact_ic_roomf, chatHeader.getLabel());
                    }
                }

            } else {
                // For a single user, the avatar's extra icon follows FriendType.isNonUser for the
                // user's type; a missing user leaves the name empty.
                User user = DatabaseManager.getUserRepository().findUser(searchKey.targetId);
                if (user != null) {
                    name = user.getName();
                    ImageLoader.loadAvatar(context, user.getAvatar(),
                            R.drawable.default_avatar, chatHeader.getLabel());
                    ((CircleImageView) chatHeader.getLabel()).setIconShown(FriendType.isNonUser(user.getType()));
                }
            }

            // A count of 0 or the unset -1 picks the title format without a number. For example,
            // count 5 fills both the name and 5 into the count format.
            if (this.count > 0) {
                chatHeader.setTitle(String.format(ResourceUtils.getString(context, R.string.search_chat_title_count), name, this.count));
            } else {
                chatHeader.setTitle(String.format(ResourceUtils.getString(context, R.string.search_chat_title), name));
            }

        }
    }

    public void showTimestamp(boolean showTimestamp) {
        if (this.adapter instanceof SearchConversationAdapter) {
            ((SearchConversationAdapter) this.adapter).setShowTimestamp(showTimestamp);
        }
    }

    /**
     * Picks how many rows fit before the more row appears: 3 by default, 2 when the list is shown
     * with a footer. In expanded mode it uses count itself, so more is always hidden there. For
     * example, count 3 with a footer gives size 2 and shows more; without a footer size is 3 and
     * more is hidden.
     */
    public void showTitleOrMore(boolean showList) {
        int size = 3;
        if (showList && hasFoot()) {
            size = 2;
        }
        if (!this.hasLimit) {
            size = this.count;
        }
        this.moreSearch.setVisibility(this.count > size ? View.VISIBLE : View.GONE);
        // With no results, the list stays visible only when showList is true.
        if (count > 0) {
            show();
        } else {
            hide(showList);
        }
    }

    /**
     * Only cursor adapters are updated. For contact results, the footer is present only in limited
     * mode with a usable key. An existing footer is removed first so it is not added twice;
     * non-contact calls leave the footer untouched.
     */
    public void swapCursor(Cursor cursor, boolean isContact) {
        if (this.adapter instanceof BaseCursorAdapter) {
            ((BaseCursorAdapter) this.adapter).changeCursor(cursor);
            if (isContact) {
                if (this.hasFoot() && this.hasLimit) {
                    if (((BaseCursorAdapter) this.adapter).getFooter() != null) {
                        ((BaseCursorAdapter) this.adapter).removeFooter();
                    }
                    ((BaseCursorAdapter) this.adapter).addFooter(footView);
                } else {
                    ((BaseCursorAdapter) this.adapter).removeFooter();
                }
            }
        }
    }

    /**
     * The flag controls only the list; every other view here is always hidden.
     */
    private void hide(boolean visible) {
        this.itemHeader.setVisibility(View.GONE);
        this.chatHeader.setVisibility(View.GONE);
        this.lineHeader.setVisibility(View.GONE);
        this.title.setVisibility(View.GONE);
        this.moreSearch.setVisibility(View.GONE);
        this.listRv.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.line.setVisibility(View.GONE);
        this.split.setVisibility(View.GONE);
    }

    /**
     * The only show/hide entry point that records isShown.
     */
    public void show(boolean visible) {
        if (visible) {
            show();
            isShown = true;
        } else {
            hide();
            isShown = false;
        }
    }

    /**
     * Adds or removes headView for cursor adapters, filling chat info from the bundle's isRoom and
     * toId. A missing group or user leaves name and icon empty. fiendType stays -1 for rooms and
     * for missing users, and the stored count, possibly -1, is passed as is.
     */
    public void showHeader(boolean visible, Bundle bundle) {
        if (this.adapter instanceof BaseCursorAdapter) {
            if (visible) {
                boolean isRoom = bundle.getBoolean("isRoom");
                String key = bundle.getString("toId");
                int fiendType = -1;
                String name = "", iconUrl = "";
                if (isRoom) {
                    Group group = DatabaseManager.getRecordDao().findGroup(key);
                    if (group != null) {
                        name = group.getGroupName();
                        iconUrl = group.getIcon();
                    }
                } else {
                    User user = DatabaseManager.getUserRepository().findUser(key);
                    if (user != null) {
                        name = user.getName();
                        iconUrl = user.getAvatar();
                        fiendType = user.getType();
                    }
                }
                ((SearchConversationAdapter) this.adapter).setChatInfo(name, iconUrl, count, isRoom, fiendType);
                ((BaseCursorAdapter) this.adapter).addHeader(headView);
            } else {
                ((BaseCursorAdapter) this.adapter).removeHeader();
            }
        }
    }
}
