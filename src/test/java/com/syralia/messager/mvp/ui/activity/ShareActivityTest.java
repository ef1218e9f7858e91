package com.syralia.messager.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.messager.R;
import com.syralia.messager.SyraliaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Text shared in from another app is previewed, a link as a link. */
@RunWith(AndroidJUnit4.class)
@Config(application = SyraliaApplication.class)
public class ShareActivityTest {

    private ShareActivity shareIn(String text) {
        Intent send = new Intent(ApplicationProvider.getApplicationContext(), ShareActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(ShareActivity.class, send).setup().get();
    }

    @Test
    public void sharedTextAndLinkArePreviewed() {
        ShareActivity text = shareIn("see you at eight");
        assertEquals("see you at eight", ((TextView) text.findViewById(R.id.text_content_tv)).getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.share_btn).getVisibility());

        ShareActivity link = shareIn("https://example.org/a");
        assertEquals(View.VISIBLE, link.findViewById(R.id.link_wrap).getVisibility());
        assertEquals("example.org", ((TextView) link.findViewById(R.id.link_title_desc)).getText().toString());
    }
}
