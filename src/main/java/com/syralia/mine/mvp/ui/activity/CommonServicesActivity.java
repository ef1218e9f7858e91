/*
 * Fetches recommended services once, when the view is set up. The request runs on an IO thread and
 * the result is handled on the main thread. Each category becomes an ItemServicesCategory view
 * with its title and services, added to listWrap. A service tap opens its URL and name in the
 * in-app browser unless CallFlags.active is set, in which case a toast is shown. Request failures
 * show either the server's message or a generic network error.
 */
package com.syralia.mine.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.network.RequestException;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.bean.ResponseServices;
import com.syralia.mine.bean.ResponseServicesCategory;
import com.syralia.mine.mvp.ui.view.ItemServicesCategory;
import com.syralia.mine.network.MineApis;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Route path by which RouteNavigator and ARouter can open this screen.
 */
@Route(path = "/Mine/CommonServicesActivity")
public class CommonServicesActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R2.id.list_wrap)
    LinearLayout listWrap;

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_common_services;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //加载列表
        loadServices();
    }

    private void renderServiceCategories(List<ResponseServicesCategory> responseCategoryList) {
        // A null or empty list returns early and leaves any views already shown.
        if (responseCategoryList == null || responseCategoryList.size() == 0) {
            return;
        }
        //渲染列表
        if (listWrap != null) {
            // Old category views are removed first, so a repeated render does not duplicate them.
            listWrap.removeAllViews();
            for (ResponseServicesCategory category : responseCategoryList) {
                ItemServicesCategory categoryView = new ItemServicesCategory(this);
                categoryView.setTitle(category.getCategoryName());
                categoryView.getAdapter().setNewData(category.getServices());
                // This activity handles taps for every category; the adapter passed to onItemClick
                // tells which category's data to use.
                categoryView.getAdapter().setOnItemClickListener(this);
                listWrap.addView(categoryView);
            }
        }
    }

    /**
     * The Disposable from subscribe is discarded, which the CheckResult suppression allows.
     */
    @SuppressLint("CheckResult")
    private void loadServices() {
        MineApis.getApiService().getRecommendServices()
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                            // An empty result renders nothing and shows no message.
                            if (!optional.isEmpty()) {
                                renderServiceCategories(optional.get());
                            }
                        },
                        throwable -> {
                            LogUtils.logInfo("查询更多服务失败：" + throwable.getMessage());
                            // A RequestException shows its own message; any other error shows the
                            // generic network error string.
                            if (throwable instanceof RequestException) {
                                ToastUtils.showText(throwable.getMessage());
                            } else {
                                ToastUtils.showRes(R.string.base_network_error);
                            }
                        });
    }

    @Override
    public String getPageName() {
        // This screen reports a null page name.
        return null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // The position indexes the tapped category adapter's data. A bad cast or index is
            // caught, printed, and the tap is ignored.
            ResponseServices services = (ResponseServices) adapter.getData().get(position);
            String webUrl = services.getUrl();
            String title = services.getName();
            // While CallFlags.active is set, the link is not opened and a toast is shown instead.
            if (CallFlags.active) {
                ToastUtils.showRes(R.string.webrtc_mini_mode_working);
            } else {
                RouteNavigator.openBrowserWithTitle(webUrl, title);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
