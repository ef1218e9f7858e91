/*
 * Callbacks for package selection, with isFromTag passed along, plus loading state, binding a
 * presenter as pay listener and supplying a subtitle.
 */
package com.syralia.mall.view;

import com.syralia.comp.base.g.a.a.MvpContract.BasePresenter;
import com.syralia.comp.pay.bean.PackageItem;

public interface PackageSelectListener {
    /**
     * choose an item
     */
    void onPackageSelected(PackageItem packageItem, boolean isFromTag);

    void setLoading(boolean loading);

    void bindPayListener(BasePresenter presenter);

    String getSubtitle();
}
