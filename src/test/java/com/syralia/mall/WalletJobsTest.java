package com.syralia.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.BaseApplication;
import com.syralia.base.work.CompleteMissionWorker;
import com.syralia.comp.pay.work.SyncMyCoinWorker;
import com.syralia.mall.bean.Task;
import com.syralia.mall.bean.response.GetTaskResponse;
import com.syralia.mall.mvp.ui.adapter.SignInAdapter;
import com.syralia.mall.wallet.viewmodel.MallViewModel;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The coin wallet's rules that no screen reaches (the screens are in MyWalletTest, CoinShopTest,
 * MyPackageTest and GiftsListTest): the server pays a day's check-in once, even when it is sent again.
 */
@Config(application = BaseApplication.class)
public class WalletJobsTest extends WalletScreens {

    /** Runs a worker as WorkManager would, letting its main-thread callbacks run. */
    private ListenableWorker.Result run(ListenableWorker worker) throws Exception {
        ListenableFuture<ListenableWorker.Result> future = worker.startWork();
        for (int i = 0; i < 500 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return future.get();
    }

    private <T> T await(LiveData<T> liveData) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        liveData.observeForever(value::set);
        for (int i = 0; i < 500 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    /** The wallet's balance after the coin sync the wallet screen starts. */
    private long balance() throws Exception {
        assertEquals(ListenableWorker.Result.success(), run(TestListenableWorkerBuilder.from(app, SyncMyCoinWorker.class).build()));
        MallViewModel wallet = new MallViewModel();
        wallet.initRepository();
        return await(wallet.getBalance());
    }

    private GetTaskResponse tasks() throws InterruptedException {
        MallViewModel wallet = new MallViewModel();
        wallet.initRepository();
        return await(wallet.getTaskResult()).data;
    }

    private ListenableWorker.Result complete(androidx.work.Data input) throws Exception {
        return run(TestListenableWorkerBuilder.from(app, CompleteMissionWorker.class).setInputData(input).build());
    }

    @Test
    public void aReplayedCheckInPaysNothing() throws Exception {
        SignInAdapter signIn = new SignInAdapter();
        signIn.setNewData(tasks().getSignInTaskList());
        Task today = signIn.findInProgressTask();
        androidx.work.Data byId = new androidx.work.Data.Builder().putLong("", today.getId()).build();
        assertEquals(ListenableWorker.Result.success(), complete(byId));
        assertEquals(today.getReward(), balance());

        // the same day's check-in sent again (the wallet screen no longer offers it) earns nothing
        complete(byId);
        assertEquals(today.getReward(), balance());
    }
}
