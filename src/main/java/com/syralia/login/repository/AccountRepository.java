/*
 * A model layer that gives callers the locally stored account from the database and a remote login
 * result as RxJava streams.
 */
package com.syralia.login.repository;

import com.syralia.base.bean.Login;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.login.api.LoginApiProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AccountRepository extends MvpContract.BaseModel {

    public Observable<Account> getLocalAccount() {
        // The database is read on the io thread and the value is delivered on the main thread. A
        // blank Account stands in when none is stored, so subscribers never receive null. The
        // emitter sends one value and never signals completion.
        return Observable.create((ObservableEmitter<Account> emitter) -> {
            Account account = DatabaseManager.getAccountDao().getAccount();
                if (account == null) {
                    emitter.onNext(new Account());
                } else {
                    emitter.onNext(account);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No schedulers are applied here, so the caller chooses the threads for this network call.
     */
    public Observable<QueryResult<Login>> fetchLoginInfo(String jsonBody) {
        return LoginApiProvider.getApi()
                .facebookLogin(RequestBodyFactory.jsonBody(jsonBody));
    }

}
