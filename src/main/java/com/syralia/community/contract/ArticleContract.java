/*
 * Declares the MVP pair for article screens. ArticlePresenter takes user actions such as loading,
 * liking, commenting, sharing, reporting and publishing, and ArticleView receives the results to
 * show. The presenter reports back through view methods such as showArticleLiked, showShareDialog
 * or showEmptyState. A few presenter methods instead return article lists directly.
 */
package com.syralia.community.contract;

import com.syralia.base.bean.share.Share;
import com.syralia.comp.base.bean.Banner;
import com.syralia.comp.base.g.a.a.MvpContract.MvpView;
import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.MomentNote;
import com.syralia.lib.message.bean.message.URLArticleShareExtra;

import java.util.List;

/**
 * @decs: ArticleContract
 */
public interface ArticleContract {

    /**
     * Actions the article screen asks for. Most return nothing and answer through ArticleView,
     * while fetchArticleFeed, getUserArticles and getRecommendArticles return lists directly to
     * the caller.
     */
    interface ArticlePresenter extends Mvp.Presenter {
        /**
         * 加载更多文章
         */
        void loadMoreArticles(int page, long lastId);

        /**
         * 重新加载,刷新
         */
        void refreshArticles();

        /**
         * 删除指定文章
         *
         * @param articleId
         */
        void deleteArticle(long articleId);

        /**
         * Returns one page of the article feed, chosen by page number and page size.
         */
        List<Article> fetchArticleFeed(int page, int pageSize);

        /**
         * 用户主页查看用户的文章
         *
         * @param userId
         */
        List<Article> getUserArticles(long userId);

        /**
         * 设置点赞
         *
         * @param articleId 文章id
         * @param isSet     true点赞,false取消赞
         */
        void setArticleLiked(long articleId, int position, boolean isSet);

        /**
         * Hides the posts of the given author.
         */
        void maskArticle(long ownerId);

        /**
         * 设置文章标记为已读状态
         *  @param articleId 文章id
         * @param isRead    true已读,false未读
         */
        void markArticleRead(long articleId, int isRead);

        /**
         * 加载文章所有评论
         *
         * @param articleId
         */
        void loadArticleComments(long articleId);

        void shareArticle(long articleId);

        void setCommentState(long commentId, int type, int position, boolean added);

        void editArticleComment(long articleId, int type, String articleContent);

        /**
         * 举报文章
         *
         * @param articleId
         * @param content
         */
        void reportArticle(long articleId, String content);


        /**
         * @decs: 更新文章状态
         */
        void updateArticleStatus(long articleId, int articleStatus);

        /**
         * @decs: 刷新推荐文章
         */
        List<Article> getRecommendArticles(int page, int loadType);

        /**
         * Publishes a new article with optional video path, topic and visibility scope; momentNote
         * is passed here as a string, while the view side shows a MomentNote object.
         */
        void publishArticle(long userId, String videoPath, String articleContent, long topicId, int visibleScope, String momentNote);
    }

    /**
     * Callbacks the presenter uses to show results; P ties each view to its presenter type.
     */
    interface ArticleView<P extends ArticlePresenter> extends MvpView<P> {

        void showBanners(List<Banner> banners);

        /**
         * Refreshes one list row in place with the updated article at the given position.
         */
        void updateArticleItem(Article article, int position);

        void showTotalCount(int totalCount);

        /**
         * 文章已删除
         *
         * @param articleId
         */
        void showArticleDeleted(long articleId);

        /**
         * 文章已被删除,或内容被处罚
         */
        void showArticleRemoved(long articleId);

        void showArticleLiked(long articleId);

        /**
         * Shows a MomentNote object, unlike publishArticle, which takes the note as a plain
         * string.
         */
        void showMomentNote(MomentNote momentNote);

        /**
         * 显示分享响应的bottomSheetDialog
         *
         * @param articleId id
         * @param share     享信息
         * @param o
         */
        void showShareDialog(long articleId, Share share, URLArticleShareExtra o);

        void hideLoading2();

        /**
         * Shows the state for when there are no articles to list.
         */
        void showEmptyState();
    }
}
