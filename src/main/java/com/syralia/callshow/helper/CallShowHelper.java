/*
 * Manages call-show records, each holding a video, an image, an extracted ringtone audio and an
 * optional friend list, through DatabaseManager DAOs. It separates one general show, returned by
 * getUnusedCallShow, from friend-specific shows, returned by getUsedCallShows. The
 * friend-assignment methods first strip a friend from any other specific show, then append them to
 * the target show or create it, and updateRelativeFriends deletes any show whose friend list
 * becomes empty. The saving paths build a CallShow, attach an audio path extracted from the local
 * video, and go through setCurrentCallShow, which also turns the feature on in preferences. A
 * lazily created singleton holds the DAOs until release clears them.
 */
package com.syralia.callshow.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.StorageFileUtils;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.callshow.R;
import com.syralia.callshow.bean.response.DefaultCallshowResponse;
import com.syralia.database.CallShowDatabase;
import com.syralia.database.ContactManager;
import com.syralia.database.DatabaseManager;
import com.syralia.database.UserRepository;
import com.syralia.database.bean.CallShow;
import com.syralia.database.bean.User;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.media.manager.CacheKeyUtils;
import com.syralia.media.preview.AudioExtractor;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallShowHelper {

    /**
     * DAO handles are fetched once in the constructor and read by every public method, so they
     * stay null after release until getInstance builds a new helper.
     */
    private CallShowDatabase callShowDao;
    private UserRepository userDao;
    private ContactManager contactDao;
    /**
     * Preference key template filled with the current user id, e.g. user "42" gives
     * "default_callshow_42", so the default-show flag is tracked per user.
     */
    private static final String DEFAULT_CALLSHOW_KEY_FORMAT = "default_callshow_%s";

    private static CallShowHelper instance;
    private static final String TAG = "CallShowHelper";
    private CallShowHelper(){
        callShowDao = DatabaseManager.getNoticeDao();
        userDao = DatabaseManager.getUserRepository();
        contactDao= DatabaseManager.getContactDao();
    }

    /**
     * Lazily builds the shared helper; the second null check inside the lock stops two racing
     * first callers from each constructing one.
     */
    public static CallShowHelper getInstance() {
        if (instance == null) {
            synchronized (CallShowHelper.class) {
                if (instance == null) {
                    instance = new CallShowHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the DAOs and the singleton so the next getInstance re-fetches DAOs from
     * DatabaseManager; a helper reference a caller kept past this call has null DAOs.
     */
    public void release(){
        callShowDao = null;
        userDao = null;
        contactDao = null;
        instance = null;
    }
    public List<CallShow> getAllCallShows() {
        return callShowDao.getAllCallShows();
    }

    /**
     * Resolves which show plays for a caller: the first specific show whose friend list holds
     * userId, else the general show. Returns null when the store is empty or userId is null, and
     * goes straight to the general show when no specific shows exist.
     */
    public CallShow findCallShowForUser(String userId){
        List<CallShow> allCallShows= callShowDao.getAllCallShows();
        if (allCallShows == null || allCallShows.size() == 0||userId==null){
            return null;
        }
        List<CallShow> showList=callShowDao.getUsedCallShows();
        if (showList==null||showList.size()<=0){
            return callShowDao.getUnusedCallShow();
        }
        for (int i=0;i<showList.size();i++){
            CallShow showItem=showList.get(i);
            List<String> strings=getFriendIds(showItem);
            boolean invalid= strings.contains(userId);
            if (invalid){
                return showItem;
            }
        }
        return callShowDao.getUnusedCallShow();
    }

    public CallShow getCurrentCallShow() {
        return callShowDao.getUnusedCallShow();
    }

    public List<CallShow> getCallShowHistory() {
        return callShowDao.getUsedCallShowsSorted();
    }

    public CallShow getCallShowById(long id) {
        return callShowDao.getUsedCallShowById(id);
    }
    /**
     * Deletes every specific show in one batch; the general show stays in place.
     */
    public void deleteCallShowList(){
        List<CallShow> showList=callShowDao.getUsedCallShows();
        if (showList!=null&&showList.size()>0){
            callShowDao.deleteCallShows(showList);
        }

    }
    /**
     * Same scan as findCallShowForUser but with no fallback, giving null when no specific show
     * lists userId.
     */
    private CallShow findCallShowByUserId(String userId){
        List<CallShow> showList=callShowDao.getUsedCallShows();
        if (showList!=null&&showList.size()>0){
            CallShow existingShow=null;
            for (int i=0;i<showList.size();i++) {
                CallShow show = showList.get(i);
                List<String> ids = getFriendIds(show);
                boolean contains = ids.contains(userId);
                if (contains) {
                    existingShow = show;
                    break;
                }
            }
            return  existingShow;
        }else {
            return null;
        }
    }

    /**
     * Flattens a show's friends into their user ids for contains checks; a null or empty friend
     * list yields an empty list rather than null.
     */
    private ArrayList<String> getFriendIds(CallShow showItem){
        ArrayList<String> ids=new ArrayList<>();
        List<User> friends=showItem.getRelativeFriends();
        if (friends!=null&&friends.size()>0){
            for (User user:friends){
                ids.add(user.getUserId());
            }
        }
        return  ids;
    }
    /**
     * Friends are removed from every specific show first, so they end up only in this one. If the
     * show is not stored yet, a specific copy holding just these friends is saved. Otherwise the
     * friends are appended to the stored copy, and the missing audio path is filled before the
     * update. existingShow is read after the removal step.
     */
    public void addFriendsToCallShow(CallShow showItem, List<User> friends) {
        if (friends == null || friends.size() == 0 || showItem == null) {
            return;
        }

        removeUsersFromCallShows(friends);
        CallShow existingShow = callShowDao.getUsedCallShowById(showItem.getId());
        if (existingShow == null) {
            setCurrentCallShow(copyAsSpecific(showItem, friends));
        } else if (existingShow.getId() == showItem.getId()) {
            List<User> oldFriends = existingShow.getRelativeFriends();
            if (oldFriends != null) {
                oldFriends.addAll(friends);
            }
            existingShow.setRelativeFriends(oldFriends);
            fillAudioFilePath(existingShow);
            callShowDao.updateCallShow(existingShow);
        }
    }

    /**
     * Single-friend variant of addFriendsToCallShow: the user is loaded by id and removed from the
     * specific show that held them, which is deleted if that leaves it empty. The user is then
     * appended to the stored target or saved into a new specific copy.
     */
    public void addFriendToCallShow(String userId,CallShow showItem){
        User user=userDao.findUser(userId);
        List<User> users=new ArrayList<>();
        users.add(user);
        CallShow priorCallShow=findCallShowByUserId(userId);
        if (priorCallShow!=null){
            List<User> oldFriends=priorCallShow.getRelativeFriends();
            if (oldFriends!=null&&oldFriends.size()>0){
                List<String> userIds=getFriendIds(priorCallShow);
                boolean contains = userIds.contains(user.getUserId());
                if (oldFriends!=null&&oldFriends.size()>0&&contains){
                    removeUserById(oldFriends,user.getUserId());
                    updateRelativeFriends(priorCallShow,oldFriends);
                }
            }
        }
        // Read after the removal above, so if the prior show was this one, the list seen here
        // already lacks the user and the append does not duplicate them; if that removal deleted
        // it, a fresh copy is created.
        CallShow existingShow = callShowDao.getUsedCallShowById(showItem.getId());
        if (existingShow == null) {
            setCurrentCallShow(copyAsSpecific(showItem, users));
        } else  {
            List<User> oldFriends = existingShow.getRelativeFriends();
            if (oldFriends != null) {
                oldFriends.addAll(users);
            }
            existingShow.setRelativeFriends(oldFriends);
            fillAudioFilePath(existingShow);
            callShowDao.updateCallShow(existingShow);
        }

    }

    /**
     * Removes only the first entry whose id equals userId, through the iterator so the list
     * changes in place; returns whether a match was found.
     */
    private boolean removeUserById(List<User> userIds,String userId){
        boolean removed=false;
        if (userIds==null||userIds.size()==0){
            return false;
        }
        Iterator<User> iterator= userIds.iterator();
        while (iterator.hasNext()){
            User user=iterator.next();
            if (userId.equals(user.getUserId())){
                iterator.remove();
                removed=true;
                break;
            }
        }
        return removed;
    }
    /**
     * Runs removeFriendFromShows for each friend against one snapshot of the specific shows taken
     * here.
     */
    private void removeUsersFromCallShows(List<User> friends) {
        if (friends == null || friends.size() == 0) {
            return;
        }

        List<CallShow> showList = callShowDao.getUsedCallShows();
        if (showList != null && showList.size() != 0) {
            for (int i = 0; i < friends.size(); i++) {
                removeFriendFromShows(showList, friends.get(i));
            }
        }
    }

    /**
     * Stops at the first show holding the friend, relying on a friend appearing in at most one
     * specific show, which the add methods keep by removing before appending.
     */
    private boolean removeFriendFromShows(List<CallShow> showList, User friend) {
        boolean removed = false;
        for (int i = 0; i < showList.size(); i++) {
            CallShow showItem = showList.get(i);
            List<User> relativeFriends = showItem.getRelativeFriends();
            List<String> userIds = getFriendIds(showItem);
            if (relativeFriends != null && relativeFriends.size() > 0 && userIds.contains(friend.getUserId())) {
                removeUserById(relativeFriends, friend.getUserId());
                // Persists the shortened list, or deletes the show when this was its last friend.
                updateRelativeFriends(showItem, relativeFriends);
                removed = true;
                break;
            }
        }
        return removed;
    }
    /**
     * Saving a non-specific show also sets the "call_show_is_open" preference to true; saving a
     * specific show leaves that preference unchanged.
     */
    public void setCurrentCallShow(CallShow callShow) {
        callShowDao.saveCallShow(callShow);
        if (callShow != null && !callShow.getIsSpecific()) {
            PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), "call_show_is_open", true);
        }
    }

    /**
     * Three cases against the stored general show. If none is stored, a general copy is saved. If
     * it has the same id, its fields are overwritten in place, friends cleared, video type set to
     * 0 and audio filled. If the id differs, the old show is deleted and a general copy of the new
     * one saved.
     */
    public void updateCurrentCallShow(CallShow callShow) {
        CallShow existingShow = callShowDao.getUnusedCallShow();
        if (existingShow == null) {
            setCurrentCallShow(copyAsGeneral(callShow));
        } else if (existingShow.getId() == callShow.getId()) {
            existingShow.setId(callShow.getId());
            existingShow.setImgUrl(callShow.getImgUrl());
            existingShow.setIsSpecific(false);
            existingShow.setName(callShow.getName());
            existingShow.setVideoUrl(callShow.getVideoUrl());
            existingShow.setVideoSize(callShow.getVideoSize());
            existingShow.setRelativeFriends(new ArrayList<>());
            existingShow.setVideoType(0);
            fillAudioFilePath(existingShow);
            callShowDao.updateCallShow(existingShow);
        } else if (existingShow.getId() != callShow.getId()) {
            callShowDao.deleteCallShow(existingShow);
            setCurrentCallShow(copyAsGeneral(callShow));
        }
    }

    // Removes the given call show from the database
    public void updateCallShow(CallShow callShow) {
        callShowDao.deleteCallShow(callShow);
    }

    /**
     * A null or empty list deletes the show instead of storing a specific show with no friends.
     */
    public void updateRelativeFriends(CallShow callShow, List<User> relativeFriends) {
        if (relativeFriends == null || relativeFriends.size() == 0) {
            callShowDao.deleteCallShow(callShow);
        } else {
            callShow.setRelativeFriends(relativeFriends);
            callShowDao.updateCallShow(callShow);
        }
    }

    /**
     * Walks every specific show, keeps only friends that still resolve as contacts, and replaces
     * each kept friend with a freshly loaded User from userDao. Shows whose rebuilt list is empty
     * are deleted by updateRelativeFriends. Returns true in every case.
     */
    public boolean refreshRelativeFriends() {
        List<CallShow> callShowList = callShowDao.getUsedCallShows();
        if (callShowList != null && callShowList.size() != 0) {
            for (int i = 0; i < callShowList.size(); i++) {
                CallShow callShowItem = callShowList.get(i);
                List<User> relativeFriends = callShowItem.getRelativeFriends();
                if (relativeFriends != null && relativeFriends.size() > 0) {
                    Iterator<User> friendIterator = relativeFriends.iterator();
                    ArrayList<User> updateUserList=new ArrayList<>();
                    while (friendIterator.hasNext()) {
                        User user = friendIterator.next();
                        // Drop friends that are no longer contacts
                        if (contactDao.loadDetachedContact(user.getUserId()) == null) {
                            friendIterator.remove();
                        }else {
                            updateUserList.add(userDao.findUser(user.getUserId()));
                        }
                    }
                    // Passes the rebuilt list, not the iterator-trimmed original, so the stored
                    // friends carry the reloaded user data.
                    updateRelativeFriends(callShowItem, updateUserList);
                }
            }
        }

        return true;
    }

    /**
     * Only fills an empty slot; an existing general show is not replaced here.
     */
    public void setDefaultCallShowIfNone(CallShow defaultCallShow) {
        CallShow callShow = callShowDao.getUnusedCallShow();
        if (callShow == null) {
            setCurrentCallShow(defaultCallShow);
        }
    }

    /**
     * Builds a general show pointing at the downloaded local video, extracts its audio into
     * audioFile, and replaces any stored general show with it. The audio path is set only when
     * extraction returned a file.
     */
    public void saveNetCallShow(File videoFile,File audioFile,DefaultCallshowResponse info){
        CallShow callShow = new CallShow.Builder()
                .withId(info.getId())
                .withIsSpecific(false)
                .withName(info.getName())
                .withVideoUrl(Uri.fromFile(videoFile).toString())
                .withImgUrl(info.getImgUrl())
                .withVideoSize(info.getVideoSize())
                .withUpdateTime(info.getUpdateTime())
                .withMd5(info.getMd5())
                .withVideoType(0)
                .build();
        LogUtils.logDebug("\u5728\u6dfb\u52a0\u7f51\u7edc\u901a\u8bdd\u79c0\u7684\u65f6\u5019\u5206\u79bb\u97f3\u9891");
        File audioResult = AudioExtractor.extractAudio(videoFile.getPath(), audioFile);
        LogUtils.logDebug("after \u7f51\u7edc\u5206\u79bb\u97f3\u9891");
        if (audioResult != null) {
            String path = audioResult.getPath();
            if (path != null) {
                callShow.setAudioFilePath(path);
            }
        }

        CallShow unCallShowDb=callShowDao.getUnusedCallShow();
        if (unCallShowDb!=null){
            callShowDao.deleteCallShow(unCallShowDb);
        }
        // The show is serialized to preferences as JSON before it is saved to the database.
        PrefsUtils.putDefaultString(BaseApplication.getAppContext(),"call_show_from_net_json", JsonUtils.toJson(callShow));
        setCurrentCallShow(callShow);
    }

    /**
     * Copies in the bundled default only when all three hold: this user's flag is unset, the DAO
     * reports the default missing, and no general show exists.
     */
    public void initDefaultCallShow(Context context) {
        boolean defaultHasSet = PrefsUtils.getDefaultBoolean(BaseApplication.getAppContext(), String.format(DEFAULT_CALLSHOW_KEY_FORMAT, AppPreferences.getInstance().getNowUserId()),false);
        boolean defaultIsMissing=callShowDao.isDefaultCallShowMissing();
        CallShow unUsedCallShow = callShowDao.getUnusedCallShow();
        if (!defaultHasSet&&defaultIsMissing&& unUsedCallShow == null) {
            LogUtils.logDebug("\u6761\u4ef6\u901a\u8fc7\uff0c\u8fdb\u5165\u63d2\u5165\u6b65\u9aa4");
            insertDefaultIncomeShow(context);

        }
    }

    /**
     * Checks the files of the current general show. A "file:" video URL becomes a path through
     * URL.getFile, and an http URL maps to its cache-key file in the call-show video directory.
     * Any other form leaves the video null, which counts as missing.
     */
    public void checkCallShowFiles(){
        try {
        CallShow cacheCallShow = CallShowHelper.getInstance().getCurrentCallShow();
        if (cacheCallShow == null) {
            return;
        }
        File audioFile=null;
        File videoFile=null;
        String audioFilePath=cacheCallShow.getAudioFilePath();
        String videoPath=cacheCallShow.getVideoUrl();
        if (!TextUtils.isEmpty(audioFilePath)){
            audioFile=new File(audioFilePath);
        }
        if (!TextUtils.isEmpty(videoPath)){
            if(videoPath.startsWith("file:")){
                URL url1=new URL(videoPath);
                videoFile=new File(url1.getFile());
            }else {
                if (videoPath.contains("http")){
                    videoFile=new File(SyraliaStorage.getCallShowVideoDirectory().getPath()+File.separator+CacheKeyUtils.buildCacheKey(videoPath));
                }
            }
        }
        boolean isAudioMissing = (audioFile!=null?(audioFile.exists()?false:true):true);
        boolean isLocalVideoMissing = (videoFile!=null?(videoFile.exists()?false:true):true);
        // If either file is missing, whichever file still exists is deleted and the record
        // removed. For example, a present video with its audio gone deletes the video and the
        // record.
        if (isAudioMissing||isLocalVideoMissing) {
            if(videoFile!=null&&videoFile.exists()){
                LogUtils.logDebug("\u89c6\u9891\u51fa\u95ee\u9898\u4e86\uff0cdelete");
                videoFile.delete();
            }
            if (audioFile!=null&&audioFile.exists()) {
                LogUtils.logDebug("\u97f3\u9891\u51fa\u95ee\u9898\u4e86\uff0cdelete");
                audioFile.delete();
            }
            CallShowHelper.getInstance().updateCallShow(cacheCallShow);
        }else{
            LogUtils.logDebug("\u68c0\u67e5\u6ca1\u95ee\u9898");
        }
        }catch(Exception e){
            LogUtils.logDebug("\u68c0\u67e5\u5230\u5f02\u5e38\uff1a"+e.getMessage());
        }

    }

    /**
     * Copies the bundled raw video into the call-show directory and extracts its audio into the
     * ringtone directory. It then marks this user's default flag true and saves the result as the
     * general show with id -2 and video type 1.
     */
    public void insertDefaultIncomeShow(Context context){
        boolean statusOk=false;
        int repeatCount=0;
        File videoFile=new File(SyraliaStorage.getCallShowVideoDirectory().getPath()+File.separator+"default_income_show.mp4");

        // Copy the bundled default video, retrying a few times on failure
        while (!statusOk){
            boolean coverSuccess= StorageFileUtils.copyRawResource(context, R.raw.incomingshowdefault2,"default_income_show.mp4",SyraliaStorage.getCallShowVideoDirectory().getPath());
           if (coverSuccess) {
               statusOk=true;
               LogUtils.logDebug("\u4e00\u6b21\u5c31\u6210\u529f\u4e86-\u89c6\u9891");
           }else {
               // The copy is tried at most four times. Failures at repeatCount 0, 1 and 2 each
               // increment it, and the fourth failure sees 3, clears the flag, deletes any partial
               // file and returns without saving.
               if (repeatCount>=3){
                   LogUtils.logDebug("\u5199\u5165video\u4e00\u76f4\u4e0d\u884c");
                   PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), String.format(DEFAULT_CALLSHOW_KEY_FORMAT, AppPreferences.getInstance().getNowUserId()),false);
                   videoFile.delete();
                   return;
               }else {
                   LogUtils.logDebug("\u91cd\u8bd5\u5199\u5165video,repeatcount="+repeatCount);
                   repeatCount++;
               }
            }
        }
        CallShow callShow=new CallShow.Builder().withId(-2L)
                .withIsSpecific(false)
                .withName("")
                .withVideoUrl(Uri.fromFile(videoFile).toString())
                .withImgUrl("")
                .withVideoType(1)
                .build();

        LogUtils.logDebug("\u5206\u79bb\u97f3\u9891\u5916\u5c42");
        File audioFile=new File(SyraliaStorage.getRingtoneDirectory(),"default_income_show");
        File audioResult= AudioExtractor.extractAudio(videoFile.getPath(),audioFile);
        if (audioResult!=null){
            String audioPath = audioResult.getPath();
            LogUtils.logDebug("\u97f3\u9891\u5206\u79bb\u597d\u4e86,\u8bbe\u7f6epath="+audioPath);
            if (audioPath!=null) {
                callShow.setAudioFilePath(audioPath);
            }
        }
        // The flag is set only after the copy succeeded; if audio extraction fails, the show is
        // still saved, just without an audio path.
        PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), String.format(DEFAULT_CALLSHOW_KEY_FORMAT, AppPreferences.getInstance().getNowUserId()),true);
        setCurrentCallShow(callShow);
    }

    /**
     * Only fills an empty audio path, from the cached-audio lookup; an existing path is kept.
     */
    private void fillAudioFilePath(CallShow callShow) {
        if (callShow.getAudioFilePath() == null || callShow.getAudioFilePath().length() == 0) {
            String audioFilePath = getAudioFilePath(callShow);
            if (audioFilePath != null && audioFilePath.length() > 0) {
                callShow.setAudioFilePath(audioFilePath);
            }
        }
    }

    /**
     * The general copy keeps update time and md5 but drops friends; its audio path comes from the
     * cache lookup, not from the source show's own path.
     */
    private CallShow copyAsGeneral(CallShow CallShow) {
        CallShow newShow = new CallShow.Builder()
                .withId(CallShow.getId())
                .withImgUrl(CallShow.getImgUrl())
                .withIsSpecific(false)
                .withName(CallShow.getName())
                .withVideoUrl(CallShow.getVideoUrl())
                .withVideoSize(CallShow.getVideoSize())
                .withUpdateTime(CallShow.getUpdateTime())
                .withMd5(CallShow.getMd5())
                .build();
        String audioFilePath = getAudioFilePath(CallShow);
        if (audioFilePath != null) {
            newShow.setAudioFilePath(audioFilePath);
        }
        return newShow;
    }
    /**
     * The specific copy carries the given friends but no update time or md5.
     */
    private CallShow copyAsSpecific(CallShow CallShow, List<User> friends) {
        CallShow newShow = new CallShow.Builder()
                .withId(CallShow.getId())
                .withImgUrl(CallShow.getImgUrl())
                .withIsSpecific(true)
                .withRelativeFriends(friends)
                .withName(CallShow.getName())
                .withVideoUrl(CallShow.getVideoUrl())
                .withVideoSize(CallShow.getVideoSize())
                .build();
        String audioFilePath = getAudioFilePath(CallShow);
        if (audioFilePath != null) {
            newShow.setAudioFilePath(audioFilePath);
        }
        return newShow;
    }

    private static String getAudioFilePath(CallShow callShow) {
        File cachedAudioFile = getCachedAudioFile(callShow.getVideoUrl());
        String audioFilePath;
        if (cachedAudioFile != null) {
            audioFilePath = cachedAudioFile.getPath();
        } else {
            audioFilePath = null;
        }
        return audioFilePath;
    }

    /**
     * Audio lives in the ringtone directory under the same cache-key name as the video. It is
     * looked up only when the cached video exists and the key has no ".download" marker, and it is
     * extracted from the video the first time; otherwise null is returned.
     */
    private static File getCachedAudioFile(String url) {
        String audioFileNameIfDownloaded = CacheKeyUtils.buildCacheKey(url);
        File videoFileIfDownloaded = new File(SyraliaStorage.getCallShowVideoDirectory(), audioFileNameIfDownloaded);
        File audioFile = null;
        if (audioFileNameIfDownloaded != null && videoFileIfDownloaded.exists() && !audioFileNameIfDownloaded.contains(".download")) {
            audioFile = new File(SyraliaStorage.getRingtoneDirectory(), audioFileNameIfDownloaded);
            if (!audioFile.exists()) {
                audioFile = AudioExtractor.extractAudio(videoFileIfDownloaded.getPath(), audioFile);
            }
        }
        return audioFile;
    }

    public void clearCallShowCache(){
        callShowDao.clearCallShows();
    }

    /**
     * Deletes the general show if one is stored; specific shows are untouched.
     */
    public void removeCurrentCallShow(){
        CallShow unUsedCallShow = callShowDao.getUnusedCallShow();
        if (unUsedCallShow!=null){
            callShowDao.deleteCallShow(unUsedCallShow);
        }
    }
}
