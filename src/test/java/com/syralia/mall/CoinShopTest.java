package com.syralia.mall;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.view.View;

import androidx.work.testing.TestListenableWorkerBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.util.UriRouteHelper;
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.syralia.base.work.CompleteMissionWorker;
import com.syralia.comp.pay.bean.Goods;
import com.syralia.contact.work.SyncUserInfoWorker;
import com.syralia.mall.mvp.ui.activity.ShopActivity;
import com.syralia.mall.mvp.ui.fragment.ShopFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The coin shop from its deep link: a bubble costs more than a new account has, so buying it
 * only shows the lack-of-balance dialog; once a task has paid, the same bubble is bought and worn,
 * and the preview shows the bubble's own background; the next sync of my profile keeps it worn.
 */
public class CoinShopTest extends WalletScreens {

    @Test
    public void theShopRefusesABubbleWithTooFewCoinsAndSellsItOnceATaskHasPaid() throws Exception {
        useWorkerThreads();
        UriRouteHelper.handleUri(Uri.parse("syralia://turn/mall_shop?tab_index=1"));
        ShopActivity shop = open(ShopActivity.class);
        SimpleDataListComponentView<?> list = page(shop, ShopFragment.class).findViewById(R.id.dataComponentView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<Goods, ?> goods = (BaseQuickAdapter<Goods, ?>) list.getAdapter();
        within("the bubbles are listed", () -> !goods.getData().isEmpty());
        int blue = 0;
        while (goods.getData().get(blue).getProductId() != 2001L) blue++;
        goods.getOnItemClickListener().onItemClick(goods, null, blue);
        assertEquals("20", text(shop, R.id.coin_amount_tv));

        shop.findViewById(R.id.send_tv).performClick();
        within("the lack-of-balance dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals(0, bubbleWorn());
        ShadowDialog.getLatestDialog().dismiss();

        // setting a call show completes a 20-coin task, as the call show screen reports it
        CompleteMissionWorker.enqueueByTask(CompleteMissionWorker.setupTaskCode, null);
        within("the task's reward is paid", () -> call("GET", "/v1/wallet/coin/account", "{}", me[1])
                .getAsJsonObject("data").get("balance").getAsLong() == 20);
        shop.findViewById(R.id.send_tv).performClick();
        within("the bubble is bought and worn", () -> bubbleWorn() == 2001L);
        TestListenableWorkerBuilder.from(app, SyncUserInfoWorker.class).build().startWork().get(20, TimeUnit.SECONDS);
        assertEquals("the next sync of my profile took the bubble off", 2001L, bubbleWorn());
        assertEquals(shop.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, call("GET", "/v1/wallet/coin/account", "{}", me[1]).getAsJsonObject("data").get("balance").getAsLong());
        View preview = shop.findViewById(R.id.preview_field);
        within("the preview shows the bubble's background", () -> preview.getHeight() > 0
                && preview.findViewById(R.id.bubble_ll).getBackground() instanceof NinePatchDrawable);
    }
}
