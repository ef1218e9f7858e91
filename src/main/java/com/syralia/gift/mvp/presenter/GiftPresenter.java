/*
 * Loads pages of gift goods for a GiftDialogFragment and hands them to it; it can also produce a
 * fixed list of sample goods. loadGifts runs the GiftListRequest query on the IO scheduler and
 * delivers on the main thread, passing the next offset to the view before the list. Every
 * subscription goes into one CompositeDisposable, which detachView disposes when the view goes
 * away.
 */
package com.syralia.gift.mvp.presenter;

import com.syralia.comp.pay.bean.Goods;
import com.syralia.gift.request.GiftListRequest;
import com.syralia.gift.ui.fragment.GiftDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GiftPresenter {

    private CompositeDisposable disposables = new CompositeDisposable();

    private GiftDialogFragment view;
    private GiftListRequest repository;

    public GiftPresenter(GiftDialogFragment view) {
        this.view = view;
        // Each presenter creates and owns its own request object, so the constructor needs only
        // the view.
        this.repository = new GiftListRequest();
    }

    /**
     * After dispose, the CompositeDisposable immediately disposes anything added later, so
     * loadGifts on this presenter no longer delivers results.
     */
    public void detachView() {
        disposables.dispose();
        disposables.clear();
    }

    /**
     * Builds 15 goods named 商品0 to 商品14, each with the same cover, a price of 123 and the given
     * product type.
     */
    public List<Goods> createMockGoods(int type) {
        List<Goods> goodsList = new ArrayList<>();
        String coverUrl = "https://cdn.example/goods/cover.jpg";
        for (int i = 0; i < 15; i++) {
            Goods goods = new Goods();
            goods.setCoverImageUrl(coverUrl);
            goods.setName("商品" + i);
            goods.setPrice(123);
            goods.setProductType(type);
            goodsList.add(goods);
        }
        return goodsList;
    }

    public void loadGifts(String offset) {
        // offset is passed through unchanged to pick the page; the first page uses whatever
        // starting value the caller supplies.
        Disposable subscribe = repository.queryGifts(offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The offset is set before the list, so the view already holds the next page's
                    // offset when it receives these goods. A failed result and a thrown error both
                    // report false with a null list.
                    if (result.isSuccessNoHint()) {
                        List<Goods> giftList = result.getData().getList();
                        String nextOffset = result.getData().getOffset();
                        view.setOffset(nextOffset);
                        view.setGiftList(true, giftList);
                    } else {
                        view.setGiftList(false, null);
                    }
                }, throwable -> view.setGiftList(false, null));
        // Tracked so detachView can cancel a pending request and release the view
        // reference.
        disposables.add(subscribe);
    }

}
