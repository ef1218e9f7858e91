/*
 * Article list for one topic. The topic id arrives through the overridden setGroupId. Each request
 * fetches 20 articles from the topic endpoint. Loaded articles are stamped with the topic id, and
 * cache reads and deletes are keyed by that id. The listener hears about empty and successful
 * loads, while onError stays the empty inherited hook.
 */
package com.syralia.community.repository;

import android.text.TextUtils;

import com.syralia.base.bean.QueryResult;
import com.syralia.community.api2.CommunityApiHolder;
import com.syralia.community.bean.response.ArticleListResponse;
import com.syralia.database.bean.Article;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.LoadCallback;

import io.reactivex.Observable;

import java.util.List;

public class TopicListRepository extends ArticleListRepository {

    public static final String TAG7 = "TopicListRepository";

    public TopicListRepository(String cursor) {
        super(cursor);
    }
    private LoadCallback listener;
    /**
     * Set only through setGroupId, so the inherited groupId keeps its default of 0.
     */
    private long topicId;
    @Override
    protected Observable<QueryResult<ArticleListResponse>> createRequest() {
        return CommunityApiHolder.getApi().getTopicArticles(topicId,cursor,20);
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        if(listener!=null){
            listener.onFinish();
        }
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        if(listener!=null){
            listener.onSuccess();
        }
    }

    @Override
    protected void onCursorReset() {
        DatabaseManager.getFileDao().deleteArticlesByOwner(topicId);
    }

    @Override
    protected String extractCursor(ArticleListResponse loadedData) {
        // An empty cursor or the literal text "null" becomes "0". Example: a response offset of
        // "null" returns "0", and any other non-empty value is kept as it is.
        return !TextUtils.isEmpty(loadedData.getOffset()) && !loadedData.getOffset().equals("null") ? loadedData.getOffset() : "0";
    }

    @Override
    protected List<Article> getCachedResult() {
        return DatabaseManager.getFileDao().queryType8ArticlesByOwner(topicId);
    }

    @Override
    protected void onDataLoaded(ArticleListResponse result) {
        // Stamping the topic id before saving lets the owner-keyed delete and query in this class
        // find these rows.
        for (Article article : result.getArticles()) {
            article.setTopicId(topicId);
        }
        DatabaseManager.getFileDao().saveArticlesWithCacheType(result.getArticles(),listType);
    }

    @Override
    public void setGroupId(long topicId) {
        this.topicId = topicId;
    }


    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }
}
