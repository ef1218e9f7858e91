/*
 * Runs as a WorkManager job that fetches the user's coin account from the shop API on the io
 * scheduler and copies its balance into the locally stored account. The balance lives inside the
 * account's ext JSON, so it is parsed into AccountExt, updated and serialised back before the
 * account row is saved and event 58 is posted. An empty response or no stored account still ends
 * in success without changes. Anything that reaches the error consumer yields failure.
 */
package com.syralia.comp.pay.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.syralia.base.network.ResultTransformers
import com.syralia.comp.pay.api.ShopApiHolder
import com.syralia.comp.pay.bean.ResponseCoin
import com.syralia.database.DatabaseManager
import com.syralia.database.beanextra.AccountExt
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.lib.base.util.JsonUtils
import com.syralia.lib.base.util.LogUtils
import com.syralia.network.bean.Optional
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SyncMyCoinWorker(appContext: Context, workerParams: WorkerParameters) :
        ListenableWorker(appContext, workerParams) {

    private val future = SettableFuture.create<Result>()
    private var disposable: Disposable? = null

    override fun startWork(): ListenableFuture<Result> {
        disposable = ShopApiHolder.getApi().getCoinAccount()
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<Optional<ResponseCoin>> {
                    if (!it.isEmpty()) {
                        val account = DatabaseManager.getAccountDao().account
                        if (account != null) {
                            // A null parse result is replaced by a new AccountExt, so the balance
                            // is still stored.
                            var ext = JsonUtils.fromJson(account.ext, AccountExt::class.java)
                            if (ext == null) {
                                ext = AccountExt()
                            }

                            ext.balance = it.get().balance
                            account.ext = JsonUtils.toJson(ext)
                            DatabaseManager.getAccountDao().updateAccount(account)

                            // Posted only after the account row has been updated.
                            EventBusHelper.postEvent(58)
                        }
                    }
                    // Also reached for empty responses and missing accounts, so those count as
                    // success.
                    future.set(Result.success())
                }, Consumer { throwable ->
                    LogUtils.logInfo("获取我的账户余额出错：" + throwable.message)
                    future.set(Result.failure())
                })
        return future
    }

    override fun onStopped() {
        super.onStopped()
        // Disposes the API subscription when WorkManager stops the work.
        disposable?.dispose()
    }


}
