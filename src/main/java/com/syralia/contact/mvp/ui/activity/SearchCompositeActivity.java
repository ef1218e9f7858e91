/*
 * Runs a combined search screen over four sections (contacts, official accounts, group chats and
 * chat messages), each bound to a SearchBean that owns a title, a list, a "more" row and a loader
 * id. Typing reaches onContentChanged, which builds search arguments for each visible section
 * through SearchHelper and restarts that section's loader. onCreateLoader then picks a full list,
 * a capped list or a count-only query from the bean's limit and count state. onLoadFinished feeds
 * the cursor back into the bean, sometimes restarting the loader once the count is known, and
 * recomputes the empty-state panel 200 ms later through refreshNoInputRunnable. Launch extras
 * choose between the four-section overview (searchType 0 or less), a single expanded section, or a
 * message search inside one conversation (searchType 10), and hasReturn decides whether a pick
 * opens the target or is returned as an activity result.
 */
package com.syralia.contact.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.syralia.base.adapter.GroupSearchAdapter;
import com.syralia.base.adapter.SearchContactAdapter;
import com.syralia.base.adapter.SearchConversationAdapter;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.listener.OnSearchItemListener;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.util.KeyboardUtil;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.EditorActionHelper;
import com.syralia.base.view.SearchWrapView;
import com.syralia.base.view.SettingItemView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.contact.R;
import com.syralia.contact.bean.ResponseUserInfo;
import com.syralia.contact.bean.SearchBean;
import com.syralia.contact.presenter.SearchCompositePresenter;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.constants.FriendType;
import com.syralia.database.loader.ContactColumns;
import com.syralia.database.loader.MessageListQuery;
import com.syralia.database.loader.SearchCursorLoader;
import com.syralia.database.utils.SearchHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;

/**
 * Opened by this route path; the Autowired fields below are filled from intent extras by
 * ARouter.getInstance().inject(this) in initView, which must run before any of them is read.
 */
@Route(path = "/Contact/SearchCompositeActivity")
public class SearchCompositeActivity extends BaseActivity<SearchCompositePresenter> implements OnSearchItemListener, SearchWrapView.ContentListener {
    /**
     * Orders the middle two sections: 1 puts groups in slot 2 and chats in slot 3, while any other
     * value puts chats in slot 2 and groups in slot 3.
     */
    @Autowired(name = "sortType")
    int sortType;
    /**
     * 0 or less shows all four sections with capped lists; 1, 5, 8 and 10 each show one uncapped
     * section (contacts, official accounts, groups, chats), and 10 also starts the
     * single-conversation message search. Any other positive value shows no section.
     */
    @Autowired(name = "searchType")
    int searchType;
    /**
     * When true, picking a user or room hands it back to the caller as a result instead of opening
     * the conversation.
     */
    @Autowired(name = "hasReturn")
    boolean hasReturn;
    /**
     * Target of a searchType 10 search; roomId wins over userId when both are non-empty.
     */
    @Autowired(name = "roomId")
    String roomId;
    @Autowired(name = "userId")
    String userId;

    @BindView(R.id.item_1)
    TextView item1;
    @BindView(R.id.list_1)
    RecyclerView list1;
    @BindView(R.id.line_1)
    View line1;
    @BindView(R.id.more_1)
    LinearLayout more1;
    @BindView(R.id.list_setting_1)
    SettingItemView setting1;
    @BindView(R.id.split_1)
    View split1;

    @BindView(R.id.item_2)
    TextView item2;
    @BindView(R.id.list_2)
    RecyclerView list2;
    @BindView(R.id.line_2)
    View line2;
    @BindView(R.id.more_2)
    LinearLayout more2;
    @BindView(R.id.list_setting_2)
    SettingItemView setting2;
    @BindView(R.id.split_2)
    View split2;

    @BindView(R.id.item_3)
    TextView item3;
    @BindView(R.id.list_3)
    RecyclerView list3;
    @BindView(R.id.line_3)
    View line3;
    @BindView(R.id.more_3)
    LinearLayout more3;
    @BindView(R.id.list_setting_3)
    SettingItemView setting3;
    @BindView(R.id.split_3)
    View split3;

    @BindView(R.id.item_4)
    TextView item4;
    @BindView(R.id.list_4)
    RecyclerView list4;
    @BindView(R.id.line_4)
    View line4;
    @BindView(R.id.more_4)
    LinearLayout more4;
    @BindView(R.id.list_setting_4)
    SettingItemView setting4;
    @BindView(R.id.split_4)
    View split4;

    @BindView(R.id.item_header)
    TextView itemHeader;
    @BindView(R.id.chat_header)
    SettingItemView chatHeader;
    @BindView(R.id.header_line)
    View lineHeader;
    @BindView(R.id.loading_ll)
    LinearLayout loadingLl;
    @BindView(R.id.loading_iv)
    ImageView loadingIv;
    @BindView(R.id.no_result_tv)
    TextView noResultTv;
    @BindView(R.id.no_input)
    LinearLayout noInput;
    @BindView(R.id.no_input_iv)
    ImageView noInputIv;
    @BindView(R.id.no_input_tv)
    TextView noInputTv;

