/*
 * Callbacks a goods dialog exposes: loading state, detail display, dismissal and visibility, goods
 * clicks, attaching a presenter as pay listener, and a subtitle.
 */
package com.syralia.mall.view;

import com.syralia.comp.base.g.a.a.MvpContract.BasePresenter;
import com.syralia.comp.pay.bean.Goods;

public interface GoodsDialogView {

    void setLoading(boolean isLoading);

    void showGoodsDetail(final Goods goods);

    /**
     * 销毁弹窗
     */
    void dismissDialog();

    boolean isShowing();

    void onGoodsClick(Goods goods);

    void bindPayListener(BasePresenter presenter);

    String getSubtitle();
}
