/*
 * Loads one user's home-page article list: it fetches pages from listUserArticles and reads and
 * clears a local database cache keyed by list type and user id. These overrides supply the
 * request, the cache read and the cache clear for ArticleListRepository. setUserId must receive a
 * decimal id before any load, because both cache methods parse it.
 */
package com.syralia.contact.homepage;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.community.bean.response.ArticleListResponse;
import com.syralia.community.repository.ArticleListRepository;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.database.bean.Article;
import com.syralia.database.DatabaseManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class HomePageRepository extends ArticleListRepository {

    public static final String TAG = "HomePageRepository";

    private String userId;

    public HomePageRepository(String historyCursor) {
        super(historyCursor);
    }

    @Override
    protected Observable<QueryResult<ArticleListResponse>> createRequest() {
        JsonObject object = new JsonObject();
        // A null or empty cursor omits offset, so the first page is requested; otherwise the
        // cursor string is sent as is.
        if (!TextUtils.isEmpty(cursor)) {
            object.addProperty("offset", cursor);
        }
        object.addProperty("userId", userId);
        object.addProperty("limit", 20);
        return ContactApiHolder.getContactApi().listUserArticles(RequestBodyFactory.jsonBody(object.toString()));
    }

    @Override
    protected void onCursorReset() {
        // Long.valueOf throws NumberFormatException for a null or non-numeric id; "123" becomes
        // 123L.
        DatabaseManager.getFileDao().deleteArticlesByTypeAndSource(listType, Long.valueOf(userId));
    }

    @Override
    protected List<Article> getCachedResult() {
        // When secret mode is off and this user is a cached secret contact, an empty list comes
        // back, so none of that user's cached articles is shown.
        if (!SecretModeHelper.isSecretModeOn() && SecretModeHelper.isSecretContactCached(userId)) {
            return new ArrayList<>();
        }

        return DatabaseManager.getFileDao().queryArticlesByTypeAndSourceDesc(listType, Long.valueOf(userId));
    }

    @Override
    protected boolean shouldPostCache() {
        return true;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