    /**
     * Each bean binds one numbered view slot to one loader id; chatBean and groupBean swap slots 2
     * and 3 according to sortType.
     */
    private SearchBean contactBean;
    private SearchBean chatBean;
    private SearchBean groupBean;
    private SearchBean officialBean;

    /**
     * True while searching the messages of a single conversation; then only the chat loader's
     * results are applied.
     */
    private boolean isTargetSearch;
    /**
     * Passed to SearchHelper with each section's search and cleared once the non-chat sections
     * have been queried.
     */
    private boolean hasQueried;
    /**
     * Bundle.EMPTY means no conversation is targeted, so onContentChanged replaces it with the
     * latest chat arguments; once it is non-empty, its target id and room flag are kept across
     * keyword changes.
     */
    private Bundle searchArgs = Bundle.EMPTY;
    private EditText searchEdit;
    /**
     * 16dp converted to pixels; this horizontal search-box margin is restored whenever the back
     * icon is hidden.
     */
    private int searchPadding;
    /**
     * Used only to delay and cancel refreshNoInputRunnable.
     */
    private Handler handler = new Handler();

    /**
     * These ids also identify the section in showSearchTab and in the loader callbacks, so they
     * must stay distinct.
     */
    private static final int CONTACT_LOADER_ID = 25;
    private static final int GROUP_LOADER_ID = 27;
    private static final int CHAT_LOADER_ID = 26;
    private static final int OFFICIAL_LOADER_ID = 28;

    /**
     * Prepares searchArgs for a single-conversation search when searchType is 10; if neither
     * roomId nor userId is set, the key carries no target. It relies on the injected extras.
     */
    private void initTargetSearch() {
        if (searchType != 10) {
            return;
        }
        isTargetSearch = true;
        searchArgs = new Bundle();
        SearchKey searchKey = new SearchKey();
        if (!TextUtils.isEmpty(roomId)) {
            searchKey.targetId = roomId;
            searchKey.isRoom = true;
        } else if (!TextUtils.isEmpty(userId)) {
            searchKey.targetId = userId;
            searchKey.isRoom = false;
        }
        searchArgs.putParcelable("searchKey", searchKey);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_search_conversation;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Injection runs first because sortType, searchType, hasReturn and the target ids used
        // below all come from intent extras.
        ARouter.getInstance().inject(this);
        // The toolbar's search box drives this screen; its right-hand cancel button simply
        // finishes.
        loadingView = new ToolbarHelper.Builder()
                .setTransparentBar()
                .setRightTextRes(R.string.base_cancel)
                .setRightListener(v -> finish())
                .buildWithActivity(this);

        searchPadding = DensityUtil.dp2px(this, 16.0F);
        loadingView.setSearchMargin(searchPadding, 0);
        loadingView.postSearchHint(R.string.base_search);
        searchEdit = loadingView.getSearchEditText();
        loadingView.setSearchContentListener(this);
        KeyboardUtil.showKeyboardDelayed(searchEdit);
        Glide.with(this).asGif().load(R.drawable.search_loading).into(loadingIv);

        contactBean = new SearchBean(item1, more1, setting1, list1, line1, split1, true, CONTACT_LOADER_ID, R.drawable.icon_search_hint_contact);
        // With sortType 1 the layout order is contacts, groups, chats, official accounts;
        // otherwise it is contacts, chats, groups, official accounts.
        if (sortType == 1) {
            groupBean = new SearchBean(item2, more2, setting2, list2, line2, split2, false, GROUP_LOADER_ID, R.drawable.icon_search_hint_group);
            chatBean = new SearchBean(item3, more3, setting3, list3, line3, split3, false, CHAT_LOADER_ID, R.drawable.icon_search_hint_chat);
        } else {
            chatBean = new SearchBean(item2, more2, setting2, list2, line2, split2, false, CHAT_LOADER_ID, R.drawable.icon_search_hint_chat);
            groupBean = new SearchBean(item3, more3, setting3, list3, line3, split3, false, GROUP_LOADER_ID, R.drawable.icon_search_hint_group);
        }
        officialBean = new SearchBean(item4, more4, setting4, list4, line4, split4, false, OFFICIAL_LOADER_ID, R.drawable.icon_search_hint_official);

        // Contacts and official accounts use the same adapter type; each bean gets this activity
        // as its item listener.
        contactBean.init(this, R.string.friend, R.string.more_friends, new SearchContactAdapter(this, null), this);
        chatBean.init(this, R.string.message_conversation_list, R.string.search_more_chat, new SearchConversationAdapter(this, null), this);
        groupBean.init(this, R.string.contact_roomlist, R.string.search_more_group, new GroupSearchAdapter(this, null), this);
        officialBean.init(this, R.string.contact_officallist, R.string.search_more_official, new SearchContactAdapter(this, null), this);

        // The same header views are handed to every bean; in this class only chatBean.showHeader
        // is called to fill them.
        contactBean.initHeader(itemHeader, chatHeader, lineHeader);
        chatBean.initHeader(itemHeader, chatHeader, lineHeader);
        groupBean.initHeader(itemHeader, chatHeader, lineHeader);
        officialBean.initHeader(itemHeader, chatHeader, lineHeader);

        // Example: searchType 8 shows only the group section, uncapped, with the idle hint hidden;
        // initTargetSearch does nothing unless the value is 10.
        if (searchType > 0) {
            contactBean.show(searchType == 1);
            officialBean.show(searchType == 5);
            groupBean.show(searchType == 8);
            chatBean.show(searchType == 10);
            initTargetSearch();
            contactBean.setLimit(false);
            officialBean.setLimit(false);
            groupBean.setLimit(false);
            chatBean.setLimit(false);
            noInputTv.setVisibility(View.GONE);
            noInputIv.setVisibility(View.GONE);
        } else {
            // Overview mode starts with the hint text and image on a white panel until the user
            // types.
            noInputTv.setVisibility(View.VISIBLE);
            noInputIv.setVisibility(View.VISIBLE);
            noInput.setBackgroundResource(R.color.white);
        }

        // Loaders start only after all four beans exist, because the callbacks read every bean.
        this.presenter = new SearchCompositePresenter(new ContactRepository(), this);
        initLoaders();
    }

