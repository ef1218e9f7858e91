/*
 * Asks the shop API for a user's gift wall and hands the callback a JSON array of each returned
 * gift's picture, in list order. An empty result, a null or empty list, or an error ends without a
 * callback, and errors are only logged.
 */
package com.syralia.comp.pay.agency;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.network.ResultTransformers;
import com.syralia.comp.pay.api.ShopApiHolder;
import com.syralia.comp.pay.bean.Gift;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.WorkerThreadPool;
import com.syralia.lib_agency.method.DefaultAgencyMethod;
import com.syralia.lib_agency.method.callback.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/Pay/agency_pay")
public class GiftHistoryMethod extends DefaultAgencyMethod {

    @Override
    public Disposable requestPay(String userId, ResultCallback callback) {
        return ShopApiHolder.getApi().getGiftWall(userId, 6, "")
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.from(WorkerThreadPool.API_REQUEST_EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    if (!optional.isEmpty()) {
                        List<Gift> list = optional.get().getList();
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        List<String> giftUrls = new ArrayList<>();
                        for (Gift gift : list) {
                            // Each gift adds an entry, even when its picture value is null.
                            giftUrls.add(gift.getProductPic());
                        }
                        callback.onResult(JsonUtils.toJson(giftUrls));
                    }
                }, e -> LogUtils.logInfo("获取用户历史礼物出错：" + e.getMessage()));
    }
}
