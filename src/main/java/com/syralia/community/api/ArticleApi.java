/*
 * Wraps calls on the community service returned by CommunityApiHolder.getApi() as RxJava
 * Observables for article, comment, banner and share actions. Each method either passes its
 * arguments straight through, or first builds a request object or JSON body and then returns the
 * service's Observable unchanged. None of the methods here keeps state between calls.
 */
package com.syralia.community.api;

import com.google.gson.JsonObject;
import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.share.Share;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.community.api2.CommunityApiHolder;
import com.syralia.community.bean.request.RequestArticle;
import com.syralia.community.bean.request.RequestCommentReply;
import com.syralia.community.bean.request.SetVisibilityRequest;
import com.syralia.community.bean.response.ResponseArticleComment;
import com.syralia.comp.base.bean.Banner;
import com.syralia.comp.base.g.a.a.MvpContract.BaseModel;
import com.syralia.database.bean.Article;

import io.reactivex.Observable;

import java.util.List;

/**
 * @decs: ArticleApi
 */
public class ArticleApi extends BaseModel {

    /**
     * Calls the service's likeArticle endpoint with the given id and returns its string result.
     */
    public Observable<QueryResult<String>> fetchArticleStatus(long articleId) {
        return CommunityApiHolder.getApi().likeArticle(articleId);
    }

    /**
     * Calls unlikeComment, passing the id as given.
     */
    public Observable<QueryResult<String>> fetchArticleStats(long articleId) {
        return CommunityApiHolder.getApi().unlikeComment(articleId);
    }

    /**
     * Calls likeComment with the id; fetchArticleTags below makes the same call with the same
     * argument.
     */
    public Observable<QueryResult<String>> fetchArticleComments(long articleId) {
        return CommunityApiHolder.getApi().likeComment(articleId);
    }

    public Observable<QueryCode> getArticleInfo(long articleId) {

        // Wraps the id in a JSON object such as {"articleId":42} and sends it as the body of
        // deleteArticle; the result is a bare QueryCode with no data payload.
        JsonObject object = new JsonObject();
        object.addProperty("articleId", articleId);
        return CommunityApiHolder.getApi().deleteArticle(RequestBodyFactory.jsonBody(object.toString()));
    }

    public Observable<QueryResult<Article>> fetchArticle(long articleId, String osType, String version) {
        // Passes the client's OS type and version to getArticleDetail along with the id.
        return CommunityApiHolder.getApi().getArticleDetail(articleId, osType, version);
    }

    public Observable<QueryResult<String>> fetchArticleUrl(long query) {
        // Calls unlikeArticle with the given id.
        return CommunityApiHolder.getApi().unlikeArticle(query);

    }

    public Observable<QueryResult<String>> fetchArticleTags(long articleId) {
        return CommunityApiHolder.getApi().likeComment(articleId);

    }

    public Observable<QueryResult<String>> fetchArticleSummary(long baseShareId) {
        // Calls setDoNotDisturb with the share id.
        return CommunityApiHolder.getApi().setDoNotDisturb(baseShareId);
    }

    public Observable<QueryResult<ResponseArticleComment>> publishArticleComment(long articleId, String editContent) {
        // Builds a RequestArticle from the article id and the text and posts it to createComment;
        // the response carries the created comment.
        RequestArticle requestArticle = new RequestArticle();
        requestArticle.setArticleId(articleId);
        requestArticle.setContent(editContent);
        return CommunityApiHolder.getApi().createComment(requestArticle);
    }

    public Observable<QueryResult<ResponseArticleComment>> publishCommentReply(long parentCommentId, String replyContent) {
        // Replies are keyed by the parent comment's id rather than the article's, and they go to
        // replyComment.
        RequestCommentReply commentReply = new RequestCommentReply();
        commentReply.setCommentId(parentCommentId);
        commentReply.setContent(replyContent);
        return CommunityApiHolder.getApi().replyComment(commentReply);
    }

    public Observable<QueryResult<List<Banner>>> fetchBanners() {
        // Always passes the fixed argument "1" to getBanners.
        return CommunityApiHolder.getApi().getBanners("1");
    }

    public Observable<QueryResult<String>> setArticleVisibility(SetVisibilityRequest requestVisibility) {
        return CommunityApiHolder.getApi().setArticleVisibility(requestVisibility);
    }

    public Observable<QueryResult<Share>> fetchShareInfo(long id) {
        return CommunityApiHolder.getApi().getShare(id);
    }

    public Observable<QueryResult<String>> fetchArticleByCode(String shareCode) {
        // Sends the share code to reportShare.
        return CommunityApiHolder.getApi().reportShare(shareCode);
    }
}