    @Override
    public void openChatDetail(String targetId, boolean isRoom, long timestamp) {
        // A room id goes into the room slot with a null user id, and the reverse for a user; the
        // message timestamp is passed on.
        RouteNavigator.openConversationWithTable(isRoom ? null : targetId, isRoom ? targetId : null, null, null, isRoom, timestamp);
    }

    public void openUserProfile(ResponseUserInfo user) {
        // System and official account types open their own detail pages; every other type opens
        // the friend page with the user object passed along.
        if (FriendType.isSystem(user.getType())) {
            RouteNavigator.openAssistantDetail(user.getUserId());
        } else if (FriendType.isOfficial(user.getType())) {
            RouteNavigator.openOfficialDetail(user.getUserId());
        } else {
            RouteNavigator.openFriendDetailWithParcelable(user.getUserId(), user);
        }
    }

    /**
     * 选定用户
     */
    @Override
    public void onUserPicked(String userId, String name, String avatar) {
        // The result carries userId, name and avatar with RESULT_OK; without hasReturn a
        // one-to-one conversation is opened instead.
        if (hasReturn) {
            Intent intent = new Intent();
            intent.putExtra("userId", userId);
            intent.putExtra("name", name);
            intent.putExtra("avatar", avatar);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            RouteNavigator.openConversation(userId, null, null, null, false);
        }
    }

    @Override
    public void onRoomPicked(String roomId, String name, String avatar) {
        // Works like onUserPicked but is keyed by roomId and opens a group conversation.
        if (hasReturn) {
            Intent intent = new Intent();
            intent.putExtra("roomId", roomId);
            intent.putExtra("name", name);
            intent.putExtra("avatar", avatar);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            RouteNavigator.openConversation(null, roomId, null, null, true);
        }
    }

