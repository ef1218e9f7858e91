/*
 * Queries a room to join by sending the given string to joinRoomBySecretKey and returning the
 * request observable for the caller to subscribe to.
 */
package com.syralia.contact.mvp.model;

import com.syralia.base.bean.JoinRoom;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.api.ContactApiHolder;

import io.reactivex.Observable;

/**
 * 	入珑查询
 */
public class JoinRoomQueryRepository extends MvpContract.BaseModel {

	public Observable<QueryResult<JoinRoom>> queryJoinRoom(String accountName) {
		// accountName is passed unchanged as the JSON body text.
		return ContactApiHolder.getContactApi().joinRoomBySecretKey(RequestBodyFactory.jsonBody(accountName));
	}
}
