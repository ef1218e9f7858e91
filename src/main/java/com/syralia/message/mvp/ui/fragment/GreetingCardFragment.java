/*
 * Shows the greeting cards of one category in a three-column grid with pull-to-refresh and
 * load-more paging, and gets its data from GreetingCardPresenter. loadType records whether the
 * pending request is a refresh or a load more, so onDataLoaded knows whether to replace or append
 * the list, and onLoadFailed knows whether a refresh toast is due. offset holds the paging cursor;
 * setOffset updates it and load more stops when it is "0". The host activity must be a
 * GreetingCardContainerActivity, because its loading indicator is reached through a cast.
 */
package com.syralia.message.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.bean.GreetingCard;
import com.syralia.message.bean.GreetingCardCategory;
import com.syralia.message.presenter.GreetingCardPresenter;
import com.syralia.message.mvp.ui.activity.GreetingCardContainerActivity;
import com.syralia.message.mvp.ui.adapter.GreetingCardAdapter;
import com.syralia.message.mvp.ui.decorator.CardDividerDecorator;
import com.syralia.message.mvp.ui.widget.GreetingCardLoadMoreView;
import com.syralia.router.navigation.RouteNavigator;

import java.util.List;

public class GreetingCardFragment extends BaseFragment<GreetingCardPresenter> {

    /**
     * ARG_OFFSET is read in onCreateView2, but newInstance stores only the category, so offset
     * starts at "0" unless arguments set it.
     */
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_DATAS = "datas";
    private static final String ARG_OFFSET = "offset";

    @BindView(R2.id.card_rv)
    RecyclerView cardRv;


    @BindView(R2.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R2.id.no_network_view_stub)
    ViewStub noNetworkViewStub;
    /**
     * Null until the stub is inflated the first time a load fails with an empty list.
     */
    ConstraintLayout noNetworkView;

    private GreetingCardAdapter adapter;

    private GridLayoutManager layoutManager;

    private GreetingCardCategory category;
    private String offset;

    /**
     * A ViewStub can be inflated only once, so this flag guards the inflate call in onLoadFailed.
     */
    private boolean noNetworkShown = false;
    private boolean loadFinished = false;
    private boolean loading = false;

    private static final int LOAD_MORE = 1;
    private static final int REFRESH = 2;
    /**
     * Holds LOAD_MORE or REFRESH and is set just before a request starts.
     */
    private int loadType;

    public GreetingCardFragment() {

    }

    private void notifyContainerLoaded() {
        ((GreetingCardContainerActivity) getActivity()).hideLoadingIfEmpty();
    }

    public static GreetingCardFragment newInstance(GreetingCardCategory category) {
        GreetingCardFragment fragment = new GreetingCardFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no cards on screen, the no-network view is shown and the container indicator is hidden.
     * With cards already listed, only a failed refresh shows a toast, and a failed load more is
     * shown by the adapter's own fail state.
     */
    public void onLoadFailed() {
        refreshLayout.setRefreshing(false);
        adapter.loadMoreFail();
        List<GreetingCard> list = adapter.getData();
        if (list == null || list.size() <= 0) {
            if (!noNetworkShown) {
                noNetworkViewStub.inflate();
                noNetworkShown = true;
                noNetworkView = (ConstraintLayout) rootView.findViewById(R.id.no_net_cl);
            }
            noNetworkView.setVisibility(View.VISIBLE);
            setContainerLoading(false);
        } else {
            if (loadType == REFRESH) {
                ToastUtils.show(R.string.card_load_failed);
            }
        }
    }

    /**
     * A refresh with an empty or null list keeps the old data and only stops the spinner. A load
     * more with an empty list marks the end through loadMoreEnd.
     */
    public void onDataLoaded(List<GreetingCard> list) {
        setContainerLoading(true);
        if (noNetworkView != null && noNetworkView.getVisibility() == View.VISIBLE) {
            noNetworkView.setVisibility(View.GONE);
        }
        if (loadType == REFRESH) {
            refreshLayout.setRefreshing(false);
            if (list != null && list.size() > 0) {
                adapter.setNewData(list);
                adapter.disableLoadMoreIfNotFullPage();
            }
        } else if (loadType == LOAD_MORE) {
            if (list != null && list.size() > 0) {
                adapter.addData(list);
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }
    }

    public void setContainerLoading(boolean visible) {
        ((GreetingCardContainerActivity) getActivity()).setIndicatorVisible(visible);
    }

    public void onLoadFinished() {
        loading = false;
        loadFinished = true;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_fragment_greeting_card;
    }

    @Override
    public void onResume2() {

    }

    @Override
    public void onDestroy2() {
        if (!loadFinished && !loading) {
            loading = true;
            loadType = REFRESH;
            presenter.loadCards(category, offset);
        }
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created first, because the listeners below call it.
        presenter = new GreetingCardPresenter(this);
        category = getArguments().getParcelable(ARG_CATEGORY);
        offset = getArguments().getString(ARG_OFFSET, "0");
        adapter = new GreetingCardAdapter(getActivity());
        adapter.setLoadMoreView(new GreetingCardLoadMoreView(() -> presenter.loadCards(category, offset)));
        layoutManager = new GridLayoutManager(getActivity(), 3);
        cardRv.setAdapter(adapter);
        cardRv.setLayoutManager(layoutManager);
        cardRv.setHasFixedSize(true);
        cardRv.addItemDecoration(new CardDividerDecorator(getActivity()));
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // View type 0 may keep up to 13 recycled holders.
        pool.setMaxRecycledViews(0, 13);
        cardRv.setRecycledViewPool(pool);
        adapter.bindToRecyclerView(cardRv);
        // A refresh always restarts from offset "0" and resets any load-more state first.
        refreshLayout.setOnRefreshListener(() -> {
            adapter.loadMoreComplete();
            loadType = REFRESH;
            notifyContainerLoaded();
            presenter.loadCards(category, "0");
        });

        adapter.setOnLoadMoreListener(() -> {
            loadType = LOAD_MORE;
            // An offset of "0" means there is no next page, so the adapter ends loading; for
            // example, offset "24" requests the cards from "24".
            if(!"0".equals(offset)){
                presenter.loadCards(category, offset);
            }else{
                adapter.loadMoreEnd();
            }
        }, cardRv);

        adapter.setOnItemClickListener((adapter, view, pos) -> {
            // The card JSON and id go to the browser together with its URL and the localized
            // title.
            GreetingCard card = (GreetingCard) adapter.getData().get(pos);
            RouteNavigator.openBrowserWithGreetingCard(card.getUrl(),
                    ResourceUtils.getString3(getActivity(), R.string.greeting_card),
                    JsonUtils.toJson(card),
                    card.getId());
        });

    }

    @Override
    public String computeTitle() {
        return null;
    }
}