    @Override
    public void onUsersSelected(ArrayList<String> users) {

    }

    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(searchEdit);
    }

    @Override
    public void shareSearch(String userId) {
        // The search box is the shared element of the transition, matched by the name held in the
        // extra_share_search string.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, searchEdit, getString(R.string.extra_share_search));
        RouteNavigator.openSearchMobile(activity, userId, options);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations close the screen without a transition, whether cancel, back or the
        // empty-state panel triggered it.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // Queued panel refreshes are dropped so the runnable cannot run against a destroyed
        // activity, and SearchHelper's state is released before the base teardown.
        handler.removeCallbacks(refreshNoInputRunnable);
        SearchHelper.release();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        if (loadingLl != null) {
            loadingLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingLl != null) {
            loadingLl.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the empty-state panel (noInput) from each bean's shown, limit and count state and
     * the trimmed input, then hides the loading indicator.
     */
    private Runnable refreshNoInputRunnable = new Runnable() {
        @Override
        public void run() {
            int length = searchEdit.getText().toString().trim().length();
            // This is the full chat list opened from the overview: the panel shows "no result"
            // only for non-empty input with no chats, and is hidden otherwise.
            if (!chatBean.isLimit() && chatBean.isShown() && searchType <= 0) {
                if (length != 0 && chatBean.getCount() <= 0) {
                    noInput.setVisibility(View.VISIBLE);
                    noInput.setBackgroundResource(R.color.white);
                    noInputTv.setVisibility(View.VISIBLE);
                    noInputIv.setVisibility(View.GONE);
                    noInputTv.setText(R.string.message_no_result);
                } else {
                    noInput.setVisibility(View.GONE);
                }
            } else if ((contactBean.isShown() && contactBean.getCount() != 0)
                    || (groupBean.isShown() && groupBean.getCount() != 0)
                    || (chatBean.isShown() && chatBean.getCount() != 0)
                    || (officialBean.isShown() && officialBean.getCount() != 0)) {
                // Reached when any shown section has a non-zero count. A count of -1, set while a
                // query is pending, also counts as non-zero, so the panel stays hidden until that
                // section reports 0.
                noInput.setVisibility(View.GONE);
            } else {
                // No shown section has results: an empty box shows the idle prompt, and non-empty
                // input shows "no result".
                noInput.setVisibility(View.VISIBLE);
                if (length == 0) {
                    // The background is transparent only for a single-section search other than
                    // chats, and white otherwise.
                    noInput.setBackgroundResource(searchType > 0 && !chatBean.isShown() ?
                            R.color.base_transparent
                            : R.color.white);
                    noInputTv.setVisibility(searchType > 0 ? View.GONE : View.VISIBLE);

                    // When all four sections are capped the screen is in the overview, so the
                    // search hint and image appear; an expanded section shows neither.
                    if (contactBean.isLimit() && officialBean.isLimit() && groupBean.isLimit()
                            && chatBean.isLimit()) {
                        noInputTv.setText(getString(R.string.search_hint2));
                        noInputIv.setVisibility(View.VISIBLE);
                    } else {
                        noInputTv.setText("");
                        noInputIv.setVisibility(View.GONE);
                    }
                } else {
                    noInput.setBackgroundResource(R.color.white);
                    noInputTv.setVisibility(View.VISIBLE);
                    noInputIv.setVisibility(View.GONE);
                    noInputTv.setText(R.string.message_no_result);
                }
            }
            loadingLl.setVisibility(View.GONE);
        }
    };

    /**
     * Called on every text change. Shows the loading indicator for non-empty input, may intercept
     * a secret-mode password, resets the panel for empty input, then restarts the loader of every
     * shown section with fresh arguments.
     */
    @Override
    public void onContentChanged(String content) {
        LogUtils.debugInfo("输入内容变化：" + content.length());
        loadingLl.setVisibility(content.length() > 0 ? View.VISIBLE : View.GONE);
        loadingView.setSearchEnabled(content.length() > 0);

        // Only in the overview, with exactly four characters and chats capped, is the MD5 of the
        // text compared with the stored password; a match while secret mode is enabled but not on
        // goes to the presenter and skips the search. The else belongs to the outer condition, so
        // a four-character non-match neither submits nor cancels, and any other input cancels the
        // presenter's search.
        if (searchType <= 0 && content.length() == 4 && chatBean.isLimit()) {
            if (SecretModeHelper.isSecretOpen() && !SecretModeHelper.isSecretModeOn()
                    && Md5Util.md5(searchEdit.getText().toString()).equals(SecretModeHelper.getSecretPassword())) {
                presenter.submitSecretPassword(content);
                return;
            }
        } else {
            presenter.cancelSearch();
        }

        // Empty input restores the idle panel the way initView set it, using the same all-capped
        // test as refreshNoInputRunnable.
        if (content.length() == 0) {
            noInput.setBackgroundResource(searchType > 0 ? R.color.base_transparent : R.color.white);
            noInputTv.setVisibility(searchType > 0 ? View.GONE : View.VISIBLE);

            if (contactBean.isLimit() && officialBean.isLimit() && groupBean.isLimit() && chatBean.isLimit()) {
                noInputTv.setText(getString(R.string.search_hint2));
                noInputIv.setVisibility(View.VISIBLE);
            } else {
                noInputTv.setText("");
                noInputIv.setVisibility(View.GONE);
            }
        }
        // Empty text is replaced by the same fixed placeholder keyword that onCreateLoader falls
        // back to, so SearchHelper always receives a non-empty string.
        if (TextUtils.isEmpty(content)) {
            content = "@@&&@@&&@@&&@@&&@@";
        }

        Bundle args;
        // During a conversation search only the chat loader is refreshed. Each section's count is
        // set to -1 before its restart so the panel logic treats it as pending, and each calls
        // SearchHelper.search with its own code (1 contacts, 2 official, 3 groups, 7 chats).
        if (!isTargetSearch) {
            if (contactBean.isShown()) {
                contactBean.setCount(-1);
                args = SearchHelper.getInstance().search(1, hasQueried, content);
                getSupportLoaderManager().restartLoader(CONTACT_LOADER_ID, args, loaderCallbacks);
            }
            if (officialBean.isShown()) {
                officialBean.setCount(-1);
                args = SearchHelper.getInstance().search(2, hasQueried, content);
                getSupportLoaderManager().restartLoader(OFFICIAL_LOADER_ID, args, loaderCallbacks);
            }
            if (groupBean.isShown()) {
                groupBean.setCount(-1);
                args = SearchHelper.getInstance().search(3, hasQueried, content);
                getSupportLoaderManager().restartLoader(GROUP_LOADER_ID, args, loaderCallbacks);
            }
            hasQueried = false;
        }
        if (chatBean.isShown()) {
            chatBean.setCount(-1);
            args = SearchHelper.getInstance().search(7, hasQueried, content);
            // The first chat search in the overview adopts the new arguments. After that, or in a
            // search prepared by initTargetSearch, the new key is stored with the earlier targetId
            // and isRoom, so the target survives keyword changes; if either key is missing,
            // searchArgs is reused unchanged.
            if (searchArgs.isEmpty()) {
                searchArgs = args;
            } else {
                SearchKey searchKey = searchArgs.getParcelable("searchKey");
                SearchKey newSearchKey = args.getParcelable("searchKey");
                if (searchKey != null && newSearchKey != null) {
                    newSearchKey.targetId = searchKey.targetId;
                    newSearchKey.isRoom = searchKey.isRoom;
                    searchArgs.putParcelable("searchKey", newSearchKey);
                }
            }
            getSupportLoaderManager().restartLoader(CHAT_LOADER_ID, searchArgs, loaderCallbacks);
        }
    }

    /**
     * Narrows the screen to the messages of one conversation: other sections are hidden, chats are
     * uncapped, and the chat loader restarts with a key holding the text and target. The earlier
     * cap state is saved as lastLimit so that back can tell whether the user came from the
     * overview.
     */
    @Override
    public void startChatSearch(String targetId, boolean isRoom, String content) {
        contactBean.hide();
        officialBean.hide();
        groupBean.hide();
        chatBean.setLastLimit(chatBean.isLimit());
        chatBean.setLimit(false);
        isTargetSearch = true;
        searchArgs = new Bundle();
        searchArgs.putParcelable("searchKey", new SearchKey(content, targetId, isRoom));
        getSupportLoaderManager().restartLoader(CHAT_LOADER_ID, searchArgs, loaderCallbacks);
        loadingView.setDefaultBackIcon();
        loadingView.setSearchMargin(0, 0);
        loadingView.setSearchHint(R.drawable.icon_search_hint_chat);
        searchEdit.setHint(R.string.search_hint_chat_all);
        // The first back press leaves the conversation search. Entered from the overview
        // (lastLimit true), every section resets and the toolbar returns to its idle look; entered
        // from the expanded chat list, chats stay uncapped and a second listener resets everything
        // on the next press. Either way the earlier text is written back with the cursor at its
        // end.
        loadingView.setBackListener(v -> {
            // Cancels any queued panel refresh left by the conversation results.
            handler.removeCallbacks(refreshNoInputRunnable);
            isTargetSearch = false;
            if (chatBean.isLastLimit()) {
                contactBean.reset();
                officialBean.reset();
                groupBean.reset();
                chatBean.setLimit(true);
                searchArgs = Bundle.EMPTY;
                loadingView.hideBack();
                loadingView.setSearchMargin(searchPadding, 0);
                loadingView.setSearchHint(R.drawable.base_ic_search);
                searchEdit.setHint(R.string.base_search);
            } else {
                chatBean.setLimit(false);
                loadingView.setBackListener(v1 -> {
                    handler.removeCallbacks(refreshNoInputRunnable);
                    loadingView.hideBack();
                    loadingView.setSearchMargin(searchPadding, 0);
                    loadingView.setSearchHint(R.drawable.base_ic_search);
                    contactBean.reset();
                    officialBean.reset();
                    groupBean.reset();
                    chatBean.reset();
                    searchEdit.setText(content);
                    searchEdit.setSelection(content.length());
                    searchEdit.setHint(R.string.base_search);
                });
            }
            chatBean.setLastLimit(true);
            searchEdit.setText(content);
            searchEdit.setSelection(content.length());
        });
    }

    /**
     * Expands the section chosen by loader id to its full list, reusing the bundle from that
     * section's last query so the same keyword is shown uncapped, and sets the hint and icon for
     * that section. Back resets all beans and restores the given text.
     */
    @Override
    public void showSearchTab(int loaderId, String content, int iconId) {
        // Exactly one bean is shown when loaderId matches a known id; an unknown id hides all four
        // and skips the restart.
        contactBean.show(loaderId == CONTACT_LOADER_ID);
        officialBean.show(loaderId == OFFICIAL_LOADER_ID);
        groupBean.show(loaderId == GROUP_LOADER_ID);
        chatBean.show(loaderId == CHAT_LOADER_ID);

        if (contactBean.isShown()) {
            contactBean.setLimit(false);
            getSupportLoaderManager().restartLoader(CONTACT_LOADER_ID, contactBean.getLastBundle(), loaderCallbacks);
            searchEdit.setHint(R.string.search_hint_contact_all);
        } else if (officialBean.isShown()) {
            officialBean.setLimit(false);
            getSupportLoaderManager().restartLoader(OFFICIAL_LOADER_ID, officialBean.getLastBundle(), loaderCallbacks);
            searchEdit.setHint(R.string.search_hint_official_all);
        } else if (groupBean.isShown()) {
            groupBean.setLimit(false);
            getSupportLoaderManager().restartLoader(GROUP_LOADER_ID, groupBean.getLastBundle(), loaderCallbacks);
            searchEdit.setHint(R.string.search_hint_group_all);
        } else if (chatBean.isShown()) {
            chatBean.setLimit(false);
            getSupportLoaderManager().restartLoader(CHAT_LOADER_ID, chatBean.getLastBundle(), loaderCallbacks);
            searchEdit.setHint(R.string.search_hint_chat_all);
        }
        loadingView.setDefaultBackIcon();
        loadingView.setSearchMargin(0, 0);
        loadingView.setSearchHint(iconId);
        loadingView.setBackListener(v -> {
            loadingView.hideBack();
            loadingView.setSearchMargin(searchPadding, 0);
            loadingView.setSearchHint(R.drawable.base_ic_search);
            contactBean.reset();
            officialBean.reset();
            groupBean.reset();
            chatBean.reset();
            searchEdit.setText(content);
            searchEdit.setSelection(content.length());
            searchEdit.setHint(R.string.base_search);
        });
    }

    @OnClick(R.id.no_input)
    public void OnClickNoInput() {
        finish();
    }

    public void showNoMobileUserDialog() {
        new CommonDialog(this)
                .hideTitle()
                .setContentRes(R.string.search_no_mobile_user)
                .setPositiveButtonText(R.string.base_sure)
                .show();
    }

    public void initLoaders() {
        // The first queries use Bundle.EMPTY, which holds no SearchKey, so onCreateLoader falls
        // back to the placeholder keyword.
        if (contactBean.isShown()) {
            getSupportLoaderManager().restartLoader(CONTACT_LOADER_ID, Bundle.EMPTY, loaderCallbacks);
        }
        if (officialBean.isShown()) {
            getSupportLoaderManager().restartLoader(OFFICIAL_LOADER_ID, Bundle.EMPTY, loaderCallbacks);
        }
        if (groupBean.isShown()) {
            getSupportLoaderManager().restartLoader(GROUP_LOADER_ID, Bundle.EMPTY, loaderCallbacks);
        }
        if (chatBean.isShown()) {
            getSupportLoaderManager().restartLoader(CHAT_LOADER_ID, Bundle.EMPTY, loaderCallbacks);
        }
    }

    /**
     * Shared by all four loaders; the loader id decides which bean is built for and updated.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public @NonNull
        Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // A missing key, as with Bundle.EMPTY from initLoaders, falls back to the placeholder
            // keyword.
            SearchKey searchKey = args.getParcelable("searchKey");
            if (searchKey == null) {
                searchKey = new SearchKey("@@&&@@&&@@&&@@&&@@");
            }
            // isOn feeds withSecret for contact queries and setExcludeContacts for message
            // queries; the official and group queries do not use it.
            int mode = SecretModeHelper.getSecretMode();
            boolean isOn = mode == 1;
            Loader<Cursor> loader = null;
            if (id == CONTACT_LOADER_ID) {
                // Each branch first stores the bundle and key on its bean so that later restarts
                // can reuse them through getLastBundle. There are three query shapes per section:
                // uncapped gives the full list, capped with a count gives a short list, and capped
                // without a count asks only for the count.
                contactBean.setBundle(args);
                contactBean.setkeyWords(searchKey);
                if (!contactBean.isLimit()) {
                    loader = new ContactColumns.SqlQueryBuilder()
                            .setKeywords(searchKey.sqlRexKeys, searchKey.sqlRexKey)
                            .type(6)
                            .withSecret(isOn)
                            .listResult()
                            .build(activity);
                } else if (contactBean.hasCount()) {
                    // removeStatus is 3 when the contact bean has no footer and 2 when it has one.
                    int removeStatus = !contactBean.hasFoot() ? 3 : 2;
                    loader = new ContactColumns.SqlQueryBuilder()
                            .setKeywords(searchKey.sqlRexKeys, searchKey.sqlRexKey)
                            .type(6)
                            .withSecret(isOn)
                            .listResult()
                            .setRemoveStatus(removeStatus)
                            .build(activity);
                } else {
                    loader = new ContactColumns.SqlQueryBuilder()
                            .setKeywords(searchKey.sqlRexKeys, searchKey.sqlRexKey)
                            .type(6)
                            .withSecret(isOn)
                            .countOnly()
                            .build(activity);
                }
            } else if (id == OFFICIAL_LOADER_ID) {
                officialBean.setBundle(args);
                officialBean.setkeyWords(searchKey);
                if (!officialBean.isLimit()) {
                    // The type mask is 1 or 512 combined with 0x100, chosen by searchType, and
                    // searchOnly is set for single-section searches; for example searchType 5
                    // gives 0x101.
                    loader = new ContactColumns.SqlQueryBuilder()
                            .setKeywords(searchKey.sqlRexKeys, searchKey.sqlRexKey)
                            .type((searchType > 0 ? 1 : 512) | 0x100)
                            .listResult()
                            .setSearchOnly(searchType > 0)
                            .build(activity);
                } else if (officialBean.hasCount()) {
                    loader = new ContactColumns.SqlQueryBuilder()
                            .setKeywords(searchKey.sqlRexKeys, searchKey.sqlRexKey)
                            .type((searchType > 0 ? 1 : 512) | 0x100)
                            .listResult()
                            .setRemoveStatus(3)
                            .build(activity);
                } else {
                    loader = new ContactColumns.SqlQueryBuilder()
                            .setKeywords(searchKey.sqlRexKeys, searchKey.sqlRexKey)
                            .type((searchType > 0 ? 1 : 512) | 0x100)
                            .countOnly()
                            .build(activity);
                }
            } else if (id == GROUP_LOADER_ID) {
                groupBean.setBundle(args);
                groupBean.setkeyWords(searchKey);
                if (!groupBean.isLimit()) {
                    // Groups use SearchCursorLoader: -1 for the uncapped list, 3 for the capped
                    // one, and a separate loader for the count.
                    loader = SearchCursorLoader.create(SearchCompositeActivity.this, searchKey.sqlRexKeys, -1);
                } else if (groupBean.hasCount()) {
                    loader = SearchCursorLoader.create(SearchCompositeActivity.this, searchKey.sqlRexKeys, 3);
                } else {
                    loader = SearchCursorLoader.createCountLoader(SearchCompositeActivity.this, searchKey.sqlRexKeys);
                }
            } else {
                chatBean.setBundle(args);
                chatBean.setkeyWords(searchKey);
                // A conversation search ignores the cap and queries the messages of the key's
                // target, with target type 2 for a room and 1 for a user.
                if (isTargetSearch) {
                    if (searchKey.isRoom) {
                        loader = new MessageListQuery.Builder()
                                .setOwnerId(searchKey.targetId)
                                .setTargetType(2)
                                .setExcludeContacts(isOn)
                                .setKeyword(searchKey.sqlRexKey)
                                .build(activity);
                    } else {
                        loader = new MessageListQuery.Builder()
                                .setOwnerId(searchKey.targetId)
                                .setTargetType(1)
                                .setExcludeContacts(isOn)
                                .setKeyword(searchKey.sqlRexKey)
                                .build(activity);
                    }
                } else {
                    // Overview chat queries return the full list, at most 3 rows, or only the
                    // count.
                    if (!chatBean.isLimit()) {
                        loader = new MessageListQuery.Builder()
                                .setExcludeContacts(isOn)
                                .setKeyword(searchKey.sqlRexKey)
                                .build(activity);
                    } else if (chatBean.hasCount()) {
                        loader = new MessageListQuery.Builder()
                                .setLimit(3)
                                .setExcludeContacts(isOn)
                                .setKeyword(searchKey.sqlRexKey)
                                .build(activity);
                    } else {
                        loader = new MessageListQuery.Builder()
                                .setCountOnly()
                                .setExcludeContacts(isOn)
                                .setKeyword(searchKey.sqlRexKey)
                                .build(activity);
                    }
                }
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Results for a hidden section are dropped, and the three non-chat sections are also
            // dropped during a conversation search; these early returns skip the panel refresh
            // posted at the end.
            if (loader.getId() == CONTACT_LOADER_ID) {
                if (!contactBean.isShown() || isTargetSearch) {
                    return;
                }
                // A list result: an uncapped list also records its row count as the section count,
                // while a capped list keeps the count fetched earlier.
                if (!contactBean.isLimit() || contactBean.hasCount()) {
                    LogUtils.debugInfo("查询" + (contactBean.isLimit() ? "受限的" : "") + "联系人总数：" + cursor.getCount());
                    if (!contactBean.isLimit()) {
                        contactBean.setCount(cursor.getCount());
                    }
                    contactBean.swapCursor(cursor, true);
                    contactBean.showTitleOrMore(true);
                } else {
                    // A count result is a single row and column. A positive COUNT value is stored
                    // and the loader is restarted with the last bundle, so the next pass can build
                    // the capped list; zero clears the list. A cursor of any other shape changes
                    // nothing.
                    if (cursor.getCount() == 1 && cursor.getColumnCount() == 1) {
                        cursor.moveToFirst();
                        int count = cursor.getInt(cursor.getColumnIndex("COUNT"));
                        LogUtils.debugInfo("查询符合的联系人总数：" + count);
                        if (count > 0) {
                            contactBean.setCount(count);
                            getSupportLoaderManager().restartLoader(CONTACT_LOADER_ID, contactBean.getLastBundle(), loaderCallbacks);
                        } else {
                            contactBean.swapCursor(null, true);
                            contactBean.showTitleOrMore(true);
                        }
                    }
                }
                // Single-section searches hide the section title.
                if (searchType > 0) {
                    contactBean.hideTitle();
                }
            } else if (loader.getId() == OFFICIAL_LOADER_ID) {
                if (!officialBean.isShown() || isTargetSearch) {
                    return;
                }
                if (!officialBean.isLimit() || officialBean.hasCount()) {
                    LogUtils.debugInfo("查询" + (officialBean.isLimit() ? "受限的" : "") + "官方号总数：" + cursor.getCount());
                    if (!officialBean.isLimit()) {
                        officialBean.setCount(cursor.getCount());
                    }
                    officialBean.swapCursor(cursor, false);
                    officialBean.showTitleOrMore(false);
                } else {
                    if (cursor.getCount() == 1 && cursor.getColumnCount() == 1) {
                        cursor.moveToFirst();
                        int count = cursor.getInt(cursor.getColumnIndex("COUNT"));
                        LogUtils.debugInfo("查询符合的官方号总数：" + count);
                        if (count > 0) {
                            officialBean.setCount(count);
                            getSupportLoaderManager().restartLoader(OFFICIAL_LOADER_ID, officialBean.getLastBundle(), loaderCallbacks);
                        } else {
                            officialBean.swapCursor(null, false);
                            officialBean.showTitleOrMore(false);
                        }
                    }
                }
                if (searchType > 0) {
                    officialBean.hideTitle();
                }
            } else if (loader.getId() == GROUP_LOADER_ID) {
                if (!groupBean.isShown() || isTargetSearch) {
                    return;
                }
                if (!groupBean.isLimit() || groupBean.hasCount()) {
                    LogUtils.debugInfo("查询" + (groupBean.isLimit() ? "受限的" : "") + "群聊总数：" + cursor.getCount());
                    if (!groupBean.isLimit()) {
                        groupBean.setCount(cursor.getCount());
                    }
                    groupBean.swapCursor(cursor, false);
                    groupBean.showTitleOrMore(false);
                } else {
                    if (cursor.getCount() == 1 && cursor.getColumnCount() == 1) {
                        cursor.moveToFirst();
                        int count = cursor.getInt(cursor.getColumnIndex("COUNT"));
                        LogUtils.debugInfo("查询符合的群聊总数：" + count);
                        if (count > 0) {
                            groupBean.setCount(count);
                            getSupportLoaderManager().restartLoader(GROUP_LOADER_ID, groupBean.getLastBundle(), loaderCallbacks);
                        } else {
                            groupBean.swapCursor(null, false);
                            groupBean.showTitleOrMore(false);
                        }
                    }
                }
                if (searchType > 0) {
                    groupBean.hideTitle();
                }
            } else if (loader.getId() == CHAT_LOADER_ID) {
                if (!chatBean.isShown()) {
                    return;
                }
                if (!chatBean.isLimit() || chatBean.hasCount()) {
                    LogUtils.debugInfo("查询" + (chatBean.isLimit() ? "受限的" : "") + "聊天总数：" + cursor.getCount());
                    if (!chatBean.isLimit()) {
                        chatBean.setCount(cursor.getCount());
                    }
                    // Timestamps are shown only for messages inside one conversation.
                    chatBean.showTimestamp(isTargetSearch);
                    chatBean.swapCursor(cursor, false);
                    chatBean.showTitleOrMore(false);
                } else {
                    // Chat counts are read differently: the row count of a one-column cursor is
                    // the count, rather than a COUNT column.
                    if (cursor.getColumnCount() == 1) {
                        int count = cursor.getCount();
                        LogUtils.debugInfo("查询符合的聊天总数：" + count);
                        if (count > 0) {
                            chatBean.setCount(count);
                            getSupportLoaderManager().restartLoader(CHAT_LOADER_ID, chatBean.getLastBundle(), loaderCallbacks);
                        } else {
                            chatBean.swapCursor(null, false);
                            chatBean.showTitleOrMore(false);
                        }
                    }
                }
                if (searchType > 0) {
                    chatBean.hideTitle();
                } else {
                    // In a conversation search with input and no matches the title is hidden;
                    // otherwise the shared header is filled from searchArgs.
                    int length = searchEdit.getText().toString().trim().length();
                    if (isTargetSearch && length > 0 && chatBean.getCount() == 0) {
                        chatBean.hideTitle();
                    } else {
                        chatBean.showHeader(SearchCompositeActivity.this, isTargetSearch,
                                searchArgs);
                    }
                }
            }
            // Each handled result schedules a panel refresh, so several loads finishing together
            // each post one.
            handler.postDelayed(refreshNoInputRunnable, 200);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Clears the bean's cursor when its loader is reset; contacts pass true, matching
            // their swapCursor calls in onLoadFinished.
            if (loader.getId() == CONTACT_LOADER_ID) {
                contactBean.swapCursor(null, true);
            } else if (loader.getId() == OFFICIAL_LOADER_ID) {
                officialBean.swapCursor(null, false);
            } else if (loader.getId() == GROUP_LOADER_ID) {
                groupBean.swapCursor(null, false);
            } else if (loader.getId() == CHAT_LOADER_ID) {
                chatBean.swapCursor(null, false);
            }
        }
    };

    @Override
    public View[] getFilterViews() {
        return new View[]{loadingView.getSearchClearIcon()};
    }

    @Override
    public void onBackPressed() {
        // The toolbar's back action gets the first chance, and the screen finishes only when
        // performBackClick returns false.
        if (!loadingView.performBackClick()) {
            finish();
        }
    }

    @Override
    public void onEditorAction(TextView v, int actionId) {
        EditorActionHelper.handleEditorAction(this, v, actionId);
    }
}
