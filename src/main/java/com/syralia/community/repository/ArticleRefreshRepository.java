/*
 * Loads the article list through the menu endpoint, using listType and the cursor. It reports each
 * outcome to an optional LoadCallback, which may be null, so every call is guarded.
 */
package com.syralia.community.repository;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.community.api2.CommunityApiHolder;
import com.syralia.community.bean.response.ArticleListResponse;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.LoadCallback;

import io.reactivex.Observable;

public class ArticleRefreshRepository extends ArticleListRepository {

    public static final String TAG5 = "ArticleListRepository";

    public ArticleRefreshRepository(String cursor) {
        super(cursor);
    }
    private LoadCallback listener;
    @Override
    protected Observable<QueryResult<ArticleListResponse>> createRequest() {
        // Sends only listType and the cursor. Location, limit and the secret-mode flag are not
        // used on this path.
        return CommunityApiHolder.getApi().getArticleListByMenu(listType, cursor);
    }


    @Override
    protected void onEmpty() {
        if(listener!=null){
            listener.onFinish();
        }
    }

    @Override
    protected void onError() {
        if (listener!=null){
            listener.onFailure();
        }
    }

    @Override
    protected void onSuccess() {
        if(listener!=null){
            listener.onSuccess();
        }
        // A change notification is sent only for a non-zero listType.
        if(listType!=0){
            DatabaseManager.getFileDao().notifyArticleChange(BaseApplication.getAppContext());
        }
    }

    public void setListener(LoadCallback listener) {//请求完列表以后的回调
        this.listener = listener;
    }
}
