/*
 * MVP contract for the gift list. The presenter pages gifts by product type and offset, and the
 * view receives the next offset and the list, with isPlace echoed back.
 */
package com.syralia.mall.contract;

import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.pay.bean.Goods;

import java.util.List;

public interface GiftContract {

    interface GiftPresenter extends Mvp.Presenter {
        /**
         * 获取礼物列表
         *
         * @param isPlace 是否添加占位item
         */
        void loadGifts(int productType, String offset, boolean isPlace);
    }

    interface GiftView<P extends GiftPresenter> extends MvpContract.MvpView<P> {
        void showGifts(boolean isSuccess, List<Goods> list, boolean isPlace);

        void setOffset(String offset);
    }
}
