/*
 * Syncs one kind of shop product for the current account and completes a future with the outcome.
 * startWork reads the product type from the input data and looks up the last synced version in the
 * account's JSON extra. It then asks the shop API for changes since that version. The
 * subscription's callbacks save the returned products and the new version, and set the result.
 * onStopped disposes that subscription.
 */
package com.syralia.comp.pay.work

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.syralia.base.network.ResultTransformers
import com.syralia.comp.pay.api.ShopApiHolder
import com.syralia.comp.pay.bean.ResponseProductionInfo
import com.syralia.database.DatabaseManager
import com.syralia.database.bean.Account
import com.syralia.database.bean.Production
import com.syralia.database.beanextra.AccountExt
import com.syralia.lib.base.util.JsonUtils
import com.syralia.lib.base.util.LogUtils
import com.syralia.lib_agency.WorkerThreadPool
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SyncProductionWorker(appContext: Context, workerParams: WorkerParameters) : ListenableWorker(appContext, workerParams) {

    private var subscription: Disposable? = null
    /**
     * Returned by startWork and completed by whichever path ends first: the missing-type check, or
     * the success or error callback.
     */
    private val result: SettableFuture<Result> = SettableFuture.create()
    /**
     * The success flag is put only for a non-empty response, so an empty one still yields
     * Result.success but without the flag.
     */
    private var outputData = Data.Builder()

    override fun onStopped() {
        super.onStopped()
        // Disposing cancels the pending request, so neither callback writes to the database after
        // the worker stops.
        subscription?.dispose()
    }

    override fun startWork(): ListenableFuture<Result> {
        // -1 marks a missing key, which fails at once without touching the account.
        val type = inputData.getInt("worker_param_type", -1)
        if (type == -1) {
            result.set(Result.failure())
            return result
        }

        val account: Account = DatabaseManager.getAccountDao().getAccount()
        // Type 1 reads bubbleFrameVersion and type 2 reads avatarFrameVersion. Any other type, or
        // an extra that does not parse, gives 0L, so the request asks for changes since version 0.
        val version = JsonUtils.fromJson(account.ext, AccountExt::class.java)?.let {
            when (type) {
                1 -> it.bubbleFrameVersion
                2 -> it.avatarFrameVersion
                else -> 0L
            }
        } ?: 0L

        subscription = ShopApiHolder.getApi().syncProducts(type, version)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.from(WorkerThreadPool.API_REQUEST_EXECUTOR))
                .subscribe({
                    // An empty response skips both database writes.
                    if (!it.isEmpty) {
                        // Products are saved before the version, so the stored version moves
                        // forward only after the rows it covers are written.
                        storeProductions(it.get().list, type, it.get().version)
                        storeFrameVersion(it.get().version, type)
                        outputData.putBoolean("worker_out_is_success", true)
                    }
                    result.set(Result.success(outputData.build()))
                }, {
                    LogUtils.logInfo("同步商品出错($type)：${it.message}")
                    // No retry is requested; the error only goes to the log and the result.
                    result.set(Result.failure())
                })
        return result
    }

    /**
     * A null list returns without writing. Each entry updates the row already matched by tid and
     * type, or a new Production. All of them are stamped with the same version and saved in a
     * single call.
     */
    private fun storeProductions(list: MutableList<ResponseProductionInfo>?, type: Int, version: Long) {
        list ?: return
        list.map {
            (DatabaseManager.getGroupStore().findProduction(it.tid, type) ?: Production()).apply {
                productionId = it.tid
                this.type = type
                this.version = version
                fileUrl = it.fileUrl
                fileMd5 = it.fileMd5
                extra = it.extra
            }
        }.let {
            DatabaseManager.getGroupStore().saveProductions(it)
        }
    }

    /**
     * Rereads the account rather than reusing the copy from startWork. If the extra does not
     * parse, it is replaced by a fresh AccountExt. A type other than 1 or 2 leaves the values
     * unchanged, but the extra is still re-serialized and saved.
     */
    private fun storeFrameVersion(avatarFrameVersion: Long, type: Int) {
        val account: Account = DatabaseManager.getAccountDao().getAccount()
        val accountExt = JsonUtils.fromJson(account.ext, AccountExt::class.java) ?: AccountExt()
        when (type) {
            2 -> accountExt.apply { this.avatarFrameVersion = avatarFrameVersion }
            1 -> accountExt.apply { bubbleFrameVersion = avatarFrameVersion }
            else -> null
        }
        account.ext = JsonUtils.toJson(accountExt)
        DatabaseManager.getAccountDao().updateAccount(account)
    }
}
