/*
 * Passes greeting card requests straight to the message API and returns its observables. One lists
 * the categories, and the other fetches cards for a request body the caller builds. Nothing here
 * handles threading or caching.
 */
package com.syralia.message.mvp.model;

import com.syralia.base.bean.QueryResult;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.message.bean.GreetingCardCategory;
import com.syralia.message.bean.response.GreetingCardResponse;
import com.syralia.message.repository.MessageApiHolder;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

public class GreetingCardModel extends MvpContract.BaseModel {

    public Observable<QueryResult<List<GreetingCardCategory>>> getGreetingCardCategories() {
        return MessageApiHolder.getApi().getGreetingCardCategories();
    }

    public Observable<QueryResult<GreetingCardResponse>> getGreetingCard(RequestBody body) {
        // The body is sent exactly as the caller encoded it.
        return MessageApiHolder.getApi().getGreetingCards(body);
    }
}
