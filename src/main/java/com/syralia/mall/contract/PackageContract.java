/*
 * MVP contract for package items. The presenter pages them and runs purchase or exchange calls,
 * and the view gets the list, the next offset, a result flag and a success callback for each
 * action.
 */
package com.syralia.mall.contract;

import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.pay.bean.PackageItem;

import java.util.List;

public interface PackageContract {

    interface PackagePresenter extends Mvp.Presenter {
        void loadPackages(int productType, String offset);

        void purchasePackage(long id, int productType);

        void exchangePackage(long id, int productType);
    }

    interface PackageView<P extends PackagePresenter> extends MvpContract.MvpView<P> {

        void showPackages(boolean isSuccess, List<PackageItem> list);

        void setOffset(String offset);

        void showPurchaseResult(boolean isSuccess);

        void onPurchaseSuccess();

        void onExchangeSuccess();
    }
}
