/*
 * Wraps calls to the contact API from ContactApiHolder as Observables, one server call per method,
 * without subscribing. Most string payloads are wrapped with RequestBodyFactory.jsonBody, but
 * getOptionalString passes its content to deleteFriendRelation as is. Methods returning Optional
 * compose transformResultSilent, while those returning QueryResult or QueryCode hand back the raw
 * result for the caller to inspect. Only getArticleList and getMomentLineList set schedulers;
 * callers of the rest choose their own threads.
 */
package com.syralia.contact.mvp.model;

import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.response.ResponseAddFriend;
import com.syralia.base.bean.response.ResponseRecommendFriend;
import com.syralia.base.bean.response.ResponseVerifySecret;
import com.syralia.base.bean.share.Share;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.community.bean.response.ArticleListResponse;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.contact.bean.MaskPerson;
import com.syralia.contact.bean.OfficialHistoryResponse;
import com.syralia.contact.bean.ResponseNewRequest;
import com.syralia.moment.bean.momentline.MineMomentLineList;
import com.syralia.network.bean.Optional;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ContactRepository extends MvpContract.BaseModel {

    /**
     * Sends content as a JSON body to remarkFriend and returns the raw QueryCode.
     */
    public Observable<QueryCode> getQueryCode(String content) {
        return ContactApiHolder.getContactApi().remarkFriend(RequestBodyFactory.jsonBody(content));
    }

    /**
     * Same acceptFriendRequest call as ContactListViewModel.acceptFriend, but none of that
     * method's local database updates happen here.
     */
    public Observable<QueryResult<ResponseAddFriend>> requestAddFriend(String userId) {
        return ContactApiHolder.getContactApi().acceptFriendRequest(userId);
    }

    /**
     * Sends json to addFriendRelationBatch and returns the raw result holding a string array.
     */
    public Observable<QueryResult<String[]>> queryStringList(String json) {
        return ContactApiHolder.getContactApi().addFriendRelationBatch(RequestBodyFactory.jsonBody(json));
    }

    /**
     * requestFriendVerify posts its prepared JSON to sendFriendRequest; requestFriendInvite below
     * posts it to addFriendRelation.
     */
    public Observable<QueryResult<ResponseAddFriend>> requestFriendVerify(String json) {
        return ContactApiHolder.getContactApi().sendFriendRequest(RequestBodyFactory.jsonBody(json));
    }

    public Observable<QueryResult<ResponseAddFriend>> requestFriendInvite(String json) {
        return ContactApiHolder.getContactApi().addFriendRelation(RequestBodyFactory.jsonBody(json));
    }

    /**
     * This method and fetchOptionalStringByLong pass their number to updateOfficialFavor and
     * removeOfficialFavor respectively.
     */
    public Observable<Optional<String>> fetchOptionalStringById(long id) {
        return ContactApiHolder.getContactApi().updateOfficialFavor(id)
                .compose(ResultTransformers.transformResultSilent());
    }

    public Observable<Optional<String>> fetchOptionalStringByLong(long destroyTime) {
        return ContactApiHolder.getContactApi().removeOfficialFavor(destroyTime)
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * Calls updateArticleDnd, the same endpoint ContactListViewModel.applyMomentLimitOne uses, and
     * leaves any local contact update to the caller.
     */
    public Observable<Optional<String>> deleteFriend(String userId) {
        return ContactApiHolder.getContactApi().updateArticleDnd(userId)
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * Calls updateArticleLimit as ContactListViewModel.applyMomentLimitTwo does, without touching
     * the stored moment limit.
     */
    public Observable<Optional<String>> requestMomentLimitTwo(String userId) {
        return ContactApiHolder.getContactApi().updateArticleLimit(userId)
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * Same address_book share request as ContactListViewModel.loadAddressBookShare, returned
     * without a transformer.
     */
    public Observable<QueryResult<Share>> getAddressBookShare() {
        return ContactApiHolder.getContactApi().getShareInfo("address_book");
    }

    /**
     * content goes straight to deleteFriendRelation with no JSON body wrapper.
     */
    public Observable<Optional<String>> getOptionalString(String content) {
        return ContactApiHolder.getContactApi().deleteFriendRelation(content)
                .compose(ResultTransformers.transformResultSilent());
    }

    public Observable<Optional<List<MaskPerson>>> getMaskPersons(int secret) {
        return ContactApiHolder.getContactApi().getDndUserList(secret)
                .compose(ResultTransformers.transformResultSilent());
    }

    public Observable<QueryResult<ResponseRecommendFriend[]>> getRecommendFriends() {
        return ContactApiHolder.getContactApi().getRandomPendingFriends();
    }

    public Observable<QueryResult<String[]>> getOptionalIds() {
        return ContactApiHolder.getContactApi().getReportReasons();
    }

    /**
     * This method and unmaskFriendRequest issue the same cancelArticleDndById call; neither clears
     * the local blocked flag the way ContactListViewModel.unmaskFriend does.
     */
    public Observable<Optional<String>> requestUnmask(String userId) {
        return ContactApiHolder.getContactApi().cancelArticleDndById(userId)
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * start and size pass through unchanged; ContactListViewModel passes Integer.MAX_VALUE as
     * size.
     */
    public Observable<QueryResult<ResponseNewRequest>> getNewRequests(long start, int size) {
        return ContactApiHolder.getContactApi().getPendingRequests(start, size);
    }

    public Observable<Optional<String>> requestSetSecret(String userId) {
        return ContactApiHolder.getContactApi().deleteArticleLimit(userId)
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * Same markFriend endpoint as ContactListViewModel.setSecretFriend, but composed with the
     * silent transformer instead of checking isSuccess on the raw result.
     */
    public Observable<Optional<com.syralia.base.bean.RemarkFriend>> requestRemark(String json) {
        return ContactApiHolder.getContactApi().markFriend(RequestBodyFactory.jsonBody(json))
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * password is sent as the whole JSON body, so callers must pass a built JSON string.
     * ContactListViewModel.verifySecretPassword instead wraps the plain password in a password
     * property.
     */
    public Observable<Optional<ResponseVerifySecret>> verifySecretPassword(int secretState, String password) {
        return ContactApiHolder.getContactApi().checkCronyPassword(secretState, RequestBodyFactory.jsonBody(password))
                .compose(ResultTransformers.transformResultSilent());
    }

    public Observable<Optional<OfficialHistoryResponse>> getOfficialHistory(String json) {
        return ContactApiHolder.getContactApi().getOfficialHistory(RequestBodyFactory.jsonBody(json))
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * Already subscribes on io and observes on the main thread, so subscribers receive results on
     * the main thread.
     */
    public Observable<Optional<ArticleListResponse>> getArticleList(String json) {
        return ContactApiHolder.getContactApi().listUserArticles(RequestBodyFactory.jsonBody(json))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same scheduling as getArticleList; lastId and by pass through unchanged.
     */
    public Observable<Optional<MineMomentLineList>> getMomentLineList(String lastId, String by) {
        return ContactApiHolder.getContactApi().getMineMoments(lastId, by)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls rejectFriendRequest as ContactListViewModel.refuseFriend does, returning the raw
     * QueryResult.
     */
    public Observable<QueryResult<String>> requestStringResult(String userId) {
        return ContactApiHolder.getContactApi().rejectFriendRequest(userId);
    }

    public Observable<Optional<String>> requestBlockUser(String json) {
        return ContactApiHolder.getContactApi().commitReport(RequestBodyFactory.jsonBody(json))
                .compose(ResultTransformers.transformResultSilent());
    }

    public Observable<Optional<Share>> getShare(long userId) {
        return ContactApiHolder.getContactApi().getOfficialShare(userId)
                .compose(ResultTransformers.transformResultSilent());
    }

    public Observable<Optional<String>> unmaskFriendRequest(String userId) {
        return ContactApiHolder.getContactApi().cancelArticleDndById(userId)
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * Calls cancelArticleDnd with a numeric id, unlike the userId-based cancelArticleDndById used
     * by requestUnmask.
     */
    public Observable<Optional<String>> requestOptionalString(long id) {
        return ContactApiHolder.getContactApi().cancelArticleDnd(id)
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * This method and requestUnblock call updateBlacklist and removeFromBlacklist; neither changes
     * the local User blocked flag.
     */
    public Observable<Optional<String>> requestBlock(String userId) {
        return ContactApiHolder.getContactApi().updateBlacklist(userId)
                .compose(ResultTransformers.transformResultSilent());
    }

    public Observable<Optional<String>> requestUnblock(String userId) {
        return ContactApiHolder.getContactApi().removeFromBlacklist(userId)
                .compose(ResultTransformers.transformResultSilent());
    }
}
