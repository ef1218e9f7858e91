/*
 * Supplies the request, cache and cursor hooks that BaseRepository calls for an article feed.
 * listType picks the endpoint and the cache partition. page and groupId narrow the cache queries.
 * All three are set through setters and default to 0. The outcome hooks are empty here, so
 * subclasses can react to success, error or an empty result.
 */
package com.syralia.community.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.repository.BaseRepository;
import com.syralia.community.api2.CommunityApiHolder;
import com.syralia.community.bean.request.ArticleListRequest;
import com.syralia.community.bean.response.ArticleListResponse;
import com.syralia.database.bean.Article;
import com.syralia.database.DatabaseManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ArticleListRepository extends BaseRepository<List<Article>, ArticleListResponse> {

    public static final String TAG3 = "ArticleListRepository";

    public ArticleListRepository(String cursor) {
        super(cursor);
    }

    /**
     * 4 selects the followed endpoint, 6 the square endpoint, and any other value the recommended
     * one. It is also passed as the cache type when saving and querying.
     */
    protected int listType;
    protected int page;
    protected long groupId;
    /**
     * Grows with each loadByArticleId call and is never cleared, so later calls exclude every id
     * passed so far.
     */
    private List<Long> articleIds = new ArrayList<>();

    @Override
    protected Observable<QueryResult<ArticleListResponse>> createRequest() {
        // Index 0 is used as the latitude and index 1 as the longitude. Each request asks for 20
        // articles, starting at the current cursor.
        String[] coordinates = LocationHelper.getLastKnownCoordinates();
        ArticleListRequest request = new ArticleListRequest();
        request.setOffset(cursor);
        request.setLatitude(coordinates[0]);
        request.setLongitude(coordinates[1]);
        request.setCrony(SecretModeHelper.isSecretModeOn());
        request.setLimit(20);
        switch (listType) {
            case 4:
                return CommunityApiHolder.getApi().getFollowedArticles(request);
            case 6:
                return CommunityApiHolder.getApi().getSquareArticles(request);
            default:
                return CommunityApiHolder.getApi().getRecommendedArticles(request);
        }
    }

    @Override
    protected void onCursorReset() {
        // Clears the cached rows for this page and listType, so a reload from the start does not
        // keep old articles.
        DatabaseManager.getFileDao().deleteArticlesByType(page, listType);
    }

    @Override
    protected String extractCursor(ArticleListResponse loadedData) {
        return loadedData.getOffset();
    }

    @Override
    protected boolean isValidResponse(ArticleListResponse response) {
        // A null or empty article list counts as invalid.
        return response.getArticles() != null && !response.getArticles().isEmpty();
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onError() {

    }

    @Override
    protected void onEmpty() {

    }

    /**
     * Answers at once from the cache, filtered by listType and leaving out the accumulated ids. No
     * network call is made.
     */
    public LiveData<Resource<List<Article>>> loadByArticleId(long articleId) {
        if (!articleIds.contains(articleId)) {
            articleIds.add(articleId);
        }
        MutableLiveData<com.syralia.base.mvvm.network.Resource<List<Article>>> liveData = new MutableLiveData<>();
        liveData.setValue(com.syralia.base.mvvm.network.Resource.success(DatabaseManager.getFileDao().queryArticlesExcluding(listType, articleIds)));
        return liveData;
    }

    @Override
    protected List<Article> getCachedResult() {
        // Square lists outside secret mode use the visible-articles query. Every other case
        // filters by page, listType and groupId.
        if (listType == 6 && !SecretModeHelper.isSecretModeOn()) {
            return DatabaseManager.getFileDao().queryVisibleArticles(page, listType);
        }
        return DatabaseManager.getFileDao().queryArticlesWithFilter(page, listType, groupId);
    }

    @Override
    protected void onDataLoaded(ArticleListResponse result) {
        DatabaseManager.getFileDao().saveArticlesWithCacheType(result.getArticles(), listType);
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
