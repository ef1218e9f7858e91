package com.syralia.mall;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.work.CompleteMissionWorker;
import com.syralia.gift.ui.activity.GiftsListActivity;
import com.syralia.gift.ui.fragment.GiftsWallFragment;
import com.syralia.mall.mvp.ui.activity.MyWalletActivity;

import org.junit.Test;

/**
 * My gifts from the wallet: the wall sums each gift received, the history lists every sending.
 */
public class GiftsListTest extends WalletScreens {

    @Test
    public void theGiftWallSumsEachGiftAndTheHistoryListsEverySending() throws Exception {
        // another user earns 20 coins by a task and sends this user 2 roses, twice
        String[] giver = newUser();
        call("POST", "/v1/task/complete", "{\"taskCode\":\"" + CompleteMissionWorker.setupTaskCode + "\"}", giver[1]);
        for (int i = 0; i < 2; i++) {
            assertEquals(0, call("POST", "/v1/shop/buyAndGive", "{\"productId\":3001,\"productType\":3,\"quantity\":2,\"receiveUserId\":\""
                    + me[0] + "\"}", giver[1]).get("code").getAsInt());
        }

        useWorkerThreads();
        MyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.gift_iv).performClick();
        GiftsListActivity gifts = open(GiftsListActivity.class);
        assertEquals(View.GONE, gifts.findViewById(R.id.giftSendIv).getVisibility());
        within("the wall shows the roses", () -> wallCount(gifts) != null);
        assertEquals("x4", wallCount(gifts));

        gifts.<ViewPager2>findViewById(R.id.viewPager).setCurrentItem(1, false);
        within("the history lists both sendings", () -> gifts.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GiftsWallFragment && !f.requireArguments().getBoolean("isWall") && f.getView() != null)
                .map(f -> ((BaseQuickAdapter<?, ?>) f.requireView().<RecyclerView>findViewById(R.id.listRv).getAdapter()).getData().size())
                .findFirst().orElse(0) == 2);
    }

    /** The count on the wall's first row; the history page beside it, when laid out early, has rows of its own. */
    private static String wallCount(GiftsListActivity gifts) {
        return gifts.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GiftsWallFragment && f.requireArguments().getBoolean("isWall") && f.getView() != null)
                .map(f -> f.requireView().<TextView>findViewById(R.id.giftCountTv))
                .filter(v -> v != null).map(v -> v.getText().toString()).findFirst().orElse(null);
    }
}
