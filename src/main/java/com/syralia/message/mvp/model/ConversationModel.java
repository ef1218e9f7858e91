/*
 * Wraps message API calls as RxJava observables. Three methods serialize a content and type pair
 * into a JSON request body, one sends a version inside a request object, and one passes a token
 * straight through. Nothing here schedules, subscribes or caches, so callers choose threads and
 * subscribe themselves.
 */
package com.syralia.message.mvp.model;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.message.bean.ConversationRequestBody;
import com.syralia.message.bean.request.FetchWordsAnimRequest;
import com.syralia.message.bean.response.FetchWordsAnimResponse;
import com.syralia.message.bean.response.SyncConversationResponse;
import com.syralia.message.repository.MessageApiHolder;

import io.reactivex.Observable;

public class ConversationModel extends MvpContract.BaseModel {
    
    public Observable<QueryResult<String>> getConversationWords(String content, int type) {
        ConversationRequestBody conversationRequestBody = new ConversationRequestBody(content, type);
        // Content and type go out as JSON to the deleteConversationTop endpoint. The translate and
        // tags methods build the same body but send it to deleteConversation and
        // setConversationTop.
        return MessageApiHolder.getApi().deleteConversationTop(RequestBodyFactory.jsonBody(JsonUtils.toJson(conversationRequestBody)));
    }

    public Observable<QueryResult<String>> getConversationTranslate(String content, int type) {
        ConversationRequestBody conversationRequestBody = new ConversationRequestBody(content, type);
        return MessageApiHolder.getApi().deleteConversation(RequestBodyFactory.jsonBody(JsonUtils.toJson(conversationRequestBody)));
    }

    public Observable<QueryResult<FetchWordsAnimResponse>> getWordsAnim(long version) {
        // The version is set on a request object that the API takes as is, rather than being
        // encoded into a JSON body here.
        FetchWordsAnimRequest request = new FetchWordsAnimRequest();
        request.setVersion(version);
        return MessageApiHolder.getApi().fetchWordsAnimation(request);
    }

    public Observable<QueryResult<SyncConversationResponse>> syncConversation(String token) {
        // The token is forwarded unchanged, and the returned observable is not subscribed.
        return MessageApiHolder.getApi().syncConversation(token);
    }

    public Observable<QueryResult<String>> getConversationTags(String content, int type) {
        ConversationRequestBody conversationRequestBody = new ConversationRequestBody(content, type);
        return MessageApiHolder.getApi().setConversationTop(RequestBodyFactory.jsonBody(JsonUtils.toJson(conversationRequestBody)));
    }
}
