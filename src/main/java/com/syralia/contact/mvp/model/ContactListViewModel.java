/*
 * Backs the contact screens: paged friend and user searches, the pending-request and block lists,
 * accepting or refusing requests, moment-limit, unmask and secret-friend changes, a local
 * temporary group, and follows. Each Rx request calls the ContactApiHolder API on the io scheduler
 * and observes on the main thread. It keeps its subscription in the one inherited disposable field
 * that cancelRequests disposes. Results come back by replacing a public list field and then
 * posting an integer state code, or by posting a value to a LiveData. Paging positions persist
 * between calls in friendOffset, userOffset and newRequestStart.
 */
package com.syralia.contact.mvp.model;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.response.ResponseAddFriend;
import com.syralia.base.bean.share.Share;
import com.syralia.base.bean.share.ShareData;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.RequestException;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.contact.bean.ResponseBlockList;
import com.syralia.contact.bean.ResponseNewRequest;
import com.syralia.contact.bean.ResponseSearchFriend;
import com.syralia.contact.bean.ResponseSearchUser;
import com.syralia.contact.service.ContactWorkerProvider;
import com.syralia.contact.viewModel.BaseContactViewModel;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.MsgType;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.remote.util.MessageHelper;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactListViewModel extends BaseContactViewModel {

    /**
     * Set just before each user search request, true only when userOffset is null, and handed to
     * the response's convert call.
     */
    public boolean userFirstPage;

    /**
     * Set just before each friend search request; true only when friendOffset is null, which is
     * the case right after searchFriends resets it.
     */
    public boolean friendFirstPage;

    /**
     * Set to true at the end of createTempGroup with setValue, so that call has to run on the main
     * thread.
     */
    public MutableLiveData<Boolean> blockResult = new MutableLiveData<>();

    /**
     * Receives the default_ entry of the address_book share info when the request reports success;
     * nothing is posted on failure.
     */
    public MutableLiveData<ShareData> addressBookShare = new MutableLiveData<>();

    /**
     * Posted by onFollowResult: the user id when the follow flag is true, an empty string
     * otherwise.
     */
    public MutableLiveData<String> followedUserId = new MutableLiveData<>();

    /**
     * 分页的offset
     */
    private String friendOffset;

    /**
     * 分页的offset
     */
    private String userOffset;

    /**
     * Paging position for pending requests. It starts at 0, is replaced by nextStart from each
     * non-empty response and is never reset here, so every loadNewRequests call continues after
     * the previous one.
     */
    private long newRequestStart = 0L;

    /**
     * Replaced by each non-empty friend search page after blocked users are filtered out; it holds
     * only the latest page and is left unchanged on empty or failed responses.
     */
    public List<ResponseSearchFriend.Friend> friendSearchResults = new ArrayList<>();

    /**
     * Holds only the latest page returned by convert, not an accumulation. It is set to null on an
     * empty response or an error, so readers must handle null.
     */
    public List<ResponseSearchUser.User> userSearchResults = new ArrayList<>();

    /**
     * Set to null when loadNewRequests starts and stays null until a response with a friends list
     * arrives.
     */
    public List<ResponseNewRequest.Friend> newRequests = new ArrayList<>();

    /**
     * 0 when a request starts, 1 when a non-empty page arrived, 2 when the response or its list
     * was empty, 3 on error.
     */
    public MutableLiveData<Integer> friendSearchState = new MutableLiveData<>();

    /**
     * 0 on start, 1 for a non-empty page that carries a further offset, 4 for a non-empty page
     * without one, 2 when empty, 3 on error. Nothing is posted when the throttle or the daily cap
     * rejects the call.
     */
    public MutableLiveData<Integer> userSearchState = new MutableLiveData<>();

    /**
     * Replaced only by a non-empty block list; an empty or failed load leaves the previous entries
     * in place.
     */
    public List<ResponseBlockList.Friend> blockedFriends = new ArrayList<>();

    /**
     * 1 after blockedFriends is replaced, 2 when the response or its list is empty, 3 on error.
     */
    public MutableLiveData<Integer> blockListState = new MutableLiveData<>();

    public MutableLiveData<String> unmaskedFriendId = new MutableLiveData<>();

    /**
     * Only ever posted true, after the password check returns a non-empty hash.
     */
    public MutableLiveData<Boolean> secretModeOpened = new MutableLiveData<>();

    /**
     * 1 when a non-empty list arrived and more remain, 4 when it is the last batch, 2 when empty,
     * 3 on error.
     */
    public MutableLiveData<Integer> newRequestState = new MutableLiveData<>();

    public MutableLiveData<String> acceptedFriendId = new MutableLiveData<>();

    public MutableLiveData<String> refusedFriendId = new MutableLiveData<>();

    /**
     * Cuts by code points rather than chars, so a surrogate pair is not split. For a string made
     * of one surrogate pair followed by "abc", start 0 and end 2 map to char indices 0 and 3,
     * returning the pair plus "a".
     */
    private String safeSubstring(StringBuilder sb, int start, int end) {
        String result;
        try {
            int startIndex = sb.offsetByCodePoints(0, start);
            int endIndex = sb.offsetByCodePoints(0, end);
            result = sb.substring(startIndex, endIndex);
        } catch (Exception e) {
            e.printStackTrace();
            // When offsetByCodePoints throws, for example because the text holds fewer than end
            // code points, start and end are used directly as char indices.
            result = sb.substring(start, end);
        }
        return result;
    }

    //将用户设为非屏蔽
    private void unblockUser(String userId) {

        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null) {
            user.setBlocked(false);
            DatabaseManager.getUserRepository().updateUser(user);
        }
        // Sent whether or not a local user record existed, so contact observers refresh either
        // way.
        DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());

    }

    //解除客户端动态隐私设置
    private void setMomentLimitBitOne(String userId) {
        Contact contact = DatabaseManager.getContactDao().loadDetachedContact(userId);
        // Masks the stored value with 1, keeping only the lowest bit: 3 becomes 1 and 2 becomes 0.
        int limit = contact.getMomentLimited() & 1;
        contact.setMomentLimited(limit);
        DatabaseManager.getContactDao().updateContact(contact);
        DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());
    }

    //解除客户端动态隐私设置
    private void setMomentLimitBitTwo(String userId) {
        Contact contact = DatabaseManager.getContactDao().loadDetachedContact(userId);
        // Masks the stored value with 2, keeping only that bit: 3 becomes 2 and 1 becomes 0.
        int limit = contact.getMomentLimited() & 2;
        contact.setMomentLimited(limit);
        DatabaseManager.getContactDao().updateContact(contact);
        DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());
    }

    //移除搜索结果中的已屏蔽好友
    private List<ResponseSearchFriend.Friend> filterBlockedFriends(List<ResponseSearchFriend.Friend> friends) {
        if (friends == null || friends.size() == 0) {
            return friends;
        }
        // Removal goes through the iterator so the list can shrink during traversal; the caller's
        // list is changed in place and the same instance is returned.
        for (Iterator<ResponseSearchFriend.Friend> iterator = friends.iterator(); iterator.hasNext(); ) {
            ResponseSearchFriend.Friend f = iterator.next();
            User user = DatabaseManager.getUserRepository().findUser(f.getUserId());
            if (user != null && user.isBlocked()) {
                iterator.remove();
            }
        }
        return friends;
    }

    /**
     * Joins the current user's nickname with each member's nickname using "、" and stops appending
     * once the text exceeds 15 chars. For nicknames aaaaa, bbb, ccccc and dddd, "aaaaa、bbb、ccccc"
     * is exactly 15 chars, so "、dddd" is still appended for 20. The result is then cut to its
     * first 14 code points, "aaaaa、bbb、cccc".
     */
    private String buildGroupName(ArrayList<String> userIds) {
        StringBuilder builder = new StringBuilder();
        String userId = AppPreferences.getInstance().getNowUserId();
        User user = DatabaseManager.getUserRepository().findUser(userId);
        builder.append(user.getNickName());
        // 群名称超过15个字符时截断
        for (String s : userIds) {
            if (builder.length() > 15) {
                break;
            }
            // The separator is added before the lookup, so a member with no local record still
            // adds a trailing "、".
            builder.append("、");
            user = DatabaseManager.getUserRepository().findUser(s);
            if (user != null) {
                builder.append(user.getNickName());
            }
        }
        if (builder.length() > 15) {
            return safeSubstring(builder, 0, 14);
        }
        return builder.toString();
    }

    /**
     * Passes 10052 and the server's message text to MessageHelper. The message is always inserted
     * through the profile DAO. It is also saved through the avatar DAO, with a change
     * notification, only when the response's talking flag is set.
     */
    private void saveAddFriendMessage(String userId, ResponseAddFriend response) {
        UserMessage message = MessageHelper.createUserMessageFrom(userId, 10052, response.message);
        message.setFromUserType(1);
        DatabaseManager.getProfileDao().insert(message);

        if (response.talking) {
            DatabaseManager.getAvatarDao().saveUserMessage(message);
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    /**
     * Uses the toast-showing result transformer, while the other requests here use the silent one
     * or none.
     */
    public void loadBlockList() {
        disposable = ContactApiHolder.getContactApi().getBlacklist()
                .compose(ResultTransformers.transformResultWithToast())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isEmpty() || response.get().getList() == null || response.get().getList().isEmpty()) {
                        blockListState.postValue(2);
                    } else {
                        blockedFriends = response.get().getList();
                        blockListState.postValue(1);
                    }
                }, error -> blockListState.postValue(3));
    }

    /**
     * Requests every pending request after newRequestStart in one call, since Integer.MAX_VALUE is
     * passed as the size.
     */
    public void loadNewRequests() {
        newRequests = null;

        disposable = ContactApiHolder.getContactApi().getPendingRequests(newRequestStart, Integer.MAX_VALUE)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    LoadingDialog.dismissLoading();
                    if (!response.isEmpty()) {
                        newRequests = response.get().getFriends();
                        // Advances the paging position before checking the list, so even an empty
                        // batch moves newRequestStart forward.
                        newRequestStart = response.get().getNextStart();
                        if (newRequests != null && !newRequests.isEmpty()) {
                            // With a non-empty list, 4 is posted when hasMore is false and 1 when
                            // more remain. An empty response or list falls through to 2.
                            if (!response.get().isHasMore()) {
                                newRequestState.postValue(4);
                            } else {
                                newRequestState.postValue(1);
                            }
                            return;
                        }
                    }
                    newRequestState.postValue(2);
                }, error -> {
                    LoadingDialog.dismissLoading();
                    LogUtils.logInfo(error.getMessage());
                    newRequestState.postValue(3);
                });
    }

    /**
     * Clearing the offset makes fetchFriendSearch request the first page. Calling
     * fetchFriendSearch directly afterwards loads the next page with the stored offset.
     */
    public void searchFriends(String key) {
        friendOffset = null;
        fetchFriendSearch(key);
    }
    /**
     * Same reset for user search; it also makes the call subject to the first-page throttle and
     * daily cap in fetchUserSearch.
     */
    public void searchUsers(String key) {
        userOffset = null;
        fetchUserSearch(key);
    }

    /**
     * On success, dismisses the loading dialog and posts the user id to refusedFriendId. A failure
     * only dismisses the dialog and logs, posting nothing.
     */
    public void refuseFriend(String userId, int state) {
        disposable = ContactApiHolder.getContactApi().rejectFriendRequest(userId)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    LoadingDialog.dismissLoading();
                    LogUtils.logDebug("refuseFriend success");
                    refusedFriendId.postValue(userId);
                }, error -> {
                    LoadingDialog.dismissLoading();
                    LogUtils.logInfo("refuseFriend fail : " + error.getMessage());
                });
    }

    /**
     * Calls updateArticleDnd and rewrites the local moment limit through setMomentLimitBitOne only
     * on success; RequestException messages are shown as a toast.
     */
    public void applyMomentLimitOne(String userId) {
        disposable = ContactApiHolder.getContactApi().updateArticleDnd(userId)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String) -> {
                    LoadingDialog.dismissLoading();
                    setMomentLimitBitOne(userId);
                }, error -> {
                    LoadingDialog.dismissLoading();
                    if (error instanceof RequestException) {
                        ToastUtils.showText(error.getMessage());
                    }
                });
    }

    /**
     * Same flow as applyMomentLimitOne, with updateArticleLimit and setMomentLimitBitTwo.
     */
    public void applyMomentLimitTwo(String userId) {
        disposable = ContactApiHolder.getContactApi().updateArticleLimit(userId)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String) -> {
                    LoadingDialog.dismissLoading();
                    setMomentLimitBitTwo(userId);
                }, error -> {
                    LoadingDialog.dismissLoading();
                    if (error instanceof RequestException) {
                        ToastUtils.showText(error.getMessage());
                    }
                });
    }

    /**
     * Sends type 3 plus the stored offset and the keyword, each only when non-empty.
     * friendFirstPage is computed before the request, so it matches the offset that was sent.
     */
    public void fetchFriendSearch(String key) {
        friendSearchState.postValue(0);

        JsonObject object = new JsonObject();
        object.addProperty("type", 3);
        if (!TextUtils.isEmpty(friendOffset)) {
            object.addProperty("offset", friendOffset);
        }
        if (!TextUtils.isEmpty(key)) {
            object.addProperty("keyword", key);
        }

        friendFirstPage = friendOffset == null;

        disposable = ContactApiHolder.getContactApi().searchFriends(RequestBodyFactory.jsonBody(object.toString()))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    LoadingDialog.dismissLoading();
                    if (!response.isEmpty()) {
                        // The offset advances even when the page is empty, so the next fetch
                        // continues from the server's new position.
                        friendOffset = response.get().getOffset();
                        if (response.get().getList() != null
                                && !response.get().getList().isEmpty()) {
                            // filterBlockedFriends removes locally blocked users from the response
                            // list itself before it becomes the public result.
                            friendSearchResults = filterBlockedFriends(response.get().getList());
                            friendSearchState.postValue(1);
                            return;
                        }
                    }
                    friendSearchState.postValue(2);
                }, error -> {
                    LoadingDialog.dismissLoading();
                    // Only RequestException messages are shown, and every error posts 3.
                    if (error instanceof RequestException) {
                        ToastUtils.showText(error.getMessage());
                    }
                    friendSearchState.postValue(3);
                });
    }

    /**
     * True for one second after a first-page user search passes the throttle; reset by a Handler
     * posted from fetchUserSearch.
     */
    private boolean searchThrottled;

    /**
     * First-page requests, those with an empty userOffset, pass two gates before sending: a
     * one-second lock and a daily counter kept in AppPreferences under "searchUser". Follow-up
     * pages skip both. The body carries limit 20, plus offset and key when non-empty.
     */
    public void fetchUserSearch(String key) {

        // 首页搜索限流：1秒内只发一次，每天最多200次
        if (TextUtils.isEmpty(userOffset) && searchThrottled) {
            LoadingDialog.dismissLoading();
            return;
        }

        if (TextUtils.isEmpty(userOffset)) {
            searchThrottled = true;
            // new Handler() binds to the calling thread's Looper, so this method needs a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(() -> searchThrottled = false, 1000);
        }

        if (TextUtils.isEmpty(userOffset)) {
            int apiCount = AppPreferences.getInstance().getApiRequestCount("searchUser");
            long count = AppPreferences.getInstance().getApiRequestTime("searchUser");
            // The count restarts at 0 when the stored timestamp is not from today, so the cap
            // applies per day.
            if (!DateTimeUtils.isSameDay(count)) {
                apiCount = 0;
            }
            // With 199 stored today, the call passes and stores 200; the next first-page search
            // sees 200 and shows the busy toast. The count is saved before the request, so failed
            // requests count too.
            if (apiCount >= 200) {
                LoadingDialog.dismissLoading();
                ToastUtils.showRes(R.string.error_service_busy);
                return;
            }
            apiCount ++;
            AppPreferences.getInstance().setApiRequestCount("searchUser", apiCount);
            AppPreferences.getInstance().setApiRequestTime("searchUser", ClockSync.getInstance().now());
        }
        userSearchState.postValue(0);

        JsonObject object = new JsonObject();
        object.addProperty("limit", 20);
        if (!TextUtils.isEmpty(userOffset)) {
            object.addProperty("offset", userOffset);
        }
        if (!TextUtils.isEmpty(key)) {
            object.addProperty("key", key);
        }

        // Captured before sending and read in the response callback, where it tells convert
        // whether this was the first page.
        userFirstPage = userOffset == null;

        disposable = ContactApiHolder.getContactApi().searchUser(RequestBodyFactory.jsonBody(object.toString()))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    LoadingDialog.dismissLoading();
                    if (!response.isEmpty()) {
                        userSearchResults = response.get().convert(userFirstPage);
                        userOffset = response.get().getOffset();
                        if (!userSearchResults.isEmpty()) {
                            // A non-empty offset means more pages exist and posts 1; no offset
                            // marks the last page with 4.
                            if (!TextUtils.isEmpty(response.get().getOffset())) {
                                userSearchState.postValue(1);
                            } else {
                                userSearchState.postValue(4);
                            }
                            return;
                        }
                    }
                    // Null rather than an empty list, both here and on error.
                    userSearchResults = null;
                    userSearchState.postValue(2);
                }, error -> {
                    LoadingDialog.dismissLoading();
                    if (error instanceof RequestException) {
                        ToastUtils.showText(error.getMessage());
                    }
                    userSearchResults = null;
                    userSearchState.postValue(3);
                });
    }

    /**
     * On success, clears the local blocked flag through unblockUser before posting the id.
     * RequestException messages are toasted; other errors are only logged.
     */
    public void unmaskFriend(String userId) {
        disposable = ContactApiHolder.getContactApi().cancelArticleDndById(userId)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    LoadingDialog.dismissLoading();
                    LogUtils.logDebug("unMaskFriend success");
                    unblockUser(userId);
                    unmaskedFriendId.postValue(userId);
                }, error -> {
                    LoadingDialog.dismissLoading();
                    LogUtils.logInfo(error.getMessage());
                    if (error instanceof RequestException) {
                        ToastUtils.showText(error.getMessage());
                    }
                });
    }

    /**
     *
     * @param state 1：删除为密友，2：设为密友
     */
    @SuppressLint("CheckResult")
    public void setSecretFriend(String userId, int state) {

        JsonObject object = new JsonObject();
        object.addProperty("friend_id", userId);
        object.addProperty("type", state);

        // No result transformer is applied, so success is read from isSuccess on the raw result.
        // Any thrown error shows the generic network error toast.
        disposable = ContactApiHolder.getContactApi().markFriend(RequestBodyFactory.jsonBody(object.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    LoadingDialog.dismissLoading();
                    if (data.isSuccess()) {
                        // Stores the type returned by the server rather than the state that was
                        // sent, then shows the toast for state and refreshes contact and
                        // conversation observers.
                        SecretModeHelper.setSecretContactType(userId, data.getData().type);
                        if (state == 2) {
                            ToastUtils.showRes(R.string.base_add_secret_friend_success);
                        } else if (state == 1) {
                            ToastUtils.showRes( R.string.base_delete_secret_friend_success);
                        }
                        DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());
                        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
                    }
                }, error -> {
                    LoadingDialog.dismissLoading();
                    LogUtils.logInfo(error.getMessage());
                    ToastUtils.showRes(R.string.base_network_error);
                });
    }

    public void verifySecretPassword(String password) {
        JsonObject object = new JsonObject();
        object.addProperty("password", password);
        // The password is sent as a JSON property, with 1 as the first API argument. Errors are
        // only logged, and nothing is posted.
        disposable = ContactApiHolder.getContactApi().checkCronyPassword(1, RequestBodyFactory.jsonBody(object.toString()))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    // Secret mode opens only when the result carries a non-empty password_hash.
                    // Opening it posts event 33 with value 1, shows a toast and posts true.
                    if (!result.isEmpty() && !TextUtils.isEmpty(result.get().password_hash)) {
                        SecretModeHelper.setSecretMode(1);
                        EventBusHelper.post(33, 1);
                        ToastUtils.showRes(R.string.open_secret_mode);
                        secretModeOpened.postValue(true);
                    }
                }, error -> {
                    LogUtils.logInfo("验证密友密码错误：" + error.getMessage());
                });

    }

    /**
     * A non-empty success runs these steps in order: mark the local user with relation 2, post the
     * id, remove the user from the config store, save the add-friend message, start a contact sync
     * and open the chat.
     */
    public void acceptFriend(String userId, int state) {
        disposable = ContactApiHolder.getContactApi().acceptFriendRequest(userId)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    LoadingDialog.dismissLoading();

                    if (!response.isEmpty()) {

                        LogUtils.logDebug("acceptFriend success");

                        User user = DatabaseManager.getUserRepository().findUser(userId);
                        if (user != null) {
                            user.setUserRelation(2);
                            DatabaseManager.getUserRepository().updateUser(user);
                        }

                        acceptedFriendId.postValue(userId);

                        DatabaseManager.getConfigStore().removeUser(userId);

                        saveAddFriendMessage(userId, response.get());

                        AgencyRouter.startContactSyncTask();

                        RouteNavigator.openConversationWithUser(userId);
                    }
                }, error -> {
                    LoadingDialog.dismissLoading();
                    // Error code 42005 still posts the id and opens the chat, but none of the
                    // local database updates from the success path run.
                    if (error instanceof RequestException && ((RequestException) error).getCode() == 42005) {
                        acceptedFriendId.postValue(userId);

                        RouteNavigator.openConversationWithUser(userId);
                    }
                    LogUtils.logInfo("acceptFriend fail : " + error.getMessage());
                });
    }

    /**
     * Only the subscription most recently stored in disposable is disposed, because every request
     * method overwrites that field.
     */
    public void cancelRequests() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Builds a temporary group locally, with no server call. It inserts the group, adds the
     * current user with flag true and each member with flag false, and saves a conversation and a
     * system hint message. It then starts a contact task for the group id, opens the conversation
     * and sets blockResult.
     */
    public void createTempGroup(ArrayList<String> memberList) {
        Group group = new Group();
        String name = buildGroupName(memberList);

        group.setGroupName(name);
        group.setTemporary(true);
        // The "temp" prefix plus the ClockSync time forms the id that also keys the members,
        // conversation, hint message and navigation below.
        group.setGroupId("temp" + ClockSync.getInstance().now());
        group.setIcon("");
        // The count is the member list size plus the current user added below.
        group.setTotalUser(memberList.size() + 1);

        DatabaseManager.getRecordDao().insert(group);
        DatabaseManager.getTagDao().addMember(group.getGroupId(), true, AppPreferences.getInstance().getNowUserId());
        for(String userId : memberList) {
            DatabaseManager.getTagDao().addMember(group.getGroupId(), false, userId);
        }

        Conversation conversation = new Conversation();
        conversation.setIcon("");
        conversation.setMessageId(group.getGroupId());
        conversation.setName(group.getGroupName());
        conversation.setMessageType(2);
        conversation.setTimestamp(ClockSync.getInstance().now());
        conversation.setUnread(0);
        // The conversation preview and the system message below use the same hint string.
        conversation.setContent(ResourceUtils.getStringById(R.string.contact_message_list_room_hint));
        DatabaseManager.getAvatarDao().save(conversation);

        AgencyRouter.startContactTaskForName(group.getGroupId());

        GroupMessage message = MessageHelper.createGroupMessageNow(group.getGroupId());
        message.setType(MsgType.SYS_TEXT);
        message.setContent(ResourceUtils.getStringById(R.string.contact_message_list_room_hint));
        DatabaseManager.getLogDao().insert(message);
        DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());

        RouteNavigator.openConversationWithUsers(group.getGroupId(), name, "", memberList);

        // setValue, unlike postValue, delivers immediately and must be called on the main thread.
        blockResult.setValue(true);
    }

    /**
     * 关注用户
     *
     * @param owner 生命周期所有者
     * @param userId 被关注用户
     */
    @SuppressLint("CheckResult")
    public void followFriend(LifecycleOwner owner, String userId) {
        // Binds a ContactWorkerProvider to the given lifecycle owner and observes the work for
        // userId. The outcome comes back through FollowResultListener to onFollowResult.
        ContactWorkerProvider provider = ContactWorkerProvider.newInstance(owner);
        provider.observeWorkStatus(new FollowResultListener(this, userId),
                userId, true);
    }

    /**
     * Uses no result transformer and checks isSuccess itself; on failure it only logs, so
     * addressBookShare keeps its previous value.
     */
    public void loadAddressBookShare() {
        disposable = ContactApiHolder.getContactApi().getShareInfo("address_book")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    if (response.isSuccess()) {
                        Share share = response.getData();
                        addressBookShare.postValue(share.default_);
                    }
                }, error -> {
                    LogUtils.logInfo(error.getMessage());
                });
    }

    /**
     * Shows the success toast only when the follow flag is true; otherwise it posts an empty
     * string instead of the id.
     */
    public void onFollowResult(String userId, boolean actionFollow) {
        if (actionFollow) {
            ToastUtils.showRes(R.string.follow_success_tip);
        }
        followedUserId.postValue(actionFollow ? userId : "");
    }
}
