/*
 * Loads the moments timeline. It serves the moments cached in the database at once and can then
 * fetch the page at the current offset from the server. The offset field is the paging cursor:
 * MomentPageConsumer advances it after each reply, a server offset of 0 marks the end, and
 * saveOffset with the constructor lets the cursor survive a restart. Outside secret mode, cached
 * lists are filtered to hide secret friends' moments and blocked likes and comments.
 */
package moment.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.syralia.base.BaseApplication;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.UserPreferences;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.DatabaseManager;
import com.syralia.moment.common.MomentPrefs;
import com.syralia.moment.api.MomentApi;
import com.syralia.moment.utils.MomentUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MomentRepository {
    public static final String TAG = "MomentListRepository";
    long offset = 0;

    public MomentRepository() {
        // The saved cursor is restored, and its key then removed, only when MomentPrefs accepts
        // both position keys as positive; otherwise paging starts at 0.
        if (MomentPrefs.hasPositiveValue("ITEM_LOCATION_POSITION", "ITEM_LOCATION_OFFSET")) {
            offset = UserPreferences.getDefaultLong(BaseApplication.getAppContext(), "MOMENT_MACHINE_DATA_OFFSET");
            MomentPrefs.removeKey("MOMENT_MACHINE_DATA_OFFSET");
        }
    }

    /**
     * 往服务器拉取更多数据，返回的 offset 为 0 时表示没有更多数据
     */
    private void fetchMoments(final MutableLiveData<Resource<List<Moment>>> liveData) {

        // Errors, including the 20-second timeout, are re-posted to the main thread before the
        // error Resource is set, because the timeout can signal from another thread and setValue
        // must run on the main thread.
        MomentApi.getMomentApi().getTimelinePage(offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(20, TimeUnit.SECONDS)
                .subscribe(new MomentPageConsumer(this, liveData), throwable -> Observable.just(throwable)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(throwable1 -> liveData.setValue(Resource.error(throwable1.getLocalizedMessage(), null))));
    }

    /**
     * For each moment, the stored comments and likes are deleted and replaced by the server's,
     * each stamped with the moment id, status 0 and looked-up nicknames. The moment then gets back
     * what the database now holds, with an empty result stored as null.
     */
    final void saveMomentsLocally(List<Moment> momentList) {
        if (momentList != null) {
            for (Moment moment : momentList) {
                DatabaseManager.momentCommentDao().deleteCommentsByMomentId(moment.getMomentId());
                if (moment.getComments() != null) {
                    for (MomentComment comment : moment.getComments()) {
                        comment.setMomentId(moment.getMomentId());
                        comment.setStatus(0);
                        comment.queryNickNameById();
                        comment.queryNickNameByReplyId();
                    }
                    DatabaseManager.momentCommentDao().saveComments(moment.getComments());
                }
                List<MomentComment> newComments = DatabaseManager.momentCommentDao().loadCommentsByMomentId(moment.getMomentId());
                moment.setComments(newComments == null || newComments.isEmpty() ? null : newComments);
                DatabaseManager.momentLikeDao().deleteLikesByMomentId(moment.getMomentId());
                if (moment.getLikes() != null) {
                    for (MomentLike like : moment.getLikes()) {
                        like.setMomentId(moment.getMomentId());
                        like.setStatus(0);
                        like.queryNickNameById();
                    }
                    DatabaseManager.momentLikeDao().saveLikes(moment.getLikes());
                }
                List<MomentLike> newLikes = DatabaseManager.momentLikeDao().queryLikesByMomentId(moment.getMomentId());
                moment.setLikes(newLikes == null || newLikes.isEmpty() ? null : newLikes);
            }
        }
    }

    final List<Moment> getCachedMoments() {
        return filterMoments(DatabaseManager.momentDao().loadCachedMoments());
    }

    /**
     * Outside secret mode the list is filtered in place and the same instance is returned, so
     * existing references see the change. In secret mode the input, even null, is returned
     * untouched.
     */
    public List<Moment> filterMoments(List<Moment> moments) {
        if (SecretModeHelper.isSecretModeOn()) {
            // 秘密模式下，展示所有数据
            return moments;
        } else if (moments == null || moments.isEmpty()) {
            return new ArrayList<>();
        } else {
            SecretModeHelper.loadSecretContactIds();
            // 非秘密模式下，隐藏秘密模式的数据
            Observable.fromIterable(moments)
                    .filter(new Predicate<Moment>() {
                        @Override
                        public boolean test(Moment moment) throws Exception {
                            return !moment.isSecretFriend();
                        }
                    })
                    .doOnNext(new Consumer<Moment>() {
                        @Override
                        public void accept(Moment moment) throws Exception {
                            MomentUtils.filterBlockedLikes(moment);
                            MomentUtils.filterBlockedComments(moment);
                        }
                    })
                    .toList()
                    .subscribe(new Consumer<List<Moment>>() {
                        @Override
                        public void accept(List<Moment> moments1) throws Exception {
                            // The chain is synchronous, so the input list is replaced before the
                            // return below; clearing it first keeps only the moments that passed
                            // the filter.
                            moments.clear();
                            moments.addAll(moments1);
                        }
                    });
            return moments;
        }
    }

    public long getOffset() {
        return offset;
    }

    /**
     * MomentSaveConsumer also reads this before the new offset is stored, so there it means the
     * page just received was requested from offset 0.
     */
    public boolean isFirstPage() {
        return 0 == offset;
    }

    /**
     * The returned LiveData already holds the cached moments. With needRefresh, an offset of -1
     * keeps the current cursor, any other value replaces it, and a fetch starts.
     */
    public LiveData<Resource<List<Moment>>> loadMoments(long offset, boolean needRefresh) {
        MutableLiveData<Resource<List<Moment>>> liveData = new MutableLiveData<>();
        liveData.setValue(Resource.success(getCachedMoments()));
        if (needRefresh) {
            if (offset != -1) {
                this.offset = offset;
            }
            fetchMoments(liveData);
        }
        return liveData;
    }

    /**
     * 保存当前拉取数据的游标进SharedPreference中，
     * 用以在中断消费后恢复消费位点。
     */
    public void saveOffset() {
        UserPreferences.putDefaultLong(BaseApplication.getAppContext(), "MOMENT_MACHINE_DATA_OFFSET", offset);
    }

    /**
     * Zero is ignored, so this cannot rewind the cursor to the first page; loadMoments with offset
     * 0 can.
     */
    public void setOffset(long offset) {
        if (0 != offset) {
            this.offset = offset;
        }
    }
}
