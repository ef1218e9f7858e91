/*
 * Pages through bill entries: each cursor change replaces the repository with a BillPageLoader for
 * that cursor, and loading starts from an empty cursor.
 */
package com.syralia.mall.wallet.viewmodel;

import com.syralia.base.mvvm.viewmodel.ListViewModel;
import com.syralia.mall.bean.Bill;
import com.syralia.mall.reward.BillPageLoader;

public class BillListViewModel extends ListViewModel<Bill, BillPageLoader> {
    @Override
    public void onCursorChanged(String cursor) {
        repository = new BillPageLoader(cursor);
    }

    @Override
    protected String getInitialCursor() {
        return "";
    }
}
