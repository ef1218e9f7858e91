package com.syralia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.UriRouteHelper;
import com.syralia.base.view.CompletableAvatarView;
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.syralia.base.work.CompleteMissionWorker;
import com.syralia.comp.pay.bean.PackageItem;
import com.syralia.comp.pay.work.DownloadProductionWorker;
import com.syralia.contact.work.SyncUserInfoWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.mall.mvp.ui.activity.MyPackageActivity;
import com.syralia.mall.mvp.ui.fragment.PackageListFragment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * My package from its deep link: a bubble bought with a task's reward is listed and worn;
 * taking it off keeps it in the package. A frame worn in my package shows on the
 * Me tab's avatar until its expiry has passed.
 */
public class MyPackageTest extends WalletScreens {

    @Test
    public void myPackageListsTheBoughtBubbleWornAndTakesItOff() throws Exception {
        buyWithTheTasksReward(2001, 1);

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

    /** Earns the setup task's 20 coins and buys one of the product with them. */
    private void buyWithTheTasksReward(long productId, int productType) throws Exception {
        handARouterThisApp();
        useWorkerThreads();
        CompleteMissionWorker.enqueueByTask(CompleteMissionWorker.setupTaskCode, null);
        within("the task's reward is paid", () -> call("GET", "/v1/wallet/coin/account", "{}", me[1])
                .getAsJsonObject("data").get("balance").getAsLong() == 20);
        assertEquals(0, call("POST", "/v1/shop/buy", "{\"productId\":" + productId + ",\"productType\":" + productType
                + ",\"quantity\":1}", me[1]).get("code").getAsInt());
    }

    /** The use button of the first row of my package's list, once the row is laid out. */
    private static View useButton(SimpleDataListComponentView<?> list) {
        RecyclerView.ViewHolder row = list.getRecyclerView().findViewHolderForLayoutPosition(0);
        return row == null ? null : row.itemView.findViewById(R.id.use_tv);
    }

    /** The avatar frame of the Me tab's header, as the main screen shows the tab. */
    private View meTabFrame() {
        return ((ViewGroup) meTab().findViewById(R.id.avatarIv)).getChildAt(1);
    }

    @Test
    public void aFrameWornInMyPackageShowsOnTheMeTabUntilItExpires() throws Exception {
        buyWithTheTasksReward(1001, 2);
        // taken off on another device
        call("DELETE", "/v1/user/product/use", "{\"id\":1001,\"productType\":2}", me[1]);

        UriRouteHelper.handleUri(Uri.parse("syralia://turn/mall_my_package?tab_index=2"));
        MyPackageActivity bag = open(MyPackageActivity.class);
        SimpleDataListComponentView<?> frames = null;
        for (Fragment f : bag.getSupportFragmentManager().getFragments()) {
            if (f instanceof PackageListFragment && f.requireArguments().getInt("goodsType") == 2) frames = f.requireView().findViewById(R.id.dataComponentView);
        }
        SimpleDataListComponentView<?> owned = frames;
        within("the frame is in my package", () -> useButton(owned) != null && useButton(owned).isSelected());
        useButton(owned).performClick();
        within("the frame is worn", () -> !useButton(owned).isSelected()
                && DatabaseManager.getUserDao().findUser(me[0]).getAvatarFrame() == 1001L);
        // the next sync of my profile stores the frame's 7-day expiry
        TestListenableWorkerBuilder.from(app, SyncUserInfoWorker.class).build().startWork().get(20, TimeUnit.SECONDS);

        View frame = meTabFrame();
        within("the frame shows on the Me tab", () -> frame.getVisibility() == View.VISIBLE);

        // eight days on by the server's clock, as the relay's notices set it
        ClockSync.getInstance().setServerTime(System.currentTimeMillis() + 8 * 86_400_000L);
        View expired = meTabFrame();
        shadowOf(Looper.getMainLooper()).idle();
        ClockSync.getInstance().setServerTime(0);
        assertEquals(View.GONE, expired.getVisibility());
    }

    /** The file the avatar's frame was last asked to show, as its image request names it. */
    private static String frameFile(ImageView frame) throws Exception {
        Object request = frame.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return (String) model.get(request);
    }

    @Test
    public void aRecycledAvatarShowsOnlyTheFrameOfTheUserItIsBoundTo() throws Exception {
        handARouterThisApp();
        useWorkerThreads();
        // a list row's avatar, bound to a user wearing frame 1002
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CompletableAvatarView avatar = new CompletableAvatarView(host);
        host.setContentView(avatar);
        ImageView frame = (ImageView) avatar.getChildAt(1);
        avatar.setAvatar(null, 1002);
        within("frame 1002 shows", () -> frame.getVisibility() == View.VISIBLE);

        // the row is rebound to a user wearing 1001, not on the device yet, and back before it arrives
        avatar.setAvatar(null, 1001);
        assertEquals(View.GONE, frame.getVisibility());
        AtomicBoolean arrived = new AtomicBoolean();
        WorkManager.getInstance(app).getWorkInfosForUniqueWorkLiveData(DownloadProductionWorker.class.getName() + "-1001-2")
                .observeForever(infos -> arrived.set(!infos.isEmpty() && infos.get(0).getState().isFinished()));
        avatar.setAvatar(null, 1002);
        within("frame 1001 has arrived", arrived::get);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertTrue(frameFile(frame), frameFile(frame).endsWith("1002.png"));
    }
}
