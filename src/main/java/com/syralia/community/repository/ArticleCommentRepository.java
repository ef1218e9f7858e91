/*
 * Loads paged comments for one article from the network, saves them in the local comment table,
 * and publishes each state through a LiveData. The map of offsets remembers the next page per
 * article. A missing, empty or "0" offset means the first page. loadComments either emits the
 * stored rows at once or starts a fetch. On a successful fetch, a first page clears the stored
 * comments before saving. Then the whole stored list for the article is read back from the
 * database and emitted, not just the new page.
 */
package com.syralia.community.repository;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.syralia.base.bean.QueryResult;
import com.syralia.community.bean.response.ResponseArticleCommentList;
import com.syralia.database.bean.ArticleComment;
import com.syralia.database.DatabaseManager;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.community.api2.CommunityApiHolder;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ArticleCommentRepository {

    public static final String TAG = "ArticleCommentLis";

    /**
     * Last offset the server returned, keyed by article id. getOffset reads a missing or empty
     * entry as "0", so an article never loaded starts on the first page.
     */
    private Map<Long, String> offsets = new HashMap<>();

    /**
     * Runs the request on the io scheduler and delivers results on the main thread, so setValue is
     * legal in the success path. A result that is not successful returns without posting anything,
     * so observers get no state for that request.
     */
    private void loadCommentList(MutableLiveData<Resource<List<ArticleComment>>> liveData, final long articleId) {
        CommunityApiHolder.getApi().getArticleCommentList(articleId, getOffset(articleId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).timeout(20, TimeUnit.SECONDS)
                .subscribe(new Consumer<QueryResult<ResponseArticleCommentList>>() {
                    @Override
                    public void accept(QueryResult<ResponseArticleCommentList> result) throws Exception {
                        if (!result.isSuccess()) {
                            return;
                        }
                        ResponseArticleCommentList data = result.getData();
                        if (data != null) {
                            List<ArticleComment> comments = buildComments(articleId, data);
                            // buildComments always returns a list, never null, so in practice only
                            // an empty page reaches this branch.
                            if (comments == null || comments.isEmpty()) {
                                liveData.setValue(com.syralia.base.mvvm.network.Resource.loadMoreEndWithTime(articleId));
                            } else {
                                // The offset has not yet been replaced by the one in this
                                // response, so this tests the offset the request was sent with.
                                // Deleting here lets a first page replace the old rows instead of
                                // adding to them.
                                if (ArticleCommentRepository.this.isFirstPage(articleId)) {
                                    DatabaseManager.getSessionDao().deleteCommentsByArticleId(articleId);
                                }
                                liveData.setValue(com.syralia.base.mvvm.network.Resource.loadMoreCompleteWithTime(articleId));
                                DatabaseManager.getSessionDao().saveComments(comments);
                                if (ArticleCommentRepository.this.isFirstPage(articleId)) {
                                    // The value is read back from the database, so it holds every
                                    // page saved so far for the article and not only the new
                                    // comments.
                                    liveData.setValue(com.syralia.base.mvvm.network.Resource.firstSuccessWithTime(DatabaseManager.getSessionDao().queryCommentsByArticleId(articleId), articleId));
                                } else {
                                    liveData.setValue(com.syralia.base.mvvm.network.Resource.successWithTime(DatabaseManager.getSessionDao().queryCommentsByArticleId(articleId), articleId));
                                }
                            }
                            // An offset of "0" from the server ends paging. The flag is posted
                            // after the data, and storing "0" then makes isFirstPage true again,
                            // so the next fetch clears the table.
                            if ("0".equals(data.getOffset())) {
                                liveData.setValue(com.syralia.base.mvvm.network.Resource.loadMoreEndWithTime(articleId));
                            }
                            setOffset(articleId, data.getOffset());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("loadArticleCommentList: ", throwable);
                        // timeout sits after observeOn, so a timeout error can arrive off the main
                        // thread. Hopping back to the main thread keeps setValue legal.
                        Observable.just(throwable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                liveData.setValue(com.syralia.base.mvvm.network.Resource.errorWithTime(throwable.getLocalizedMessage(), null, articleId));
                            }
                        });
                    }
                });
    }

    private List<ArticleComment> getCachedComments(long articleId) {
        return DatabaseManager.getSessionDao().queryCommentsByArticleId(articleId);
    }

    /**
     * Hot comments come first and get type 2; ordinary ones get type 0, and every comment is
     * stamped with the article id. Example: 2 hots and 3 comments give a list of 5 whose first two
     * have type 2. Stored types are reset only when the page has hot comments.
     */
    private List<ArticleComment> buildComments(long articleId, ResponseArticleCommentList data) {
        List<ArticleComment> datas = new ArrayList<>();
        if (data.getHots() != null && !data.getHots().isEmpty()) {
            DatabaseManager.getSessionDao().resetCommentTypes(articleId);
            for (ArticleComment comment : data.getHots()) {
                comment.setArticleId(articleId);
                comment.setType(2);
            }
            datas.addAll(data.getHots());
        }
        if (data.getComments() != null && !data.getComments().isEmpty()) {
            for (ArticleComment comment : data.getComments()) {
                comment.setArticleId(articleId);
                comment.setType(0);
            }
            datas.addAll(data.getComments());
        }
        return datas;
    }


    public String getOffset(long articleId) {
        String offset = offsets.get(articleId);
        return TextUtils.isEmpty(offset) ? "0" : offset;
    }

    public boolean isFirstPage(long articleId) {
        return "0".equals(getOffset(articleId));
    }

    /**
     * Each call returns a new LiveData. With fetch false, the cached rows are set before
     * returning. With fetch true, a non-empty offset replaces the stored one, while an empty
     * offset keeps it, so paging continues from the last response.
     */
    public LiveData<Resource<List<ArticleComment>>> loadComments(final long articleId, String offset, boolean fetch) {
        MutableLiveData<com.syralia.base.mvvm.network.Resource<List<ArticleComment>>> liveData = new MutableLiveData<>();
        if (fetch) {
            if (!TextUtils.isEmpty(offset)) {
                setOffset(articleId, offset);
            }
            loadCommentList(liveData, articleId);
        } else {
            liveData.setValue(com.syralia.base.mvvm.network.Resource.successWithTime(getCachedComments(articleId), articleId));
        }
        return liveData;
    }

    public void setOffset(long articleId, String offset) {
        offsets.put(articleId, offset);
    }
}
