/*
 * Starts sharing flows. The two link methods show a Facebook ShareDialog from an activity or a
 * fragment, and the others send text or a file through an ACTION_SEND intent shown in the system
 * chooser.
 */
package com.syralia.base.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.syralia.comp.base.ui.UriUtils;

import java.io.File;

public class ShareHelper {
    /**
     * The quote is the title and subtitle, each followed by a line break. The callback is
     * registered on callbackManager under the given request code, so results reach it only when
     * the host forwards onActivityResult to that manager.
     */
    public static void shareLinkFromActivity(Activity activity, String title, String subtitle, String url,
                                             CallbackManager callbackManager, FacebookCallback callback, int code) {
        ShareLinkContent content = new ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(url))
            .setQuote(title + "\n" + subtitle + "\n")
            .build();

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, callback, code);
        shareDialog.show(content);
    }

    /**
     * Same as shareLinkFromActivity, with the dialog attached to the fragment instead.
     */
    public static void shareLinkFromFragment(Fragment fragment, String title, String subtitle, String url,
                                             CallbackManager callbackManager, FacebookCallback callback, int code) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(title + "\n" + subtitle + "\n")
                .build();

        ShareDialog shareDialog = new ShareDialog(fragment);
        shareDialog.registerCallback(callbackManager, callback, code);
        shareDialog.show(content);
    }

    /**
     * 简单分享文本
     */
    public static void shareText(Context context, String shareText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");
        // createChooser with an empty title shows the picker every time instead of going to a
        // remembered default app.
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

    /**
     * 带有扩展属性的分享文本
     */
    public static void shareTextWithExtras(Context context, String shareText, String description, String title, String imageUrl) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
        // "desc" and "img" are custom extra keys, read only by receivers that look for them.
        shareIntent.putExtra("desc", description);
        shareIntent.putExtra("img", imageUrl);
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

    public static void shareFile(Context context, String path) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.getUriForFile(context, new File(path)));
        shareIntent.setType("application/*");
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

}
