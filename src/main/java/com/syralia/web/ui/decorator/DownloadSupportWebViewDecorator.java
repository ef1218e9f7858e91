/*
 * Turns downloads started inside the WebView into a transfer screen. Once setComponent attaches
 * the WebView, each download gets a file name and a display size, which are passed to
 * DownloadTransferActivity. Then the page's WebViewClient receives onPageFinished. Below Android
 * 8.0 that client comes only from setComponentClient, so it must be set first or the call is
 * skipped.
 */
package com.syralia.web.ui.decorator;

import android.app.Activity;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syralia.browser.ui.decorator.WebViewDecorator;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.web.ui.activity.DownloadTransferActivity;

public class DownloadSupportWebViewDecorator extends WebViewDecorator {

    private static final String TAG = "DownloadSupportWebViewD";
    /**
     * Client used for the onPageFinished call below Android 8.0; it stays null unless
     * setComponentClient is called.
     */
    private WebViewClient componentClient;

    public DownloadSupportWebViewDecorator(final Activity activity) {
        super(activity);
    }

    @Override
    public void setComponent(final WebView component) {
        super.setComponent(component);
        component.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtils.logDebug("onDownloadStart: " + url);

                // Takes the name from the content disposition, the URL or the MIME type.
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);

                DownloadTransferActivity.start(activity, fileName, url, FileUtils.formatFileSize(contentLength, true) );

                // 兼容android 8.0以下的刷新webview的方法
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // WebView.getWebViewClient exists only from API 26, which is why older devices
                    // need the separately stored client.
                    component.getWebViewClient().onPageFinished(component, url);
                } else {
                    if (componentClient != null) {
                        componentClient.onPageFinished(component, url);
                    }
                }
            }
        });
    }

    public void setComponentClient(WebViewClient componentClient) {
        this.componentClient = componentClient;
    }
}
