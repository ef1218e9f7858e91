/*
 * Shows the store's bubbles or avatar frames in a four-column staggered grid and pages through
 * them with a cursor from the presenter. The goods type from newInstance chooses BubbleAdapter for
 * bubbles and AvatarAccessoryAdapter for any other type. The host activity must implement
 * GoodsDialogView, which gets detail, click, dismiss and scroll-state callbacks. onCreateView2
 * wires the list and loads the first page with refresh set to true, later pages pass false, and
 * showGifts picks the setData form from hasMore and refresh. Taps toggle an item's selection and
 * report it to the host.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.syralia.comp.pay.bean.Goods;
import com.syralia.mall.R;
import com.syralia.mall.R2;
import com.syralia.mall.contract.GiftContract;
import com.syralia.mall.presenter.GiftPresenterImpl;
import com.syralia.mall.mvp.ui.adapter.AvatarAccessoryAdapter;
import com.syralia.mall.mvp.ui.adapter.BaseShopAdapter;
import com.syralia.mall.mvp.ui.adapter.BubbleAdapter;
import com.syralia.mall.view.GoodsDialogView;

import app.channel.AnalyticsTracker;

import java.util.List;

/**
 * <p>头像框、气泡商店列表</p>
 */
public class ShopFragment extends BaseFragment<GiftPresenterImpl> implements GiftContract.GiftView<GiftPresenterImpl> {

    public static final int GOODS_TYPE_BUBBLE = 1;
    public static final int GOODS_TYPE_AVATAR = 2;

    @BindView(R2.id.dataComponentView)
    SimpleDataListComponentView mDataComponentView;

    private int goodsType;

    /**
     * Holds whichever adapter subclass onCreateView2 chose for goodsType.
     */
    private BaseShopAdapter adapter;
    private String cursor;

    private int selectedPosition = -1;

    private Goods selectedGoods;

    GoodsDialogView callback;

    public static ShopFragment newInstance(int goodsType) {
        Bundle bundle = new Bundle();
        bundle.putInt("goodsType", goodsType);
        ShopFragment shopFragment = new ShopFragment();
        shopFragment.setArguments(bundle);
        return shopFragment;
    }

    @Override
    public void showGifts(boolean hasMore, List<Goods> goodsList, boolean refresh) {
        // A refresh or a last page uses the two-argument setData; otherwise the third argument is
        // the row count before the new goods are added minus 4, e.g. 20 rows loaded gives 16.
        if (!hasMore || refresh) {
            mDataComponentView.setData(hasMore, goodsList);
        } else {
            mDataComponentView.setData(hasMore, goodsList, adapter.getData().size() - 4);
        }
    }

    @Override
    public void setOffset(String offset) {
        this.cursor = offset;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement GoodsDialogView.
        callback = (GoodsDialogView) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_fragment_bubble_list;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        goodsType = getArguments().getInt("goodsType");
        presenter = new GiftPresenterImpl(this, this);
        if (goodsType == GOODS_TYPE_BUBBLE) {
            adapter = new BubbleAdapter(getActivity());
        } else {
            adapter = new AvatarAccessoryAdapter(getActivity());
        }

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.base_no_data_list_layout, null);
        View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.base_no_network_layout, null);
        // Retry logs a ClickRetry event and reloads with the cursor held and refresh set to true.
        errorView.<TextView>findViewById(R.id.tv_try_again).setOnClickListener(v -> {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "ClickRetry");
            presenter.loadGifts(goodsType, cursor, true);
        });

        mDataComponentView.withAdapter(adapter)
                .withLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL))
                .withEmptyView(emptyView)
                .withErrorView(errorView)
                .withLoadMoreListener(() -> {
                    // A next page is asked for only while a cursor is held, and always with
                    // refresh false.
                    if (cursor != null) {
                        presenter.loadGifts(goodsType, cursor, false);
                    }
                })
                .setup();

        adapter.setOnItemClickListener((adapter, view, position) -> {
            selectedPosition = position;
            // The adapter's selected position is read before this tap changes any state.
            int selected = this.adapter.getSelectedPosition();
            Goods g = this.adapter.getData().get(position);
            // Placeholder rows ignore the tap: no callback and no redraw.
            if (g.isPlaceHolder()) {
                return;
            }
            // An unselected row that is not the adapter's selected position clears the other
            // selections, becomes selected and opens its detail; if it already is that position,
            // only the click is reported. Either way it becomes selectedGoods. A selected row is
            // deselected and the dialog is dismissed.
            if (!g.isSelected()) {
                if (selected != position) {
                    this.adapter.clearSelection();
                    g.setSelected(true);
                    callback.showGoodsDetail(g);
                }
                selectedGoods = g;
                callback.onGoodsClick(g);
            } else {
                g.setSelected(false);
                callback.dismissDialog();
            }
            // Only the tapped row is redrawn here.
            this.adapter.notifyItemChanged(position);
        });

        mDataComponentView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The host gets true while the grid is at rest and false while it is being dragged
                // or is settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    callback.setLoading(true);
                } else {
                    callback.setLoading(false);
                }
            }
        });

        // First page: null cursor, refresh true.
        presenter.loadGifts(goodsType, null, true);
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
