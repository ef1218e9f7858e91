package com.syralia.lib.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app's log goes to the log directory, whence the log upload job sends it. */
@RunWith(AndroidJUnit4.class)
public class LogUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        LogUtils.initLogger(true, null);
    }

    private String readLog(File dir) throws Exception {
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void linesAreAppendedToTheGivenDirectory() throws Exception {
        File dir = new File(tmp.getRoot(), "Universal/Log");
        LogUtils.initLogger(true, dir.getAbsolutePath());

        LogUtils.logDebug("first");
        LogUtils.logError("second", new IllegalStateException("boom"));

        String log = readLog(dir);
        assertTrue(log, log.contains("D first"));
        assertTrue(log, log.contains("E second") && log.contains("IllegalStateException: boom"));
    }

    @Test
    public void productionKeepsWarningsAndErrorsOnly() throws Exception {
        File dir = tmp.newFolder("log");
        LogUtils.initLogger(false, dir.getAbsolutePath());

        LogUtils.logDebug("debug line");
        LogUtils.logInfo("info line");
        LogUtils.logWarn("warn line");

        String log = readLog(dir);
        assertFalse(log, log.contains("debug line") || log.contains("info line"));
        assertTrue(log, log.contains("W warn line"));
    }
}
