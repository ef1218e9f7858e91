/*
 * Drives the swipe-style match screen: it fetches batches of candidate mates, records pass and
 * like actions, and decides when to show tips or a mutual-match result. queryMatchMates builds a
 * request from the stored paging offset, the gender filter, the last known coordinates and the ids
 * the view already holds. It then zips the list call, the count call and an 800 ms timer, so a
 * batch arrives no sooner than that delay. In the normal flow openMatchPage runs first, because it
 * stores the coordinates and starts the first load. sendPass and sendLike then update counters in
 * MatchPreferences, which the tip helpers read, and call loadMoreIfNeeded to fetch further pages;
 * reload clears the offset so paging starts over.
 */
package com.syralia.community.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.MatchPreferences;
import com.syralia.community.R;
import com.syralia.community.bean.request.MatchListRequest;
import com.syralia.community.bean.request.MatchRequest;
import com.syralia.community.bean.response.ResponseLike;
import com.syralia.community.api.MatchApi;
import com.syralia.community.contract.MatchContract;
import com.syralia.community.mvp.ui.fragment.MatchFragment;
import com.syralia.community.mvp.ui.view.MatchSuccessDialog;
import com.syralia.community.mvp.ui.view.MatchTipsDialog;
import com.syralia.community.mvp.ui.view.swipe_manager.v2.MatchTipsType;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.MatchMate;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.MsgType;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchPresenter extends MvpContract.BasePresenter2<MatchApi, MatchContract.MatchView> implements MatchContract.MatchPresenter {
    private static final String TAG = MatchPresenter.class.getSimpleName();
    private Context context;
    /**
     * Paging cursor from the server. Null means the first page, and only a non-empty offset from a
     * successful response overwrites it.
     */
    private String offset;
    private CompositeDisposable disposables2;
    /**
     * Set after the first successful non-empty batch and never cleared here.
     */
    private boolean hasLoadedMatches;
    private RxLifeCycleProvider lifecycleProvider;
    /**
     * Counts location permission denials within one openMatchPage call; NO_PERMISSION is shown on
     * exactly the second denial.
     */
    int permissionDenials = 0;
    /**
     * Coordinates from the first valid location fix. They stay 0 until then, so a query sent
     * earlier carries 0,0.
     */
    private double latitude, longitude;
    /**
     * Static, so it is shared by every instance. It is true while a page load started by
     * loadMoreIfNeeded is pending, which stops a second load from starting. Only a response
     * carrying mates clears it, so after an empty or failed page load it stays true.
     */
    public static boolean autoLoading = false;
    /**
     * Only the first valid fix stores coordinates and starts a load. It is never reset, so a later
     * openMatchPage on the same presenter does not reload from a new fix.
     */
    private boolean locationReceived = false;

    /**
     * Minimum wait for each match query, and also the wait before the error path shows TRY_AGAIN.
     */
    private static final int DELAY_MILLIS = 800;

    /**
     * Set from outside through setMatchPaused. While it is true, the tip helpers show nothing, and
     * the album and avatar counters are reset.
     */
    private boolean matchPaused;

    public MatchPresenter(Context context, MatchContract.MatchView view, RxLifeCycleProvider lifecycleProvider) {
        // model and view
        super(new MatchApi(), view);
        this.context = context;
        hasLoadedMatches = false;
        this.lifecycleProvider = lifecycleProvider;
        disposables2 = new CompositeDisposable();

        // finally, clear upload avatar tags
        MatchPreferences.setUploadAvatar(false);
    }

    /**
     * Builds a new one-shot timer that emits once after DELAY_MILLIS. The zip and the error path
     * each subscribe to their own timer.
     */
    private Observable<Long> createDelay() {
        return Observable.timer(DELAY_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * Injects a horizontal drag from the screen centre through Instrumentation: a down, a move at
     * the start point, seven moves and an up. For a right swipe the moves reach centre +20, +120 …
     * +620 px between 20 and 50 ms after the down, and the up lands at +620 at 50 ms; a left swipe
     * mirrors these offsets. sendPointerSync cannot be called on the main thread, which is why
     * scheduleSwipe runs this from an io timer.
     */
    private void simulateSwipe(Context context, boolean isRight) {
        int startX = DensityUtil.getScreenWidth(context) / 2;
        int startY = DensityUtil.getScreenHeight(context) / 2;
        Instrumentation instrumentation = new Instrumentation();
        long downTime = SystemClock.uptimeMillis();
        instrumentation.sendPointerSync(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, startX, startY, 0));
        instrumentation.sendPointerSync(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_MOVE, startX, startY, 0));
        for (int i = 0; i < 7; i++) {
            // For i = 0..6 this gives times of down+20 to down+50 in 5 ms steps, and offsets of 20
            // to 620 px in 100 px steps.
            long moveTime = downTime + 20 + i * 5;
            int nextX = startX + (isRight ? (20 + i * 100) : (-20 - i * 100));
            instrumentation.sendPointerSync(MotionEvent.obtain(downTime, moveTime, MotionEvent.ACTION_MOVE, nextX, startY, 0));
        }
        long upTime = downTime + 20 + 5 * 6;
        int upX = startX + (isRight ? 620 : -620);
        instrumentation.sendPointerSync(MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_UP, upX, startY, 0));
    }

    /**
     * Starts preloading every image of each mate in the batch before the list goes to the view.
     */
    private void cacheImages(List<MatchMate> mates) {
        for (int i = 0; i < mates.size(); i++) {
            MatchMate result = mates.get(i);
            ImageLoader.preloadImages(context, result.getTotalImageArray());
        }
    }

    /**
     * Shows the REJECT_MATCH tip only when mate mode is on and matching is not paused. It is
     * checked after every like.
     */
    private void showRejectTipIfPaused() {
        if (MatchPreferences.isMateMode() && !isMatchPaused()) {
            view.showMatchTips(MatchTipsType.REJECT_MATCH);
        }
    }

    /**
     * Shows UPDATE_ALBUM at most once, because the album tag is set as soon as the count reaches
     * 10, whether or not the tip appeared. A pause or a visible tip resets the count to 0, so the
     * 10 actions must happen without those interruptions. Example: after 10 passes or likes, a
     * user with one image gets the tip; a user with three images does not, but the tag is still
     * set.
     */
    private void showAlbumTipIfNeeded() {
        if (MatchPreferences.hasAlbumTag()) {
            return;
        }

        if (MatchPreferences.isMateMode()) {
            return;
        }

        if (isMatchPaused() || MatchTipsDialog.isTipsVisible()) {
            MatchPreferences.setAlbumUpdateCount(0);
            return;
        }

        int count = MatchPreferences.getAlbumUpdateCount();

        if (count >= 10) {
            User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
            // A user who cannot be found counts as having zero images, so the tip is shown.
            int imgCount = user != null ? user.getTotalImageArray().size() : 0;
            if (imgCount <= 1) {
                view.showMatchTips(MatchTipsType.UPDATE_ALBUM);
            }
            MatchPreferences.setAlbumTag(true);
        }
    }

    /**
     * Saves the matched mate as a local user and writes a STRANGE_PAIRING message from that user
     * to the current account, using the pair_success text. The message seq comes from ClockSync's
     * unique id and is reused as the uuid string. After saving, the conversation is updated and a
     * change notification is sent. The account must exist, because its user id is read without a
     * check.
     */
    public void saveMutualMatch(MatchMate matchMate){
        User user = new User();
        user.setUserId(String.valueOf(matchMate.getUserId()));
        user.setNickName(matchMate.getNickName());
        user.setAvatar(matchMate.getAvatar());
        user.setGender(matchMate.getGender());
        DatabaseManager.getUserRepository().saveUser(user);
        Account account = DatabaseManager.getAccountDao().getAccount();
        UserMessage userMessage = new UserMessage();
        userMessage.setSeq(ClockSync.getInstance().nextUniqueId());
        userMessage.setUuid(String.valueOf(userMessage.getSeq()));
        userMessage.setFromUserId(String.valueOf(matchMate.getUserId()));
        userMessage.setFromUserAvatar(user.getAvatar());
        userMessage.setFromUserNickname(user.getNickName());
        userMessage.setTimestamp(ClockSync.getInstance().now());
        userMessage.setToUserId(account.getUserId());
        userMessage.setType(MsgType.STRANGE_PAIRING);
        userMessage.setContent(ResourceUtils.getStringById(R.string.pair_success));
        DatabaseManager.getUserMessageDao().saveIfNewer(userMessage);
        DatabaseManager.getAvatarDao().updateConversation(userMessage);
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.getUserMessageDao().resetDatabase(BaseApplication.getAppContext());
    }

    /**
     * Disposes and then empties the inherited disposables container.
     */
    public void clearSubscriptions() {
        disposables.dispose();
        disposables.clear();
    }

    public boolean isMatchPaused() {
        return matchPaused;
    }

    public boolean isHasLoadedMatches() {
        return hasLoadedMatches;
    }

    /**
     * LOADING is shown only for an explicit refresh; a background page load (false) leaves the
     * current status as it is.
     */
    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            view.showMatchStatus(MatchFragment.MatchStatus.LOADING);
        }
        queryMatchMates(autoRefresh);
    }

    /**
     * zip emits only after both calls succeed and at least 800 ms have passed; an error from
     * either call goes straight to the error handler. When autoRefresh is true, an empty or failed
     * result switches the view to TRY_AGAIN. A background page load with autoRefresh false fails
     * without changing the view.
     */
    @SuppressLint("CheckResult")
    public void queryMatchMates(boolean autoRefresh) {
        LogUtils.logDebug("请求接口-----queryMatchMate     +offset=" + offset + "      isfirstload=" + autoRefresh);
        MatchListRequest request = new MatchListRequest();
        if (offset != null) {
            request.setOffset(offset);
        }

        int gender = MatchPreferences.getMatchFilter();
        if (gender != 0) {
            request.setGender(gender);
        }

        request.setLatitude(latitude);
        request.setLongitude(longitude);

        // Ids the view already holds are sent as exclusions. A null or empty array leaves the
        // field off the request.
        Long[] ids = view.getMatchIds();
        if (ids != null && ids.length > 0) {
            request.setExcludeIds(ids);
        }

        Observable.zip(model.fetchMatchList(request), model.fetchMatchCount(),
                createDelay(),
                (matchMateQueryResult, matchCountQueryResult, aLong) -> {
                    // The count result is stored in MatchPreferences, and only the list result
                    // flows on to the subscriber.
                    MatchPreferences.setMatchLikeCount(matchCountQueryResult.getData());
                    return matchMateQueryResult;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilDestroy())
        .subscribe(mateQueryResult -> {
            // Runs on every response, successful or not, before the list is examined.
            showNoMoreIfEmpty();
            if (mateQueryResult.isSuccessNoHint()) {
                List<MatchMate> matchMates = mateQueryResult.getData().getList();
                String offset = mateQueryResult.getData().getOffset();
                if (matchMates != null && matchMates.size() > 0) {
                    this.view.showMatchStatus(MatchFragment.MatchStatus.RESULT);
                    hasLoadedMatches = true;
                    cacheImages(matchMates);
                    view.showRecommendList(matchMates);
                    autoLoading = false;
                } else {
                    //无数据
                    if (autoRefresh){
                        this.view.showMatchStatus(MatchFragment.MatchStatus.TRY_AGAIN);
                    }
                }
                // An empty offset keeps the previous cursor, so the next request reuses the last
                // page position.
                if (!TextUtils.isEmpty(offset)) {
                    this.offset = offset;
                }
            } else {
                //无数据
                if (autoRefresh) {
                    this.view.showMatchStatus(MatchFragment.MatchStatus.TRY_AGAIN);
                }

            }
        }, throwable -> {
            // Waits another DELAY_MILLIS before showing TRY_AGAIN, so a fast failure is not shown
            // at once.
            Observable<Long> timer = createDelay();
            timer.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(lifecycleProvider.bindUntilDestroy())
                    .subscribe(aLong -> {
                        if (autoRefresh) {
                            this.view.showMatchStatus(MatchFragment.MatchStatus.TRY_AGAIN);
                        }
                    });
        });
    }

    /**
     * “没有更多了”
     */
    public void showNoMoreIfEmpty() {
        // A like limit of 0 or below shows the empty state. This is checked after each response
        // and after each pass or like.
        if (MatchPreferences.getMatchLikeLimit() <= 0) {
            view.showEmptyMatch();
        }
    }

    /**
     * 加载更多
     */
    public void loadMoreIfNeeded() {
        // Fetches the next page when the view holds 10 or fewer cards and no page load is pending.
        // Example: at 10 cards a load starts with autoRefresh false; a second call before the
        // response arrives sees autoLoading and skips.
        int count = view.getMatchCount();
        if (count <= 10 && !autoLoading) {
            autoLoading = true;
            queryMatchMates(false);
        }
    }

    /**
     * 提示录制语音
     */
    public void showRecordTipIfNeeded() {
        // Shows the RECORD tip at most once, only outside mate mode and only while not paused. The
        // flag is set only when the tip actually shows, so a user who already has an audio
        // signature is checked again on the next call.
        if (MatchPreferences.isMatchAudioRecorded()) {
            return;
        }

        if (MatchPreferences.isMateMode()) {
            return;
        }

        if (isMatchPaused()) {
            return;
        }

        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        if (user != null && TextUtils.isEmpty(user.getAudioSignature())) {
            view.showMatchTips(MatchTipsType.RECORD);
            MatchPreferences.setMatchAudioRecorded(true);
        }
    }

    /**
     * Records a pass. Local counters, tips and paging are handled first; the response and any
     * error of the request are ignored, so the counters change even if the request fails.
     */
    public void sendPass(long matchId) {
        MatchPreferences.incrementMatchCount();
        if (!MatchPreferences.isMateMode()) {
            MatchPreferences.incrementAlbumUpdateCount();
        }
        // show no more if need
        showNoMoreIfEmpty();

        // show album tip
        showAlbumTipIfNeeded();

        // load more if need
        loadMoreIfNeeded();

        // 0 marks a pass, where sendLike sends 1.
        MatchRequest request = new MatchRequest(matchId, 0);
        model.likeMatch(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilDestroy()).subscribe(new Consumer<QueryResult<ResponseLike>>() {
            @Override
            public void accept(QueryResult<ResponseLike> likeQueryResult) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * like
     */
    public void sendLike(MatchMate matchMate) {
        // The counters are updated before any tip check, so the checks below see the new values.
        // Outside mate mode the avatar-check and album counts also go up.
        MatchPreferences.incrementMatchCount();

        MatchPreferences.decrementMatchLikeCount();

        if (!MatchPreferences.isMateMode()) {
            MatchPreferences.incrementAvatarCheckCount();
            MatchPreferences.incrementAlbumUpdateCount();
        }
        // show no more if need
        showNoMoreIfEmpty();

        // load more if need
        loadMoreIfNeeded();

        // show reject tip
        showRejectTipIfPaused();

        // show upload avatar tip
        showUploadAvatarTipIfNeeded();

        // show album tip
        showAlbumTipIfNeeded();

        // If the response reports both sides, the match is saved locally. The view then shows the
        // result, unless a MatchSuccessDialog is already showing; in that case the mate goes to
        // the match-mate table and event 140001 is posted. Errors are ignored.
        MatchRequest request = new MatchRequest(matchMate.getUserId(), 1);
        model.likeMatch(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilDestroy())
        .subscribe(new Consumer<QueryResult<ResponseLike>>() {
            @Override
            public void accept(QueryResult<ResponseLike> likeQueryResult) throws Exception {
                if (likeQueryResult.getData().isBothSides()) {
                    // save the mutual match
                    saveMutualMatch(matchMate);
                    if (!MatchSuccessDialog.isMatchShowing()) {
                        view.showMatchResult(matchMate);
                    } else {
                        DatabaseManager.getMatchMateDao().save(matchMate);
                        EventBusHelper.post(140001);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * 重新匹配
     */
    public void reload() {
        // Clearing the offset makes the next query start from the first page. setAutoRefresh(true)
        // then shows LOADING and lets an empty result show TRY_AGAIN.
        offset = null;
        setAutoRefresh(true);
    }

    /**
     * try open the match page
     *
     * @param activity the caller
     */
    @Override
    public void openMatchPage(Activity activity) {
        // Resets the denial counter for this attempt; locationReceived is not reset.
        permissionDenials = 0;
        LocationHelper.locate(activity, new LocationHelper.DetailedLocationCallback() {
            @Override
            public void onResult(boolean cn) {
                // LocationHelper hands a DetailedLocationCallback the result with coordinates instead.
            }

            @Override
            public void onResult(boolean success, double latitude, double longitude, String city) {
                // Invalid coordinates, and any fix after the first valid one, are ignored.
                if (LocationHelper.isValidCoordinate(latitude, longitude) && !locationReceived) {
                    MatchPresenter.this.latitude = latitude;
                    MatchPresenter.this.longitude = longitude;

                    view.setMatchEnabled(false);
                    setAutoRefresh(true);
                    locationReceived = true;
                }
            }

            @Override
            public void onPermissionDenied() {
                permissionDenials++;
                // Exactly the second denial enables matching and shows NO_PERMISSION; a third or
                // later denial changes nothing.
                if (permissionDenials == 2) {
                    view.setMatchEnabled(true);
                    view.showMatchStatus(MatchFragment.MatchStatus.NO_PERMISSION);
                }
            }
        });
    }

    public void setMatchPaused(boolean matchPaused) {
        this.matchPaused = matchPaused;
    }

    /**
     * simulate a touch to operate
     *
     * @param context the presenter context
     * @param isRight if is like
     */
    public void scheduleSwipe(final Context context, final boolean isRight) {
        // After 500 ms on an io thread, injects the simulated swipe. This subscription is not
        // bound to the lifecycle, and its errors are swallowed.
        Observable.timer(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                simulateSwipe(context, isRight);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Shows the match guide once, on first use.
     */
    public void showFirstTip() {
        // When the onboarding flag is not yet set, hides the tips and sets the flag; later calls
        // do nothing.
        boolean firstGuide = MatchPreferences.isMatchOnboarding();
        LogUtils.logDebug("tag="+firstGuide);
        if (!firstGuide) {
            view.hideMatchTips();
            MatchPreferences.setMatchOnboarding(true);
        }
    }

    /**
     * show upload avatar tips
     */
    public void showUploadAvatarTipIfNeeded() {

        // Outside mate mode, checks on every third avatar-check count (3, 6, 9 …) and shows
        // UPLOAD_AVATAR when the current user's avatar status is 1. A count of 0 never triggers
        // the check. A pause or a visible tip resets the count to 0.
        if (MatchPreferences.isMateMode()) {
            return;
        }

        if (isMatchPaused() || MatchTipsDialog.isTipsVisible()) {
            MatchPreferences.setAvatarCheckCount(0);
            return;
        }

        int lastTipCount = MatchPreferences.getAvatarCheckCount();

        if (lastTipCount != 0 && lastTipCount % 3 == 0) {
            User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
            boolean failed = user != null && user.getAvatarStatus() == 1;
            if (failed) {
                view.showMatchTips(MatchTipsType.UPLOAD_AVATAR);
            }
        }
    }

    /**
     * Appends the given mates to the view only the first time, then sets the tutor flag so later
     * calls skip.
     */
    public void showIntroList(List<MatchMate> mates) {
        if (!MatchPreferences.isMatchTutor()) {
            view.appendMatches(mates);
            MatchPreferences.setMatchTutor(true);
        }
    }
}
