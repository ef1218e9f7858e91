/*
 * Loads article feeds on its own, without BaseRepository. It keeps a single offset string shared
 * by all requests on the instance. refresh and refreshWithCallback first emit the cached rows,
 * then fetch if asked. A fetch clears the cache on a first page, saves the new articles, and emits
 * the whole cached list read back from the database. After each successful response the offset
 * becomes the server's value, and "0" or "-1" counts as a first page.
 */
package com.syralia.community.repository;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.community.api2.CommunityApiHolder;
import com.syralia.community.bean.request.ArticleListRequest;
import com.syralia.community.bean.response.ArticleListResponse;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.LoadCallback;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ArticleRepository {


    public static final String TAG = "ArticleListRepository";
    /**
     * Shared by both fetch paths and by isFirstPage, so two requests in flight on one instance
     * read and write the same value.
     */
    private String offset = "0";
    /**
     * Grows with each loadByArticleId call and is never cleared.
     */
    private List<Long> articleIds =new ArrayList<>();

    public ArticleRepository(String offset) {
        this.offset = offset;
    }

    public ArticleRepository() {
        this("0");
    }

    /**
     * Uses the recommended endpoint with the current location. The rows are cached under pageType
     * as the first key, with list fixed at 0.
     */
    private void fetchArticles(MutableLiveData<com.syralia.base.mvvm.network.Resource<List<Article>>> liveData, int pageType) {
        String[] coordinates = LocationHelper.getLastKnownCoordinates();
        ArticleListRequest request = new ArticleListRequest();
        request.setOffset(offset);
        request.setLatitude(coordinates[0]);
        request.setLongitude(coordinates[1]);
        Observable<QueryResult<ArticleListResponse>> observable = CommunityApiHolder.getApi().getRecommendedArticles(request);
        subscribeArticles(observable, liveData, pageType, 0, null);
    }

    /**
     * The cache keys are swapped here: 0 is the first key and pageType is the list. Example:
     * pageType 3 deletes rows by (0, 3), saves with cache type 3 and queries (0, 3). This matches
     * getCachedArticles(0, pageType) in refreshWithCallback.
     */
    private void fetchArticlesWithCallback(MutableLiveData<com.syralia.base.mvvm.network.Resource<List<Article>>> liveData, int pageType, LoadCallback listener) {
        Observable<QueryResult<ArticleListResponse>> observable = CommunityApiHolder.getApi().getArticleListByMenu(pageType, offset);
        subscribeArticles(observable, liveData, 0, pageType, listener);
    }

    @SuppressLint("CheckResult")
    private void subscribeArticles(Observable<QueryResult<ArticleListResponse>> observable, MutableLiveData<com.syralia.base.mvvm.network.Resource<List<Article>>> liveData, int pageType, int list, LoadCallback listener) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).timeout(20, TimeUnit.SECONDS)
                .subscribe(new Consumer<QueryResult<ArticleListResponse>>() {
                    @Override
                    public void accept(QueryResult<ArticleListResponse> response) throws Exception {
                        if (!response.isSuccess()) {
                            // The numeric response code becomes the error message. The offset is
                            // left unchanged, so a retry asks for the same page.
                            liveData.setValue(com.syralia.base.mvvm.network.Resource.error(String.valueOf(response.getCode()), null));
                            if (listener != null) {
                                listener.onFailure();
                            }
                            return;
                        }
                        ArticleListResponse data = response.getData();
                        if (data != null) {
                            // Checked before the offset is updated, so it reflects the offset of
                            // this request. The delete runs even when the page turns out empty,
                            // which leaves an empty cache for that key.
                            if (ArticleRepository.this.isFirstPage()) {
                                DatabaseManager.getFileDao().deleteArticlesByType(pageType, list);
                            }
                            if (data.getArticles() == null || data.getArticles().isEmpty()) {
                                liveData.setValue(com.syralia.base.mvvm.network.Resource.loadMoreEnd());
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            } else {
                                // Runs synchronously on this thread, so the comments are already
                                // marked as type 2 when the articles are saved.
                                ArticleRepository.this.setCommentTypes(data);
                                liveData.setValue(com.syralia.base.mvvm.network.Resource.loadMoreComplete());
                                DatabaseManager.getFileDao().saveArticlesWithCacheType(data.getArticles(),list);
                                if (ArticleRepository.this.isFirstPage()) {
                                    liveData.setValue(com.syralia.base.mvvm.network.Resource.firstSuccess(DatabaseManager.getFileDao().queryArticles(pageType, list)));
                                } else {
                                    liveData.setValue(com.syralia.base.mvvm.network.Resource.success(DatabaseManager.getFileDao().queryArticles(pageType, list)));
                                }
                                if(listener!=null){
                                    listener.onSuccess();
                                }
                                // Only the callback path can pass a non-zero list, and only when
                                // its pageType is non-zero.
                                if (list!=0){
                                    DatabaseManager.getFileDao().notifyArticleChange(BaseApplication.getAppContext());
                                }

                            }
                            // An empty page that also carries offset "0" passes through both end
                            // branches, so the state and onFinish are issued again.
                            if ("0".equals(data.getOffset())) {
                                liveData.setValue(com.syralia.base.mvvm.network.Resource.loadMoreEnd());
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                            offset = data.getOffset();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The timeout is applied after observeOn, so its error may arrive off the
                        // main thread. Posting back first keeps setValue and the listener on the
                        // main thread.
                        Observable.just(throwable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.logError("请求接口以刷新围观列表出错: ", throwable);
                                liveData.setValue(com.syralia.base.mvvm.network.Resource.error(throwable.getLocalizedMessage(), null));
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        });
                    }
                });
    }

    private List<Article> getCachedArticles(int pageType,int list) {
        // Reads the cache for the pageType and list passed in.
        return DatabaseManager.getFileDao().queryArticles(pageType,list);
    }

    /**
     * Changes the response objects in place. It flattens the comments of every article that has
     * any and sets each one to type 2. Errors are only logged, and the articles are still saved.
     */
    private void setCommentTypes(ArticleListResponse data) {
        Observable.fromIterable(data.getArticles()).filter(new Predicate<Article>() {
            @Override
            public boolean test(Article article) throws Exception {
                return article.getComments() != null && !article.getComments().isEmpty();
            }
        }).flatMap(new Function<Article, ObservableSource<ArticleComment>>() {
            @Override
            public ObservableSource<ArticleComment> apply(Article article) throws Exception {
                return Observable.fromIterable(article.getComments());
            }
        }).subscribe(new Consumer<ArticleComment>() {
            @Override
            public void accept(ArticleComment comment) throws Exception {
                comment.setType(2);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.logError("更新评论类型失败: ", throwable);
            }
        });
    }

    public String getOffset() {
        return offset;
    }

    /**
     * Both "0" and "-1" select the first-page path, which clears the cache before saving.
     */
    public boolean isFirstPage() {
        return "0".equals(offset) || "-1".equals(offset);
    }

    /**
     * The cached rows for (pageType, 0) are set before any fetch, so observers first see the cache
     * and then the fetched states. An empty offset keeps the stored one.
     */
    public LiveData<Resource<List<Article>>> refresh(String offset, int pageType, boolean fetch) {
        MutableLiveData<com.syralia.base.mvvm.network.Resource<List<Article>>> liveData = new MutableLiveData<>();
        liveData.setValue(com.syralia.base.mvvm.network.Resource.success(getCachedArticles(pageType,0)));
        if (fetch) {
            if (!TextUtils.isEmpty(offset)) {
                this.offset = offset;
            }
            fetchArticles(liveData, pageType);
        }
        return liveData;
    }

    /**
     * Reads only the list-0 partition, leaving out every id passed to this method so far.
     */
    public LiveData<Resource<List<Article>>> loadByArticleId(long articleId) {
        if (!articleIds.contains(articleId)) {
            articleIds.add(articleId);
        }
        MutableLiveData<com.syralia.base.mvvm.network.Resource<List<Article>>> liveData = new MutableLiveData<>();
        liveData.setValue(com.syralia.base.mvvm.network.Resource.success(DatabaseManager.getFileDao().queryArticlesExcluding(0,articleIds)));
        return liveData;
    }

    public LiveData<Resource<List<Article>>> refreshWithCallback(String offset, boolean fetch,int pageType, LoadCallback listener) {
        MutableLiveData<com.syralia.base.mvvm.network.Resource<List<Article>>> liveData = new MutableLiveData<>();
        liveData.setValue(com.syralia.base.mvvm.network.Resource.success(getCachedArticles(0,pageType)));
        if (fetch) {
            if (!TextUtils.isEmpty(offset)) {
                this.offset = offset;
            }
            fetchArticlesWithCallback(liveData, pageType, listener);
        }
        return liveData;
    }

    /**
     * Reads from the chat store rather than the file cache, and makes no network call.
     */
    public LiveData<Resource<List<Article>>> getArticleById(long id) {
        MutableLiveData<com.syralia.base.mvvm.network.Resource<List<Article>>> liveData = new MutableLiveData<>();
        liveData.setValue(com.syralia.base.mvvm.network.Resource.success(DatabaseManager.getChatStore().getRecommendArticles(id)));
        return liveData;
    }

    /**
     * Ignores empty and "0". A reset to the first page has to go through refresh or
     * refreshWithCallback, where a non-empty "0" is accepted.
     */
    public void setOffset(String offset) {
        if (!TextUtils.isEmpty(offset) && !"0".equals(offset)) {
            this.offset = offset;
        }
    }
}
