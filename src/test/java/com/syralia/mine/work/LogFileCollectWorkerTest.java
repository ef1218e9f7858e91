package com.syralia.mine.work;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.SyraliaStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** First step of the log report: the app's log directory is zipped and the zip handed on as CONTENT. */
@RunWith(AndroidJUnit4.class)
@Config(application = BaseApplication.class)
public class LogFileCollectWorkerTest {

    @Test
    public void logDirectoryIsZippedForTheUpload() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File logs = SyraliaStorage.getUniversalLogDirectory();
        write(new File(logs, "app-1.log"));
        write(new File(logs, "app-2.log"));

        ListenableWorker.Result result = TestWorkerBuilder.from(context, LogFileCollectWorker.class,
                Executors.newSingleThreadExecutor()).build().doWork();

        assertTrue(result instanceof ListenableWorker.Result.Success);
        File zip = new File(result.getOutputData().getString("CONTENT"));
        try (ZipFile entries = new ZipFile(zip)) {
            assertTrue(entries.stream().anyMatch(e -> e.getName().endsWith("app-2.log")));
        }
    }

    private static void write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("03-14 10:00:00.000 I/app: started\n".getBytes());
        }
    }
}
