package com.syralia.moment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syralia.mine.mvp.ui.fragment.MineFragment;
import com.syralia.moment.mvp.ui.activity.MomentDetailActivity;
import com.syralia.moment.mvp.ui.activity.MomentLineActivity;
import com.syralia.moment.mvp.ui.activity.MomentPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * My timeline from the Me tab; its moment made private, then deleted; its photo moment
 * opened in the photo viewer and liked there.
 */
public class MomentTimelineTest extends MomentScreens {

    @Test
    public void myTimelineFromTheMeTabOpensAMomentThatIMakePrivateAndThenDelete() throws Exception {
        handARouterThisApp();
        String id = publish(bob, "diary", 1);
        signInOnDevice(bob, "Bob");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.myHomeSiv).performClick();
        MomentLineActivity line = open(MomentLineActivity.class).get();
        waitUntil("my moment is on my timeline", () -> shows(screen(line), "diary"));

        find(screen(line), "diary").performClick();
        MomentDetailActivity detail = open(MomentDetailActivity.class).get();
        waitUntil("the detail shows the moment", () -> shows(screen(detail), "diary"));

        // the owner's menu: make it private
        moreButton(screen(detail)).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.moment_menu_set_privacy)).performClick();
        waitUntil("the server keeps it private", () -> mine(bob).get(0).getAsJsonObject().get("privacy").getAsBoolean());
        waitUntil("the detail says it is private", () -> shows(screen(detail), detail.getString(R.string.moment_secret_text)));

        // delete it
        detail.findViewById(R.id.moment_detail_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitUntil("the moment is deleted", detail::isFinishing);
        assertEquals(0, mine(bob).size());
    }

    @Test
    public void aPhotoMomentOfMyTimelineOpensInTheViewerWhereILikeIt() throws Exception {
        String none = server.apiUrl() + "files/none.png";
        String image = "{\"url\":\"" + none + "\",\"thumbnail\":\"" + none + "\",\"width\":40,\"height\":30}";
        String id = call("POST", "/v1/community/article/publish", "{\"persist_id\":\"p-view\",\"visibility\":1,\"type\":2,"
                + "\"content\":\"view\",\"extra\":{\"images\":[" + image + "," + image + "]}}", ada[1]).get("data").getAsString();
        signInOnDevice(ada, "Ada");
        MomentLineActivity line = Robolectric.buildActivity(MomentLineActivity.class, new Intent(app, MomentLineActivity.class)
                .putExtra(MomentLineActivity.EXTRA_USER_ID, ada[0]).putExtra(MomentLineActivity.EXTRA_IS_MINE, true)).setup().get();
        waitUntil("my photo moment is on my timeline", () -> shows(screen(line), "view"));

        find(screen(line), "view").performClick();
        ActivityController<MomentPreviewActivity> viewer = open(MomentPreviewActivity.class);
        waitUntil("the viewer shows the moment", () -> shown(viewer.get(), "view") != null && shown(viewer.get(), "1/2") != null);
        viewer.get().findViewById(R.id.moment_preview_like_layout).performClick();
        assertEquals("1", ((TextView) viewer.get().findViewById(R.id.moment_preview_like_count_tv)).getText().toString());
        viewer.pause();
        waitUntil("the server has my like", () -> call("GET", "/v1/moments/moment/my/data/" + id, null, ada[1])
                .getAsJsonObject("data").get("total_likes").getAsInt() == 1);
    }
}
