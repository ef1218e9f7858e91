/*
 * Presenter for package items that drives PackageModel on the IO scheduler and reports to the view
 * on the main thread. Listing passes the next offset and then the page to the view. Purchase and
 * exchange follow the same shape: show loading, call the model, report success through a dedicated
 * callback plus showPurchaseResult(true), and hide loading on every delivered outcome. Every
 * subscription is bound to the lifecycle provider so it stops at destroy.
 */
package com.syralia.mall.presenter;

import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.pay.bean.PackageItem;
import com.syralia.mall.R;
import com.syralia.mall.contract.PackageContract;
import com.syralia.mall.model.PackageModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PackagePresenterImpl extends MvpContract.BasePresenter2<PackageModel, PackageContract.PackageView>
        implements PackageContract.PackagePresenter {

    /**
     * Supplies bindUntilDestroy for every request this presenter starts.
     */
    private RxLifeCycleProvider lifecycleProvider;

    public PackagePresenterImpl(PackageContract.PackageView view, RxLifeCycleProvider lifecycleProvider) {
        super(new PackageModel(), view);
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void loadPackages(int productType, String offset) {
        model.loadPackages(productType, offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilDestroy())
                .subscribe(packageItemListResponseQueryResult -> {
                    // On success the offset is stored before the list is shown. A failed result
                    // and a thrown error both show (false, null).
                    if (packageItemListResponseQueryResult.isSuccessNoHint()) {
                        List<PackageItem> list = packageItemListResponseQueryResult.getData().getList();
                        String offset1 = packageItemListResponseQueryResult.getData().getOffset();
                        view.setOffset(offset1);
                        view.showPackages(true, list);
                    } else {
                        view.showPackages(false, null);
                    }
                }, throwable -> {
                    view.showPackages(false, null);
                });
    }

    @Override
    public void purchasePackage(long id, int productType) {
        view.showLoading();
        model.purchasePackage(id, productType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilDestroy())
                .subscribe(packageItemListResponseQueryResult -> {
                    // Success calls onPurchaseSuccess before showPurchaseResult(true).
                    if (packageItemListResponseQueryResult.isSuccessNoHint()) {
                        view.onPurchaseSuccess();
                        view.showPurchaseResult(true);
                    } else {
                        // Result code 900003 shows the str_out_of_date toast instead of
                        // showPurchaseResult(false), so the view gets no failure callback for that
                        // code.
                        if (packageItemListResponseQueryResult.getCode() == 900003) {
                            ToastUtils.showToast(R.string.str_out_of_date);
                        } else {
                            view.showPurchaseResult(false);
                        }
                    }
                    // hideLoading runs after every branch of a delivered result, pairing with the
                    // showLoading above. The error path calls it before reporting failure.
                    view.hideLoading();
                }, throwable -> {
                    view.hideLoading();
                    view.showPurchaseResult(false);
                });
    }

    @Override
    public void exchangePackage(long id, int productType) {
        // Same flow as purchasePackage, except that success calls onExchangeSuccess and the model
        // posts to cancelUse.
        view.showLoading();
        model.exchangePackage(id, productType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilDestroy())
                .subscribe(packageItemListResponseQueryResult -> {
                    if (packageItemListResponseQueryResult.isSuccessNoHint()) {
                        view.onExchangeSuccess();
                        view.showPurchaseResult(true);
                    } else {
                        if (packageItemListResponseQueryResult.getCode() == 900003) {
                            ToastUtils.showToast(R.string.str_out_of_date);
                        } else {
                            view.showPurchaseResult(false);
                        }
                    }
                    view.hideLoading();
                }, throwable -> {
                    view.hideLoading();
                    view.showPurchaseResult(false);
                });
    }
}
