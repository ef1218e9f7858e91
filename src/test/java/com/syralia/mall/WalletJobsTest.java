package com.syralia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.syralia.base.work.CompleteMissionWorker;
import com.syralia.comp.pay.bean.Goods;
import com.syralia.comp.pay.bean.PackageItem;
import com.syralia.gift.ui.activity.GiftsListActivity;
import com.syralia.gift.ui.fragment.GiftsWallFragment;
import com.syralia.mall.mvp.ui.activity.MyPackageActivity;
import com.syralia.mall.mvp.ui.activity.ShopActivity;
import com.syralia.mall.mvp.ui.fragment.PackageListFragment;
import com.syralia.mall.mvp.ui.fragment.ShopFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * P-03 the shop refuses a purchase the balance cannot cover and sells a bubble once a task has paid,
 * P-04 my package takes the worn bubble off, P-05 the gift wall and history.
 */
public class WalletJobsTest extends WalletScreens {

    @Test
    public void theShopRefusesABubbleWithTooFewCoinsAndSellsItOnceATaskHasPaidThenMyPackageTakesItOff() throws Exception {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        SimpleDataListComponentView<?> list = page(shop, ShopFragment.class).findViewById(R.id.dataComponentView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<Goods, ?> goods = (BaseQuickAdapter<Goods, ?>) list.getAdapter();
        waitUntil("the bubbles are listed", () -> !goods.getData().isEmpty());
        int blue = -1;
        for (int i = 0; i < goods.getData().size(); i++) {
            if (goods.getData().get(i).getProductId() == 2001L) blue = i;
        }
        goods.getOnItemClickListener().onItemClick(goods, null, blue);
        assertEquals("20", text(shop, R.id.coin_amount_tv));

        // no coins: the lack-of-balance dialog, nothing worn
        shop.findViewById(R.id.send_tv).performClick();
        waitUntil("the lack-of-balance dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog lack = ShadowDialog.getLatestDialog();
        assertEquals(0, bubbleWorn());
        lack.dismiss();

        // setting a call show completes a 20-coin task, as the call show screen reports it
        CompleteMissionWorker.enqueueByTask(CompleteMissionWorker.setupTaskCode, null);
        waitUntil("the task's reward is paid", () -> call("GET", "/v1/wallet/coin/account", "{}", me[1])
                .getAsJsonObject("data").get("balance").getAsLong() == 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shop.findViewById(R.id.send_tv).performClick();
        waitUntil("the bubble is bought and worn", () -> bubbleWorn() == 2001L);

        // my package, from the shop's toolbar: the bubble is worn; taking it off keeps it in the package
        shop.findViewById(R.id.toolbar_r_txt).performClick();
        MyPackageActivity bag = open(MyPackageActivity.class);
        SimpleDataListComponentView<?> owned = page(bag, PackageListFragment.class).findViewById(R.id.dataComponentView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<PackageItem, ?> items = (BaseQuickAdapter<PackageItem, ?>) owned.getAdapter();
        waitUntil("the bubble is in my package", () -> owned.getRecyclerView().findViewHolderForLayoutPosition(0) != null);
        assertEquals(2001L, items.getData().get(0).getProductId());
        assertTrue(items.getData().get(0).isInUse());
        RecyclerView.ViewHolder row = owned.getRecyclerView().findViewHolderForLayoutPosition(0);
        items.getOnItemChildClickListener().onItemChildClick(items, row.itemView.findViewById(R.id.use_tv), 0);
        waitUntil("the bubble is taken off", () -> bubbleWorn() == 0);
        List<PackageItem> after = items.getData();
        assertFalse(after.get(0).isInUse());
    }

    @Test
    public void theGiftWallSumsEachGiftAndTheHistoryListsEverySending() throws Exception {
        // another user earns 20 coins by a task and sends this user 2 roses, twice
        String[] giver = newUser();
        call("POST", "/v1/task/complete", "{\"taskCode\":\"" + CompleteMissionWorker.setupTaskCode + "\"}", giver[1]);
        for (int i = 0; i < 2; i++) {
            assertEquals(0, call("POST", "/v1/shop/buyAndGive", "{\"productId\":3001,\"productType\":3,\"quantity\":2,\"receiveUserId\":\""
                    + me[0] + "\"}", giver[1]).get("code").getAsInt());
        }

        GiftsListActivity gifts = Robolectric.buildActivity(GiftsListActivity.class,
                new Intent(app, GiftsListActivity.class).putExtra("userId", me[0])).setup().get();
        assertEquals(View.GONE, gifts.findViewById(R.id.giftSendIv).getVisibility());
        waitUntil("the wall shows the roses", () -> gifts.findViewById(R.id.giftCountTv) != null);
        assertEquals("x4", text(gifts, R.id.giftCountTv));

        androidx.viewpager2.widget.ViewPager2 pager = gifts.findViewById(R.id.viewPager);
        pager.setCurrentItem(1, false);
        waitUntil("the history lists both sendings", () -> {
            RecyclerView history = gifts.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof GiftsWallFragment && !f.requireArguments().getBoolean("isWall") && f.getView() != null)
                    .findFirst().get().requireView().findViewById(R.id.listRv);
            return history.getAdapter().getItemCount() >= 2
                    && ((BaseQuickAdapter<?, ?>) history.getAdapter()).getData().size() == 2;
        });
    }
}
