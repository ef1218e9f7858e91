/*
 * Supplies the mall screen with LiveData for the coin balance, banners and tasks. Each getter call
 * makes a new LiveData that is filled later: the balance from the stored account's ext JSON, the
 * banners from the network and the tasks from a TaskViewModel. initRepository must run before
 * getTaskResult, since that method reads the repository it creates.
 */
package com.syralia.mall.wallet.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.network.ApiProvider;
import com.syralia.base.network.NetworkErrorConsumer;
import com.syralia.comp.base.bean.Banner;
import com.syralia.database.DatabaseManager;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.bean.Account;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.mall.bean.response.GetTaskResponse;
import com.syralia.mall.reward.TaskViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MallViewModel extends ViewModel {

    private TaskViewModel repository;

    public void initRepository() {
        repository = new TaskViewModel();
    }

    public LiveData<Long> getBalance() {
        MutableLiveData<Long> liveData = new MutableLiveData<>();
        // Emits one dummy item observed on the main thread, so the database read and setValue run
        // there.
        Observable.just("").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Account account = DatabaseManager.getAccountDao().getAccount();
                        if (account != null) {
                            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
                            if (accountExt != null) {
                                liveData.setValue(accountExt.balance);
                                return;
                            }
                        }
                        // Reached when there is no stored account or its ext parses to null; the
                        // balance is then 0.
                        liveData.setValue(0L);
                    }
                });
        return liveData;
    }

    public LiveData<List<Banner>> getBanners() {
        MutableLiveData<List<Banner>> liveData = new MutableLiveData<>();
        // Requests banners with argument 2 on the IO scheduler and delivers on the main thread; an
        // unsuccessful result leaves the LiveData without a value, and errors go to
        // NetworkErrorConsumer.
        ApiProvider.getApiService().getBanners(2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<List<Banner>>>() {
                    @Override
                    public void accept(QueryResult<List<Banner>> result) throws Exception {
                        if (result.isSuccess()) {
                            liveData.setValue(result.getData());
                        }
                    }
                }, new NetworkErrorConsumer());

        return liveData;
    }

    public LiveData<Resource<GetTaskResponse>> getTaskResult() {
        // Returns the repository's LiveData directly; no new one is made here.
        return repository.getTasks();
    }
}
