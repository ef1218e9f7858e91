/*
 * Presenter that fetches a page of gifts through GiftModel on the IO scheduler and hands it to the
 * view on the main thread. It can optionally pad a non-empty page with placeholder items. On
 * success the view receives setOffset before showGifts, and any failed result or error gives
 * showGifts(false, null, isPlace).
 */
package com.syralia.mall.presenter;

import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.pay.bean.Goods;
import com.syralia.mall.contract.GiftContract;
import com.syralia.mall.model.GiftModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GiftPresenterImpl extends MvpContract.BasePresenter2<GiftModel, GiftContract.GiftView>
        implements GiftContract.GiftPresenter {

    private RxLifeCycleProvider lifecycleProvider;

    public GiftPresenterImpl(GiftContract.GiftView view, RxLifeCycleProvider lifecycleProvider) {
        super(new GiftModel(), view);
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void loadGifts(int productType, String offset, final boolean isPlace) {
        // bindUntilDestroy ties the subscription to the lifecycle provider, so results arriving
        // after destroy are not delivered to the view.
        model.loadGifts(productType, offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilDestroy())
                .subscribe(giftListResponseQueryResult -> {
                    if (giftListResponseQueryResult.isSuccessNoHint()) {
                        List<Goods> list = giftListResponseQueryResult.getData().getList();
                        String offset1 = giftListResponseQueryResult.getData().getOffset();
                        view.setOffset(offset1);
                        if (isPlace) {
                            view.showGifts(true, addPlaceholders(list), isPlace);
                        } else {
                            view.showGifts(true, list, isPlace);
                        }

                    } else {
                        view.showGifts(false, null, isPlace);
                    }
                }, throwable -> {
                    view.showGifts(false, null, isPlace);
                });
    }

    /**
     * Appends four placeholder Goods to the list in place and returns the same list; for example,
     * a page of 30 becomes 34 items. Null or empty input comes back untouched.
     */
    public List<Goods> addPlaceholders(List<Goods> list) {
        if (null == list || list.size() <= 0) {
            return list;
        }
        int placHolder = 4;
        for (int i = 0; i < placHolder; i++) {
            Goods goods = new Goods();
            goods.setPlaceHolder(true);
            list.add(goods);
        }
        return list;
    }
}
