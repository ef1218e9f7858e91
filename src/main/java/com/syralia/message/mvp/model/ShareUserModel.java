/*
 * Fetches share-user data through the message API's getSecretKey call and returns the observable
 * untouched for the caller to subscribe.
 */
package com.syralia.message.mvp.model;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.share.ShareUser;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.message.repository.MessageApiHolder;

import io.reactivex.Observable;

public class ShareUserModel  extends MvpContract.BaseModel {


    public Observable<QueryResult<ShareUser>> getShareUsers() {

        return MessageApiHolder.getApi().getSecretKey();
    }
}
