/*
 * Handles one intent in the background: it fetches an article by ID using the last known
 * coordinates, stores it locally, announces the change and opens the article detail screen with
 * the passed message. The fetch runs on the IO scheduler and its result is handled on the main
 * thread, so onHandleIntent returns before the response arrives.
 */
package com.syralia.community.service;

import android.app.IntentService;
import android.content.Intent;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.mvvm.network.Status;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.community.api.ArticleApi;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.CommunityMessage;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetArticleDetailService extends IntentService {
    /**
     * The system creates the service through this no-argument constructor, which passes an empty
     * worker name.
     */
    public GetArticleDetailService() {
        super("");
    }

    public GetArticleDetailService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing ID extra becomes 0 and is still sent to the server.
        long commentId = intent.getLongExtra("ID", 0);
        CommunityMessage message = intent.getParcelableExtra("MESSAGE");
        ArticleApi api = new ArticleApi();
        String strLatitude;
        String strLongitude;
        // The coordinates come back longitude first: index 0 is read as longitude and index 1 as
        // latitude.
        String[] strLatLng = LocationHelper.getLastKnownCoordinates();
        strLatitude = strLatLng[1];
        strLongitude = strLatLng[0];
        api.fetchArticle(commentId, strLatitude, strLongitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Code 100005 is checked before isSuccess and only shows the not-exist toast;
                    // any other failure does nothing.
                    if (100005 == result.getCode()) {
                        ToastUtils.show(R.string.article_is_not_exist);
                    } else if (result.isSuccess()) {
                        Article article = result.getData();
                        // The article is stored before the change is announced and the screen is
                        // opened, so readers find it in the database.
                        DatabaseManager.getFileDao().insertArticle(article);
                        DatabaseManager.getFileDao().notifyArticleChange(BaseApplication.getAppContext());
                        RouteNavigator.openArticleDetailWithMessage(0, 2, Status.IDLE.ordinal(), article.getId(), message, article.getCacheType(), null, 0);
                    }
                }, e -> {
                    // Network and parsing errors are only logged.
                    LogUtils.logInfo(e.getMessage());
                });

    }
}
