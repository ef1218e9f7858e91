package com.syralia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.base.BaseApplication;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.test.activity.LogcatOutputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** RouteNavigator.openLogcatOutput opens the logcat viewer with its output button, filter and log view. */
@RunWith(AndroidJUnit4.class)
@Config(application = BaseApplication.class)
public class LogcatOutputTest {

    @Test
    public void logcatViewerOpensFromItsRoute() {
        Application app = ApplicationProvider.getApplicationContext();
        RouteNavigator.openLogcatOutput();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LogcatOutputActivity.class.getName(), started.getComponent().getClassName());

        LogcatOutputActivity screen = Robolectric.buildActivity(LogcatOutputActivity.class, started).setup().get();
        assertNotNull(screen.findViewById(R.id.btn_output));
        assertNotNull(screen.findViewById(R.id.et_filter));
        assertNotNull(screen.findViewById(R.id.textView));
    }
}
