/*
 * Fetches shared secret rooms, either the full list or by keyword, returning the contact API
 * request observables unchanged for the caller to subscribe to.
 */
package com.syralia.contact.mvp.model;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.share.ShareSecretRoom;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.api.ContactApiHolder;

import io.reactivex.Observable;

/**
 * 密聊查询
 */
public class ShareSecretRoomQueryRepository extends MvpContract.BaseModel {

	public Observable<QueryResult<ShareSecretRoom>> queryShareSecretRooms() {
		return ContactApiHolder.getContactApi().getRoomSecretKey();
	}

	/**
	 * keyword is passed to getRoomSecretKeyById as is, with no check here.
	 */
	public Observable<QueryResult<ShareSecretRoom>> queryShareSecretRoomsByKeyword(String keyword ) {
		return ContactApiHolder.getContactApi().getRoomSecretKeyById(keyword);
	}
}
