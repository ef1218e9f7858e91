/*
 * Declares the MVP pair for sharing an article. ArticleSharePresenter takes share actions such as
 * sharing to a user, cancelling, and setting channel, status or visibility. ArticleShareView shows
 * the outcome: success, progress, options, errors and lists of shared articles.
 */
package com.syralia.community.contract;

import com.syralia.base.bean.share.Share;
import com.syralia.comp.base.g.a.a.MvpContract.MvpView;
import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.database.bean.Article;

import java.util.List;

/**
 * @decs: ArticleShareContract
 */
public interface ArticleShareContract {


    interface ArticleSharePresenter extends Mvp.Presenter {
        void shareArticleTo(long articleId, Article article);

        void cancelShare(long shareId);

        void shareToUser(long userId, String shareUri, String shareContent, String articleNote);

        void setShareChannel(long articleId, int channel);

        void updateShareStatus(long articleId, int status);

        void sendShareMessage(long ownerUserId, String articleNote, int idx);

        void setShareVisibility(long articleId, int scope);
    }

    interface ArticleShareView<P extends ArticleSharePresenter> extends MvpView<P> {

        /**
         * Confirms a share of the article through the given channel.
         */
        void showShareSuccess(long articleId, int channel);

        void showShareProgress(long id, int status);

        void showShareOptions(Share shareInfo, int contentType);

        /**
         * Reports a failed share; msgId selects the message to show.
         */
        void showShareError(long articleId, int msgId);

        void showShareArticles(List<Article> shareArticleList);
    }
}
