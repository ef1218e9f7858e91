package com.syralia.browser.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.lib.base.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView set-up shared by the in-app browser: settings, request headers, the clients it installs
 * and the JavaScript bridge that reads the page's title and meta tags.
 */
public final class WebViewUtils {

    /** Name the page-info bridge is registered under (BrowserActivity adds it as "java_obj"). */
    private static final String PAGE_INFO_JS = "javascript:(function(){"
            + "if(!window.java_obj)return;"
            + "function meta(n){var m=document.querySelector('meta[name=\"'+n+'\"]');return m?m.getAttribute('content'):'';}"
            + "window.java_obj.setPageInfo(document.title,meta('description'),meta('keywords'));})()";

    private WebViewUtils() {
    }

    /** Headers the app sends with the first page load: the same Referer and User-Agent as its API calls. */
    public static Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", RequestHeadInterceptor.BASE_URL);
        return headers;
    }

    /** @return the query parameter's value, or null when the URL has none or cannot be parsed */
    public static String getUrlParameter(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setUserAgentString(settings.getUserAgentString() + " " + RequestHeadInterceptor.USER_AGENT);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Opens the link itself for http(s) and hands any other scheme (tel:, mailto:, market:, ...) to
     * the app that handles it. errorPageShown / ignoreErrors are kept by the host's overrides.
     */
    public static class BrowserWebViewClient extends WebViewClient {

        protected boolean errorPageShown;
        protected boolean ignoreErrors;

        public void setIgnoreErrors(boolean ignoreErrors) {
            this.ignoreErrors = ignoreErrors;
        }

        /** A failure to reach the site (no network, unknown host, refused, timed out), not a page error. */
        protected boolean isNetworkError(int errorCode, String description) {
            return errorCode == ERROR_HOST_LOOKUP
                    || errorCode == ERROR_CONNECT
                    || errorCode == ERROR_TIMEOUT
                    || (description != null && description.contains("ERR_INTERNET_DISCONNECTED"));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.evaluateJavascript(PAGE_INFO_JS, null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return openOutside(view.getContext(), Uri.parse(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return openOutside(view.getContext(), request.getUrl());
        }

        private static boolean openOutside(Context context, Uri uri) {
            String scheme = uri.getScheme();
            if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                return false;
            }
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                LogUtils.logWarn("no app opens " + uri);
            }
            return true;
        }
    }

    /** Shows the load progress and plays full-screen video in the container above the page. */
    public static class BrowserChromeClient extends WebChromeClient {

        protected final Context context;
        private final WebView webView;
        private final FrameLayout videoContainer;
        private final ProgressBar progressBar;
        private View customView;
        private CustomViewCallback customViewCallback;

        public BrowserChromeClient(Context context, WebView webView, FrameLayout videoContainer, ProgressBar progressBar) {
            this.context = context;
            this.webView = webView;
            this.videoContainer = videoContainer;
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.INVISIBLE : View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            videoContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            videoContainer.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }
            videoContainer.removeView(customView);
            videoContainer.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            customView = null;
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        }
    }

    /** Hands a file the page offers for download to the app that opens its URL. */
    public static class CommonDownloadListener implements DownloadListener {

        protected final Context context;

        public CommonDownloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                LogUtils.logWarn("no app downloads " + url);
            }
        }
    }

    /** Receives the page's title, description and keywords from the script run when a page finishes. */
    public static class HtmlInfoBridge {

        private volatile String title;
        private volatile String desc;
        private volatile String keywords;

        @JavascriptInterface
        public void setPageInfo(String title, String desc, String keywords) {
            this.title = title;
            this.desc = desc;
            this.keywords = keywords;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getKeywords() {
            return keywords;
        }
    }
}
