package com.syralia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.util.UriRouteHelper;
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.syralia.base.work.CompleteMissionWorker;
import com.syralia.comp.pay.bean.PackageItem;
import com.syralia.mall.mvp.ui.activity.MyPackageActivity;
import com.syralia.mall.mvp.ui.fragment.PackageListFragment;

import org.junit.Test;

/**
 * P-04 my package from its deep link: a bubble bought with a task's reward is listed and worn;
 * taking it off keeps it in the package.
 */
public class MyPackageTest extends WalletScreens {

    @Test
    public void myPackageListsTheBoughtBubbleWornAndTakesItOff() throws Exception {
        useWorkerThreads();
        CompleteMissionWorker.enqueueByTask(CompleteMissionWorker.setupTaskCode, null);
        within("the task's reward is paid", () -> call("GET", "/v1/wallet/coin/account", "{}", me[1])
                .getAsJsonObject("data").get("balance").getAsLong() == 20);
        assertEquals(0, call("POST", "/v1/shop/buy", "{\"productId\":2001,\"productType\":1,\"quantity\":1}", me[1]).get("code").getAsInt());

        UriRouteHelper.handleUri(Uri.parse("syralia://turn/mall_my_package?tab_index=1"));
        MyPackageActivity bag = open(MyPackageActivity.class);
        SimpleDataListComponentView<?> owned = page(bag, PackageListFragment.class).findViewById(R.id.dataComponentView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<PackageItem, ?> items = (BaseQuickAdapter<PackageItem, ?>) owned.getAdapter();
        within("the bubble is in my package", () -> owned.getRecyclerView().findViewHolderForLayoutPosition(0) != null);
        assertEquals(2001L, items.getData().get(0).getProductId());
        assertTrue(items.getData().get(0).isInUse());

        RecyclerView.ViewHolder row = owned.getRecyclerView().findViewHolderForLayoutPosition(0);
        items.getOnItemChildClickListener().onItemChildClick(items, row.itemView.findViewById(R.id.use_tv), 0);
        within("the bubble is taken off", () -> !items.getData().get(0).isInUse());
        assertFalse(call("GET", "/v1/user/product/list/1/20", "{}", me[1]).getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("inUse").getAsBoolean());
    }
}
