/*
 * Binds search results over conversation messages from a cursor, one row per conversation target,
 * plus an optional header describing the chat being searched. setChatInfo feeds only the header,
 * while setSearchKey and setShowTimestamp shape every row. When a target has more than one hit,
 * the row shows a count and a click asks OnSearchMoreListener to list them. A single hit is shown
 * as a trimmed snippet with the match colored and a type hint in front, and a click opens it
 * through OnConversationClickListener.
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
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.R;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.view.CircleImageView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.constants.FriendType;
import com.syralia.database.loader.MessageListQuery;
import com.syralia.database.widget.BaseCursorAdapter;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.URLMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchConversationAdapter extends BaseCursorAdapter<BaseViewHolder> {

    private OnConversationClickListener clickListener;

    private OnSearchMoreListener searchMoreListener;

    private SearchKey searchKey;

    /**
     * Read on every bind, so changing it affects only rows bound afterwards.
     */
    private boolean showTimestamp;

    /**
     * The header fields below are set together through setChatInfo and are read only by
     * bindSpecialView for view type 273.
     */
    private String chatTitle;

    private String chatAvatar;

    private int chatCount;

    private boolean isRoom;

    /**
     * Passed to FriendType.isNonUser for the header badge, and separate from the per-row target
     * type that bindView reads from the cursor.
     */
    private int targetType;


    public SearchConversationAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    protected void onContentChanged() {

    }


    public void setChatInfo(String title, String avatar, int chatCount, boolean isRoom, int targetType) {
        this.chatTitle = title;
        this.chatAvatar = avatar;
        this.chatCount = chatCount;
        this.isRoom = isRoom;
        this.targetType = targetType;
    }

    public void setClickListener(OnConversationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSearchMoreListener(OnSearchMoreListener searchMoreListener) {
        this.searchMoreListener = searchMoreListener;
    }

    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    public void setSearchKey(SearchKey searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public void bindView(BaseViewHolder helper, Cursor cursor) {
        // Several columns are looked up by literal names rather than MessageListQuery constants,
        // so the query must alias them exactly as SHOW_NAME, SHOW_AVATAR, COUNT and so on.
        long mid = cursor.getLong(cursor.getColumnIndex("_id"));
        String title = cursor.getString(cursor.getColumnIndex(MessageListQuery.TITLE));
        String content = cursor.getString(cursor.getColumnIndex(MessageListQuery.CONTENT));
        int messageType = cursor.getInt(cursor.getColumnIndex("MESSAGE_TYPE"));
        long createdAt = cursor.getLong(cursor.getColumnIndexOrThrow(MessageListQuery.CREATED_AT));
        boolean isNonUser = cursor.getInt(cursor.getColumnIndex("IS_NOT_USER")) == 1;

        String displayName = cursor.getString(cursor.getColumnIndex("SHOW_NAME"));
        String avatar = cursor.getString(cursor.getColumnIndex("SHOW_AVATAR"));

        String targetId = cursor.getString(cursor.getColumnIndex(MessageListQuery.TARGET_ID));
        int targetType = cursor.getInt(cursor.getColumnIndex("TARGET_TYPE"));
        // The number of matching messages for this target; it decides between the summary text and
        // the snippet, and also picks the click route.
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT"));

        // Target type 2 gets the room placeholder avatar and is also passed as isGroup to both
        // listeners.
        if (targetType == 2) {
            ImageLoader.loadAvatar(context, avatar, R.drawable.contact_ic_roomf, (ImageView) helper.getView(R.id.avatar_iv));
        } else {
            ImageLoader.loadAvatar(context, avatar, R.drawable.default_avatar, (ImageView) helper.getView(R.id.avatar_iv));
        }

        ((CircleImageView) helper.getView(R.id.avatar_iv)).setIconShown(isNonUser);

        // For message type 1, the title column is searched and shown instead of the content.
        if (messageType == 1) {
            content = title;
        }

        if (showTimestamp) {
            helper.setGone(R.id.timestamp_tv, true);
            helper.setText(R.id.timestamp_tv, DateTimeUtils.formatMessageTime(context, createdAt, false));
        } else {
            helper.setGone(R.id.timestamp_tv, false);
        }

        helper.setText(R.id.name_tv, displayName);

        helper.setGone(R.id.content_tv, false);

        // Without a search key or content, only the name and avatar are shown and the secondary
        // line stays hidden.
        if (searchKey != null && !TextUtils.isEmpty(searchKey.originKey) && !TextUtils.isEmpty(content)) {
            if (count > 1) {
                // Several hits collapse into one formatted count line instead of a snippet.
                String contentTag = String.format(ResourceUtils.getString(context, R.string.message_search_result1), count);
                helper.setGone(R.id.content_tv, true);
                helper.setText(R.id.content_tv, contentTag);
            } else {
                ArrayList<String> strings = new ArrayList<>();
                String splitTag = "\uffe5";
                // Content containing the split tag is searched segment by segment, and the first
                // segment with a match is the one displayed.
                if (content.contains(splitTag)) {
                    strings.addAll(Arrays.asList(content.split(splitTag)));
                } else {
                    strings.add(content);
                }
                for (String item : strings) {
                    // Whitespace is stripped before matching, so the offsets and the displayed
                    // snippet both refer to the stripped text.
                    item = item.replaceAll("[\\s]", "");
                    Pattern pattern = Pattern.compile(searchKey.matchRexKey, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(item);

                    if (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();

                        //缩略显示
                        if (start > 20) {
                            String header = item.substring(0, start - 10);
                            item = item.replace(header, "...");
                            start = start - header.length() + 3;
                            end = end - header.length() + 3;
                        }
                        // The hint for the message type is placed in front of the snippet, so both
                        // offsets move by its length; an empty hint leaves them unchanged.
                        String typeString = getMessageHint(messageType, title);
                        start = start + typeString.length();
                        end = end + typeString.length();

                        SpannableString spannableName = new SpannableString(typeString + item);
                        spannableName.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.base_colorAccent)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        helper.setGone(R.id.content_tv, true);
                        helper.setText(R.id.content_tv, spannableName);
                        break;
                    }
                }
            }

        }


        long finalId = mid;
        // The click route follows the same count test as the display. A row showing a count opens
        // the more-results listener with the original key, and any other row opens the message by
        // its id.
        helper.itemView.setOnClickListener(v -> {
            if (count > 1) {
                if (this.searchMoreListener != null) {
                    this.searchMoreListener.onSearchMore(targetId, targetType == 2, searchKey.originKey);
                }
            } else {
                if (this.clickListener != null) {
                    this.clickListener.onConversationClick(targetId, targetType == 2, finalId);
                }
            }
        });

    }

    @Override
    public void bindSpecialView(BaseViewHolder helper, int viewType) {
        // Only the header view type is filled. The room placeholder is chosen from isRoom, and the
        // count variant of the title is used only when chatCount is above zero.
        if (viewType == 273) {
            if (isRoom) {
                ImageLoader.loadAvatar(context, chatAvatar, R.drawable.contact_ic_roomf, (ImageView) helper.getView(R.id.avatar_iv));
            } else {
                ImageLoader.loadAvatar(context, chatAvatar, R.drawable.default_avatar, (ImageView) helper.getView(R.id.avatar_iv));
            }

            ((CircleImageView) helper.getView(R.id.avatar_iv)).setIconShown(FriendType.isNonUser(targetType));

            if (chatCount > 0) {
                helper.setText(R.id.name_tv, String.format(ResourceUtils.getString(context, R.string.search_chat_title_count), chatTitle, chatCount));
            } else {
                helper.setText(R.id.name_tv, String.format(ResourceUtils.getString(context, R.string.search_chat_title), chatTitle));
            }
        }
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View contactView;
        // View type 273 reuses the header view from the base adapter; every other type inflates a
        // fresh conversation row.
        if (viewType == 273) {
            contactView = getHeaderView();
        } else {
            contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_item_search_conversation, parent, false);
        }

        return new BaseViewHolder(contactView);
    }

    /**
     * Maps message types 5, 6, 13 and 10 to localized hint prefixes and every other type to an
     * empty string. For type 10, the title is parsed as a URLMessage, and its types 1, 2 and 4 get
     * their own hints. Any other type, or a null parse result, gets the generic URL hint.
     */
    private String getMessageHint(int messageType, String title) {
        String typeString;
        switch (messageType) {
            case 5:
                typeString = ResourceUtils.getString(context, R.string.message_hint_file);
                break;
            case 6:
                typeString = ResourceUtils.getString(context, R.string.message_hint_contact);
                break;
            case 13:
                typeString = ResourceUtils.getString(context, R.string.message_hint_gift);
                break;
            case 10: {
                URLMessage urlMessage = JsonUtils.fromJson(title, URLMessage.class);
                if (urlMessage != null && urlMessage.getType() == 1) {
                    typeString = ResourceUtils.getString(context, R.string.message_hint_greetingcard);
                } else if (urlMessage != null && urlMessage.getType() == 2) {
                    typeString = ResourceUtils.getString(context, R.string.message_hint_community);
                } else if (urlMessage != null && urlMessage.getType() == 4) {
                    typeString = ResourceUtils.getString(context, R.string.message_hint_topic);
                } else {
                    typeString = ResourceUtils.getString(context, R.string.message_hint_url);
                }
                break;
            }
            default:
                typeString = "";
                break;
        }
        return typeString;
    }

    public interface OnConversationClickListener {

        /**
         * The mid argument is the _id of the matched message row.
         */
        void onConversationClick(String id, boolean isGroup, long mid);

    }

    public interface OnSearchMoreListener {

        /**
         * The searchKey argument carries the original key text, so the receiving screen can repeat
         * the search within that conversation.
         */
        void onSearchMore(String id, boolean isGroup, String searchKey);
    }

}
