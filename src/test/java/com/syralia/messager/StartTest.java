package com.syralia.messager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.router.service.IActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** S-01 the app starts with the manifest's Application; S-03 main shows its tabs. */
@RunWith(AndroidJUnit4.class)
public class StartTest {

    @Test
    public void applicationStartsWithGeneratedRoutes() {
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(app instanceof SyraliaApplication);
        IActivity main = (IActivity) ARouter.getInstance().build(RouteNavigator.MAIN_ACTIVITY_CLASS).navigation(app);
        assertEquals(MainActivity.class, main.getActivityClass());
    }

    @Test
    public void mainShowsFiveTabsAndOpensTheRequestedOne() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra("toTab", 4);
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(intent)) {
            scenario.onActivity(activity -> {
                TabLayout tabs = activity.findViewById(R.id.tabLayout);
                assertEquals(5, tabs.getTabCount());
                assertEquals(4, tabs.getSelectedTabPosition());
            });
        }
    }
}
