package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.work.CompleteMissionWorker;
import com.syralia.community.mvp.ui.activity.HistoryMatchActivity;
import com.syralia.community.mvp.ui.fragment.LikeMeFragment;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * On the "who likes me" tab of the match history a liker stays locked while the wallet is
 * empty (the unlock is refused and the wallet is offered); once a task has paid coins the same
 * unlock opens the liker.
 */
public class LikeMeUnlockTest extends CommunityScreens {

    @Before
    public void bobLikesMe() throws IOException {
        String[] bob = signIn("Bob");
        // Bob swipes right on my card
        call("PUT", "/v1/mate/relation", "{\"mateUserId\":\"" + me[0] + "\",\"like\":1}", bob[1]);
    }

    private static View inLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the liker's unlock icon and confirms the price. */
    private void unlock(RecyclerView list) {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.multi_fuction_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = inLatestDialog(app.getString(R.string.unlock_like_me_cost, 10));
        assertNotNull("no price asked", confirm);
        inLatestDialog(app.getString(R.string.unlock_like_me)).performClick();
    }

    @Test
    public void lockedLikerOpensOnlyOnceATaskHasPaidTheCoins() throws Exception {
        HistoryMatchActivity screen = Robolectric.buildActivity(HistoryMatchActivity.class).setup().get();
        screen.findViewById(R.id.fans_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LikeMeFragment likeMe = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LikeMeFragment) likeMe = (LikeMeFragment) f;
        }
        assertNotNull(likeMe);
        RecyclerView list = likeMe.getView().findViewById(R.id.list_rv);
        waitUntil("Bob listed", () -> list.findViewHolderForAdapterPosition(0) != null);
        View name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_tv);
        assertEquals(View.INVISIBLE, name.getVisibility());

        // a new account has no coins: the server refuses and the wallet is offered
        unlock(list);
        waitUntil("wallet offered", () -> inLatestDialog(app.getString(R.string.unlock_like_me_no_coins)) != null);
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_tv).getVisibility());

        // setting a call show completes the task that pays 20 coins
        ListenableFuture<ListenableWorker.Result> task = TestListenableWorkerBuilder.from(app, CompleteMissionWorker.class)
                .setInputData(new androidx.work.Data.Builder().putString("taskCode", CompleteMissionWorker.setupTaskCode).build())
                .build().startWork();
        waitUntil("task paid", task::isDone);
        assertEquals(ListenableWorker.Result.success(), task.get());

        unlock(list);
        waitUntil("Bob shown", () -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_tv).getVisibility() == View.VISIBLE);
        assertEquals(10, call("GET", "/v1/wallet/coin/account", null, me[1]).getAsJsonObject("data").get("balance").getAsInt());
    }
}
