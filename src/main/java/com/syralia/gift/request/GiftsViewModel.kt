/*
 * Loads a user's gifts from the shop API on an IO thread and publishes them through two LiveData
 * fields: one for the whole gift wall and one for paged gift history. Both loaders post null when
 * the result is empty or the request fails. Only the history loader keeps paging state, in offset.
 */
package com.syralia.gift.request

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.syralia.base.network.ResultTransformers
import com.syralia.comp.pay.api.ShopApiHolder
import com.syralia.comp.pay.bean.Gift
import com.syralia.lib.base.util.LogUtils
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class GiftsViewModel : ViewModel() {

    /**
     * Holds the disposable of the most recently started request, which onCleared disposes.
     */
    var subscription: Disposable? = null

    /**
     * Paging cursor for the history list. It is null before the first call and replaced by the
     * server's offset after each non-empty result.
     */
    private var offset: String? = null
    private val pageSize: Int = 20

    var wallGifts = MutableLiveData<List<Gift>?>()
    var historyGifts = MutableLiveData<List<Gift>?>()

    override fun onCleared() {
        super.onCleared()
        subscription?.dispose()
    }


    fun loadHistory(userId: String) {
        if (offset == null) {
            offset = ""
        }

        subscription = ShopApiHolder.getApi().getGiftLog(userId, pageSize, offset)
                .compose(ResultTransformers.transformResultWithToast())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // postValue hands the value to the main thread, whichever thread this callback
                    // runs on. An empty result posts null, just as an error does.
                    if (!it.isEmpty) {
                        offset = it.get().offset
                        historyGifts.postValue(it.get().list)
                    } else {
                        historyGifts.postValue(null)
                    }
                }, {
                    LogUtils.logInfo("获取礼物历史数据出错：" + it.message)
                    historyGifts.postValue(null)
                });
    }

    fun loadWallGifts(userId: String) {
        // Asks for Int.MAX_VALUE items with an empty offset, so the wall comes in one request with
        // no paging state.
        subscription = ShopApiHolder.getApi().getGiftWall(userId, Int.MAX_VALUE, "")
                .compose(ResultTransformers.transformResultWithToast())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (!it.isEmpty) {
                        wallGifts.postValue(it.get().list)
                    } else {
                        wallGifts.postValue(null)
                    }
                }, {
                    LogUtils.logInfo("获取礼物墙数据出错：" + it.message)
                    wallGifts.postValue(null)
                });
    }


}
