/*
 * Lists the user's owned bubbles or avatar frames for one goods type, pages them with a cursor,
 * and lets the user put an item on or take it off. The host activity must implement
 * PackageSelectListener; it is cast in onAttach and gets the selection and scroll-state callbacks.
 * onCreateView2 builds the presenter and adapter, wires the list view and loads the first page;
 * the presenter answers through showPackages and setOffset. A tap on the use button records the
 * row in selectedIndex and selectedItem, and the success callbacks read those fields to update the
 * adapter, the stored User and the host.
 */
package com.syralia.mall.mvp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.pay.bean.PackageItem;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.ClickThrottle;
import com.syralia.mall.R;
import com.syralia.mall.R2;
import com.syralia.mall.contract.PackageContract;
import com.syralia.mall.presenter.PackagePresenterImpl;
import com.syralia.mall.mvp.ui.adapter.PackageAdapter;
import com.syralia.mall.view.PackageSelectListener;

import app.channel.AnalyticsTracker;

import java.util.List;

/**
 * <p>头像框、气泡背包列表Fragment</p>
 */
public class PackageListFragment extends BaseFragment<PackagePresenterImpl> implements PackageContract.PackageView<PackagePresenterImpl> {

    /**
     * Compared with PackageItem.getProductType() in the success callbacks; any type other than
     * GOODS_TYPE_AVATAR is handled as a bubble.
     */
    public static final int GOODS_TYPE_BUBBLE = 1;
    public static final int GOODS_TYPE_AVATAR = 2;

    @BindView(R2.id.dataComponentView)
    SimpleDataListComponentView mDataComponentView;

    private int goodsType;
    private PackageAdapter adapter;
    /**
     * Stays -1 until a use button is tapped; onPurchaseSuccess uses it as an index into the
     * adapter data.
     */
    private int selectedIndex = -1;
    /**
     * Paging cursor set by the presenter through setOffset; while it is null the load-more
     * listener sends no request.
     */
    private String cursor;
    private PackageSelectListener callback;

    /**
     * Row last tapped or last put on; onExchangeSuccess reads its product type to choose which
     * frame field to reset.
     */
    private PackageItem selectedItem;

    public static PackageListFragment newInstance(int goodsType) {
        Bundle bundle = new Bundle();
        bundle.putInt("goodsType", goodsType);
        PackageListFragment fragment = new PackageListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showPurchaseResult(boolean success) {
        if (success) {
            ToastUtils.showToast(R.string.operation_success);
        } else {
            ToastUtils.showToast(R.string.operation_failed);
        }
    }

    @Override
    public void onExchangeSuccess() {
        // Takes the item off: clears the adapter's in-use state, writes 0 into the avatar-frame
        // field for type 2 or the bubble-frame field otherwise, saves the current user record, and
        // tells the host with false.
        adapter.clearInUse();
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        if (selectedItem.getProductType() == GOODS_TYPE_AVATAR) {
            user.setAvatarFrame(0L);
        } else {
            user.setBubbleFrame(0L);
        }
        DatabaseManager.getUserRepository().updateUser(user);
        callback.onPackageSelected(selectedItem, false);
    }

    @Override
    public void showPackages(boolean hasMore, List<PackageItem> packages) {
        mDataComponentView.setData(hasMore, packages);
    }

    @Override
    public void setOffset(String offset) {
        this.cursor = offset;
    }

    @Override
    public void onPurchaseSuccess() {
        adapter.clearInUse();
        // Takes the row chosen at tap time, marks it in use and redraws only that row.
        PackageItem item = adapter.getData().get(selectedIndex);
        item.setInUse(true);
        adapter.notifyItemChanged(selectedIndex);
        // For product type 2 the item's product id goes into the avatar-frame field, otherwise
        // into the bubble-frame field; the user is saved before the host is told, with true.
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        if (item.getProductType() == GOODS_TYPE_AVATAR) {
            user.setAvatarFrame(item.getProductId());
        } else {
            user.setBubbleFrame(item.getProductId());
        }
        DatabaseManager.getUserRepository().updateUser(user);
        selectedItem = item;
        callback.onPackageSelected(item, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement PackageSelectListener; every
        // callback call in this class goes through this field.
        callback = (PackageSelectListener) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_fragment_package_avatar_accessory;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The type comes from the bundle that newInstance puts together; a fragment built without
        // arguments gets null here and throws.
        goodsType = getArguments().getInt("goodsType");
        presenter = new PackagePresenterImpl(this, this);
        adapter = new PackageAdapter(getActivity());

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.base_no_data_list_layout, null);
        View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.base_no_network_layout, null);
        // Retry logs a ClickRetry event and reloads with the cursor currently held.
        errorView.<TextView>findViewById(R.id.tv_try_again).setOnClickListener(v -> {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "ClickRetry");
            presenter.loadPackages(goodsType, cursor);
        });

        mDataComponentView.withAdapter(adapter)
                .withEmptyView(emptyView)
                .withErrorView(errorView)
                .withLoadMoreListener(() -> {
                    // A next page is asked for only while a cursor is held.
                    if (cursor != null) {
                        presenter.loadPackages(goodsType, cursor);
                    }
                })
                .setup();


        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.use_tv) {
                // Index and item are stored before the presenter call, because the success
                // callbacks read them later.
                selectedIndex = position;
                PackageItem item = this.adapter.getData().get(position);
                selectedItem = item;
                // The button's selected state picks the call: a selected button goes to
                // purchasePackage, any other to exchangePackage, each with the item id and product
                // type.
                if (view.isSelected()) {
                    presenter.purchasePackage(item.getId(), item.getProductType());
                } else {
                    presenter.exchangePackage(item.getId(), item.getProductType());
                }
            }
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Drops a tap that ClickThrottle.isRapidClick(400) reports as rapid; a kept tap only
            // previews the item to the host with true and calls no presenter method.
            if (ClickThrottle.isRapidClick(400)) {
                return;
            }
            PackageItem item = this.adapter.getData().get(position);
            selectedItem = item;
            callback.onPackageSelected(item, true);
        });

        mDataComponentView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The host gets true while the list is at rest and false while it is being dragged
                // or is settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    callback.setLoading(true);
                } else {
                    callback.setLoading(false);
                }
            }
        });

        // First page: the cursor argument is null.
        presenter.loadPackages(goodsType, null);
    }

    @Override
    public void onResume2() {

    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public String computeTitle() {
        return null;
    }

}
