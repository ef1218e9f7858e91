/*
 * Model with a single call. It wraps the given invite code in a SubmitInviteCodeRequest and
 * returns the service's observable unchanged, leaving subscription and threading to the caller.
 */
package com.syralia.mine.mvp.model;

import com.syralia.base.bean.QueryResult;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.bean.request.SubmitInviteCodeRequest;
import com.syralia.mine.network.MineApis;

import io.reactivex.Observable;

public class InviteCodeModel extends MvpContract.BaseModel {

    public Observable<QueryResult<String>> submitInviteCode(String inviteCode) {
        return MineApis.getApiService().submitInviteCode(new SubmitInviteCodeRequest(inviteCode));
    }
}
