package com.syralia.mall.view;

import com.syralia.comp.pay.bean.PackageItem;

public interface PackageSelectListener {
    /**
     * choose an item
     */
    void onPackageSelected(PackageItem packageItem, boolean isFromTag);

    void setLoading(boolean loading);
}
