/*
 * Shows the account's bill list by filling in the hooks of LoadFragment: the view model class, the
 * adapter that draws Bill rows, the LiveData sources for the first load and for a refresh, and the
 * empty-state text and image for a failed load and for a load with no rows. The fragment calls
 * none of these hooks itself.
 */
package com.syralia.mall.mvp.ui.fragment;

import androidx.lifecycle.LiveData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.mvp.ui.fragment.LoadFragment;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.mall.R;
import com.syralia.mall.bean.Bill;
import com.syralia.mall.wallet.viewmodel.BillListViewModel;
import com.syralia.mall.mvp.ui.adapter.AccountDetailAdapter;

import java.util.List;

/**
 * <p>账户明细</p>
 */
public class AccountDetailFragment extends LoadFragment<Bill,BillListViewModel,MvpContract.BasePresenter2> {

    public static AccountDetailFragment newInstance() {
        return new AccountDetailFragment();
    }

    @Override
    public Class getViewModelClass() {
        // Names the view model type to obtain; the viewModel field used by both data sources is
        // typed as BillListViewModel through the class's generic parameters.
        return BillListViewModel.class;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new AccountDetailAdapter();
    }

    @Override
    protected LiveData<Resource<List<Bill>>> createInitialDataSource() {
        return viewModel.refreshList();
    }

    @Override
    protected void showEmptyStateOnError() {
        // The superclass runs first, so the text and image set here are applied after whatever it
        // does.
        super.showEmptyStateOnError();
        getAttachedNoDataLayout().setNoDataText(ResourceUtils.getString(activity, R.string.card_load_failed));
        getAttachedNoDataLayout().setNoDataImage(R.drawable.ic_no_data_my_wallet);
    }

    @Override
    protected void showEmptyStateOnLoadEnd() {
        // Same order as the error case, but with the generic no-data text and a different image.
        super.showEmptyStateOnLoadEnd();
        getAttachedNoDataLayout().setNoDataText(ResourceUtils.getString(activity, R.string.base_no_data));
        getAttachedNoDataLayout().setNoDataImage(R.drawable.ic_recommended_details_page_no_comment_yet);
    }

    @Override
    protected LiveData<Resource<List<Bill>>> createRefreshDataSource() {
        return viewModel.loadInitial();
    }

    @Override
    protected String getViewModelKey() {
        return "";
    }
}
