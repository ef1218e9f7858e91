package com.syralia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.syralia.callshow.mvp.ui.activity.CallShowContainerActivity;
import com.syralia.gift.ui.activity.GiftsListActivity;
import com.syralia.mall.bean.Bill;
import com.syralia.mall.mvp.ui.activity.AccountDetailActivity;
import com.syralia.mall.mvp.ui.activity.MyWalletActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wallet from the Me tab: a new account's balance is 0, the daily check-in pays once;
 * the statement lists it; the server's banners show, and a task's Go opens the task's screen.
 */
public class MyWalletTest extends WalletScreens {

    @Test
    public void theWalletStartsAtNoCoinsAndTheDailyCheckInPaysOnceShownInTheStatement() throws Exception {
        MyWalletActivity wallet = openWallet();
        waitUntil("the balance arrives", () -> "0".equals(text(wallet, R.id.balance_tv)));
        waitUntil("the check-in strip is shown", () -> wallet.findViewById(R.id.daily_sign_layout).getVisibility() == View.VISIBLE);
        assertEquals(wallet.getString(R.string.sign_to_get_coin), text(wallet, R.id.sign_in_tv));

        wallet.findViewById(R.id.sign_in_tv).performClick();
        waitUntil("the day's reward is paid", () -> "1".equals(text(wallet, R.id.balance_tv)));
        waitUntil("the button says checked in", () -> wallet.getString(R.string.signed_in).equals(text(wallet, R.id.sign_in_tv)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a second tap the same day finds no open day: nothing is paid
        wallet.findViewById(R.id.sign_in_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", text(wallet, R.id.balance_tv));

        wallet.findViewById(R.id.gift_iv).performClick();
        Intent gifts = shadowOf(app).getNextStartedActivity();
        assertEquals(GiftsListActivity.class.getName(), gifts.getComponent().getClassName());
        assertEquals(me[0], gifts.getStringExtra("userId"));

        shadowOf(Looper.getMainLooper()).idle();
        wallet.findViewById(R.id.account_detail_tv).performClick();
        AccountDetailActivity statement = open(AccountDetailActivity.class);
        // the rows are not laid out (base_recyclerview_layout sizes its list wrap_content), so read the list's adapter
        BaseQuickAdapter<?, ?> bills = (BaseQuickAdapter<?, ?>)
                statement.<RecyclerView>findViewById(R.id.recyclerView).getAdapter();
        waitUntil("the check-in is listed as income", () -> !bills.getData().isEmpty());
        assertEquals(1, ((Bill) bills.getData().get(0)).getAmount());
    }

    @Test
    public void theServersBannersShowAndATasksGoOpensItsScreen() throws Exception {
        handARouterThisApp();
        MyWalletActivity wallet = openWallet();
        ViewGroup banners = wallet.findViewById(R.id.banner_container);
        waitUntil("the banners arrive", () -> banners.getChildCount() > 0);
        // two banners, each repeated for the endless paging
        ViewPager2 pages = (ViewPager2) ((ViewGroup) banners.getChildAt(0)).getChildAt(0);
        assertEquals(2 * 100000, pages.getAdapter().getItemCount());

        RecyclerView tasks = wallet.findViewById(R.id.novice_task_rv);
        waitUntil("the call show task is listed", () -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() == 1
                && shown(wallet, "Set a call show") != null);
        View row = tasks.getChildAt(0);
        row.findViewById(R.id.reward_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CallShowContainerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
