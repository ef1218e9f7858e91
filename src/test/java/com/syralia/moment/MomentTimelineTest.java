package com.syralia.moment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.syralia.mine.mvp.ui.fragment.MineFragment;
import com.syralia.moment.mvp.ui.activity.MomentDetailActivity;
import com.syralia.moment.mvp.ui.activity.MomentLineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Mo-02 my timeline from the Me tab; Mo-04 its moment made private, then deleted.
 */
public class MomentTimelineTest extends MomentScreens {

    @Test
    public void myTimelineFromTheMeTabOpensAMomentThatIMakePrivateAndThenDelete() throws Exception {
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
}
