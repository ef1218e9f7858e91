/*
 * Runs an in-app browser screen that loads a URL from the launching Intent, shows its title and
 * address in a URL bar, and lets the user send the page, a greeting card or a long-pressed image
 * to friends through a recent-friend picker. initView calls its steps in a fixed order: read the
 * extras, set up the window, configure the WebView and start loading, then wire the transfer
 * listeners, which need the hit-test decorator created during WebView setup. JavaScript bridges
 * report back through messageHandler, which updates the title, the send button or the stored URL
 * message. Each page load is paused until the presenter validates its URL, and failures replace
 * the page with the shared no-data layout.
 */
package com.syralia.web.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syralia.base.BaseApplication;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.util.UIUtil;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.base.util.StringUtil;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.util.UriRouteHelper;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.util.NotchUtil;
import com.syralia.base.view.ToastUtils;
import com.syralia.browser.web.WebViewUtils;
import com.syralia.browser.cache.FaviconCache;
import com.syralia.browser.ui.view.NestedScrollWebView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.message.bean.message.URLCardExtra;
import com.syralia.lib.message.bean.message.URLMessage;
import com.syralia.web.R;
import com.syralia.web.R2;
import com.syralia.web.bean.ContactSelection;
import com.syralia.web.contract.WebContract;
import com.syralia.web.presenter.BrowserPresenter;
import com.syralia.web.ui.component.BottomBarLayout;
import com.syralia.web.ui.component.UrlBarLayout;
import com.syralia.web.ui.decorator.DownloadSupportWebViewDecorator;
import com.syralia.web.ui.decorator.HitTestResultWebViewDecorator;
import com.syralia.web.util.CommonJSBridge;
import com.syralia.web.util.AppInfoJSBridge;
import com.syralia.web.util.GreetingCardJSBridge;
import com.syralia.web.util.OfficialJSBridge;
import com.syralia.web.util.SDKBusinessJSBridge;
import com.syralia.web.util.ShareDataJSBridge;
import com.syralia.web.util.UIStyleJSBridge;
import com.syralia.web.util.VisitedUrlRecorder;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.network.util.AesEcbCrypto;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Title: BrowserActivity
 * <p>
 * Description: 简单的浏览器
 */
@Route(path = "/Web/BrowserActivity")
public class BrowserActivity extends LoadActivity<BrowserPresenter> implements WebContract.UrlValidationView<BrowserPresenter> {

    private static final String TAG = "BrowserActivity";

    /**
     * Request code for the recent-friend picker; a RESULT_OK result with this code is passed to
     * handleContactSelectionResult, which hands the chosen contacts to the page.
     */
    public static final int REQUEST_CODE = 1;

    @BindView(R2.id.mProgressBar)
    ProgressBar mProgressBar;
    @BindView(R2.id.mCloseBtn)
    ImageButton mCloseBtn;
    @BindView(R2.id.urlBarLayout)
    UrlBarLayout mUrlBarLayout;
    @BindView(R2.id.bottomBarLayout)
    BottomBarLayout mBottomBarLayout;
    @BindView(R2.id.webView)
    NestedScrollWebView mWebView;
    @BindView(R2.id.videoContainerLayout)
    FrameLayout mVideoContainerLayout;
    @BindView(R2.id.appbar_layout)
    AppBarLayout mAppBarLayout;
    /**
     * Receives the chosen file's Uri once, when a RESULT_OK result with request code 0 arrives,
     * and is then cleared so it is never called twice.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Kept so the download decorator can wrap the same client, and so onError can reach it on API
     * levels below O, where getWebViewClient is not available.
     */
    private WebViewClient webViewClient;
    /**
     * 要加载的url
     */
    private String url;
    /**
     * 要显示的标题
     */
    private String title;
    /**
     * 应用Id
     */
    private String clientId;
    private String language;
    /**
     * 是否显示分享按钮
     */
    private boolean showShareButton;
    /**
     * 加载的是贺卡
     */
    private boolean greetingCard;
    /**
     * 动态部分json数据
     */
    private String greetingCardJson;
    /**
     * 贺卡ID
     */
    private String greetingCardId;
    /**
     * url卡片内部分数据
     */
    private URLCardExtra cardExtra;
    /**
     * url 卡片
     */
    private URLMessage urlMessage;

    /**
     * Set from the "isMyInvite" extra; it turns the URL bar's send text into a link that opens the
     * invite rules page.
     */
    private boolean myInvite;

    /**
     * The pending load timer from startLoadTimeout; page finish, network errors, SSL errors and
     * onDestroy all dispose it.
     */
    private Disposable timeoutDisposable;

    /**
     * Adds long-press handling to the WebView and reports page or image transfer requests through
     * its listener.
     */
    private HitTestResultWebViewDecorator hitTestDecorator;
    private DownloadSupportWebViewDecorator downloadDecorator;

    /**
     * Runs on the main thread so that JavaScript bridge calls, which WebView delivers on a
     * background thread, can safely touch views by posting messages here.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each case is chosen by the what value the posting bridge sets, and reads msg.obj as
            // the type that case expects.
            switch (msg.what) {
                case 33:
                    String title = (String) msg.obj;
                    // Empty or missing titles are ignored, so the URL bar keeps its current title.
                    if (mUrlBarLayout == null || TextUtils.isEmpty(title)) {
                        return;
                    }
                    mUrlBarLayout.setTitle(title);
                    break;
                case 1001:
                    // A value of 1 shows the send text and 2 hides it; any other value leaves it
                    // unchanged.
                    int visible = (int) msg.obj;
                    TextView sendTv = mUrlBarLayout.getSendTv();
                    if (visible == 1) {
                        sendTv.setVisibility(View.VISIBLE);
                    } else if (visible == 2) {
                        sendTv.setVisibility(View.GONE);
                    }
                    break;
                case 1002:
                    ToastUtils.show(R.string.greeting_card_not_exist);
                    // The screen closes right after the toast, so the user returns to the previous
                    // screen.
                    finish();
                    break;
                case 1003:
                    String pageTitle = (String) msg.obj;
                    if (mUrlBarLayout == null || TextUtils.isEmpty(pageTitle)) {
                        return;
                    }
                    mUrlBarLayout.setTitle(pageTitle);
                    break;
                case 1004:
                    ToastUtils.show(R.string.base_err_attach_no_permission);
                    break;
                case 2011:
                    URLMessage urlMessage = (URLMessage) msg.obj;
                    // Once stored, this message is returned by buildUrlMessage in place of one
                    // built from the current page.
                    BrowserActivity.this.urlMessage = urlMessage;
                    break;
                case 1005:
                    playMusic();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Registered with the page as "java_obj" and supplies the page's title, description and
     * keywords; it stays null until setupWebView runs, so getShareUrl and buildUrlMessage need
     * that setup first.
     */
    private WebViewUtils.HtmlInfoBridge pageInfo;

    @Override
    public int getLayoutId() {
        return R.layout.web_activity_browser;
    }

    private void onWindowReady() {}

    private void beforeWebViewSetup() {}

    @Override
    public void initView(Bundle savedInstanceState) {
        // The stored locale is applied before any view text is set, so the screen's strings use
        // the user's chosen language.
        LocaleManager.applyLocale(context, LocaleManager.getCurrentLocale());
        // The presenter must be attached before setupWebView, because onPageStarted calls
        // presenter.validateUrl as soon as loading begins.
        attachPresenter(new BrowserPresenter(this));

        // Extras are read first because url, greetingCard and greetingCardJson are used by the
        // WebView, bridge and listener setup that follows.
        readIntentExtras();

        setupWindow();

        onWindowReady();

        beforeWebViewSetup();

        setupWebView();

        // This must run after setupWebView, which creates hitTestDecorator; run earlier,
        // setClickTransfListener would be called on null.
        setupTransferListeners();

        // A page opened with an SDK client id shows neither the close button nor the share button.
        if (!TextUtils.isEmpty(clientId)) {
            mCloseBtn.setVisibility(View.GONE);
            showShareButton = false;
            mUrlBarLayout.hideShareButton();
        }

        // Pages whose URL contains "oauthScene=APP" never show the share button.
        if (!TextUtils.isEmpty(url) && url.contains("oauthScene=APP")) {
            showShareButton = false;
            mUrlBarLayout.hideShareButton();
        }

        // A greeting card page gets a back arrow, and its send text asks the page to run
        // showTitleToastHandle.
        if (!TextUtils.isEmpty(greetingCardJson)) {
            //贺卡不显示分享按钮
            showShareButton = false;
            mUrlBarLayout.hideShareButton();
            mCloseBtn.setImageResource(R.drawable.base_ic_left);
            bindSendButton();
        }

        if (myInvite) {
            mCloseBtn.setImageResource(R.drawable.base_ic_left);
            mUrlBarLayout.getSendTv().setText(R.string.invite_rule);
            mUrlBarLayout.getSendTv().setVisibility(View.VISIBLE);
            // The invite rule page is built from the current web base URL plus "/inviterules" and
            // opens with its share button hidden.
            mUrlBarLayout.getSendTv().setOnClickListener(v ->
                    RouteNavigator.openBrowserWithShareButton(ServerConfig.INSTANCE.getCurrentWebUrl()
                                    + "/inviterules", ResourceUtils.getStringById(R.string.invite_rule)
                            , false)
            );
        }
    }

    @Override
    public void onDataLoaded(Object data) {
        // Resumes the WebView that onPageStarted paused, so the page only runs after the presenter
        // has accepted its URL.
        mWebView.onResume();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * 获取分享描述
     */
    public String getShareUrl() {
        // The description falls back in order: page description, then page keywords, then the URL
        // bar's address; for example an empty description with keywords "news" gives "news".
        if (!TextUtils.isEmpty(pageInfo.getDesc()))
            return pageInfo.getDesc();
        else if (!TextUtils.isEmpty(pageInfo.getKeywords()))
            return pageInfo.getKeywords();
        return mUrlBarLayout.getUrl();
    }

    /**
     * 读取Intent添加数据
     */
    private void readIntentExtras() {
        // Every extra may be missing; string extras then stay null, showShareButton defaults to
        // true and myInvite to false.
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("TITLE");
        clientId = getIntent().getStringExtra("SDK_EXTRA_CLIENT_ID");
        language = getIntent().getStringExtra("SDK_EXTRA_LANGUAGE");
        showShareButton = getIntent().getBooleanExtra("isShowShareButton", true);
        greetingCardJson = getIntent().getStringExtra("EXTRA_GREETING_CARD_JSON");
        greetingCardId = getIntent().getStringExtra("EXTRA_GREETING_CARD_ID");
        cardExtra = getIntent().getParcelableExtra("EXTRA_GREETING_PARCELABLE");
        myInvite = getIntent().getBooleanExtra("isMyInvite", false);

        // Any URL containing "greetingcard" switches on the greeting card behaviour: music
        // playback, the card-name share path and the card flag in the URL bar.
        if (!TextUtils.isEmpty(url) && url.contains("greetingcard")) {
            greetingCard = true;
        } else {
            greetingCard = false;
        }
    }

    private void setupProgressBar() {
        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.web_progressbar_color));
    }

    private void setupTransferListeners() {
        mUrlBarLayout.setFromGreetingCard(greetingCard);
        // The URL bar gets the activity itself, which the share handling can use as its context.
        mUrlBarLayout.setOnShareClickListener(this.context);

        // For an ordinary page the URL bar sends a URL message; for a greeting card it first asks
        // the page for the card name and shares that instead.
        mUrlBarLayout.setClickTransfListener(new HitTestResultWebViewDecorator.ClickTransferListener() {
            @Override
            public void onTransferRequested() {
                if (!greetingCard) {
                    RouteNavigator.openRecentFriendWithActivity(
                            createSelectionBundle(),
                            createUrlMessageBundle(),
                            BrowserActivity.this.context,
                            REQUEST_CODE);
                } else {
                    mWebView.evaluateJavascript("javascript:getCardName()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // evaluateJavascript returns the result as a JSON value, so a string
                            // comes back wrapped in quotes and the substring removes the first and
                            // last character; for example "\"Happy\"" becomes Happy. Null or a
                            // result one character long is skipped.
                            if (value == null || value.length() <= 1) {
                                return;
                            }
                            String shareUrl = value.substring(1, value.length() - 1);
                            RouteNavigator.openRecentFriendWithActivity(
                                    createSelectionBundle(),
                                    createCardBundle(shareUrl),
                                    BrowserActivity.this.context,
                                    REQUEST_CODE);

                        }
                    });
                }
            }

            @Override
            public void onImageTransfer(String path, String url) {

            }
        });

        // Applied after the extras are read, so a false "isShowShareButton" extra hides the button
        // before the first page appears.
        if (!showShareButton) {
            mUrlBarLayout.hideShareButton();
        }

        // Long-pressing the page sends a URL message, and long-pressing an image sends a
        // compressed copy of that image.
        hitTestDecorator.setClickTransfListener(new HitTestResultWebViewDecorator.ClickTransferListener() {
            @Override
            public void onTransferRequested() {
                RouteNavigator.openRecentFriendWithActivity(
                        createSelectionBundle(),
                        createUrlMessageBundle(),
                        BrowserActivity.this.context,
                        REQUEST_CODE
                );
            }

            @Override
            public void onImageTransfer(String path, String url) {
                RouteNavigator.openRecentFriendWithActivity(
                        createSelectionBundle(),
                        createImageBundle(path, url),
                        BrowserActivity.this.context,
                        REQUEST_CODE
                );
            }
        });
    }

    private Bundle createSelectionBundle() {
        // Options passed to the recent-friend picker with every transfer this screen starts.
        Bundle args = new Bundle();
        args.putBoolean("hasRoom", true);
        args.putBoolean("withSel", true);
        return args;
    }

    private void playMusic() {
        // Asks the page to start its music, then starts an "input tap 2 1" process to simulate a
        // screen tap; if the process cannot start, the error is only logged.
        if (greetingCard && mWebView != null) {
            mWebView.evaluateJavascript("javascript:musicPlay()", value -> {});
            try {
                // 模拟一次屏幕点击
                new ProcessBuilder("input", "tap", "2", "1").start();
            } catch (IOException e) {
                LogUtils.logDebug("error=" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void bindSendButton() {
        // The page itself decides what happens when send is pressed; the script's result is
        // ignored.
        mUrlBarLayout.getSendTv().setOnClickListener(v ->
                mWebView.evaluateJavascript("javascript:showTitleToastHandle()", value -> {
                }));
    }

    private Bundle createUrlMessageBundle() {
        Bundle args = new Bundle();
        // Returns the message a bridge stored, if any, or else one built from the current page.
        URLMessage urlMessage = buildUrlMessage();
        args.putParcelable("urlMessage", urlMessage);
        return args;
    }

    /**
     * Builds a type 1 message whose description is the card name. Its title and extra come from
     * cardExtra when it was passed in, otherwise from the current user in the database. If that
     * user is not found, the message has neither a title nor an extra.
     */
    private Bundle createCardBundle(String shareUrl) {
        URLMessage urlMessage = new URLMessage();
        urlMessage.setType(1);
        urlMessage.setUrl(mUrlBarLayout.getUrl());
        urlMessage.setDescription(shareUrl);
        urlMessage.setImagePath("");

        if (cardExtra != null) {
            urlMessage.setExtra(cardExtra);
            urlMessage.setTitle(cardExtra.getUserNickname());
        } else {
            URLCardExtra extra = new URLCardExtra();
            User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
            if (user != null) {
                extra.setUserAvatar(user.getAvatar());
                extra.setUserId(user.getUserId());
                extra.setUserNickname(user.getNickName());

                urlMessage.setTitle(user.getNickName());
                urlMessage.setExtra(extra);
            }
        }
        Bundle args = new Bundle();
        args.putParcelable("urlMessage", urlMessage);
        return args;
    }

    private Bundle createImageBundle(String path, String url) {
        // The copy is named by the MD5 of the source file's content plus its extension, so the
        // same image always maps to the same file; the bundle marks the message as type 2 and
        // carries the compressed path and the image URL.
        File saveFile = StorageDirs.callShowFile(Md5Util.md5(new File(path)) + "." + ImageUtil.getExtensionForPath(path));
        FileUtils.compressFileToFile(new File(path), saveFile);
        String imagePath = saveFile.getAbsolutePath();
        Bundle args = new Bundle();
        args.putInt("type", 2);
        args.putString("path", imagePath);
        args.putString("url", url);
        return args;
    }

    private void setupWebView() {
        setupProgressBar();
        // The client is stored in webViewClient in the same step, so the download decorator and
        // onError can use it later.
        mWebView.setWebViewClient(webViewClient = new WebViewUtils.BrowserWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: ");
                // A finished page cancels the pending load timer so that it cannot show the
                // failure view later.
                cancelLoadTimeout();
                // onReceivedTitle also writes this title field, so once a page has sent a title it
                // wins; the bridge title is read after 200 ms so that page scripts have time to
                // report it.
                if (!TextUtils.isEmpty(title)) {
                    mUrlBarLayout.setTitle(title);
                } else if (pageInfo != null) {
                    mUrlBarLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mUrlBarLayout != null)
                                mUrlBarLayout.setTitle(pageInfo.getTitle());
                        }
                    }, 200);
                }
                mUrlBarLayout.dismissMenu();
                // The bottom back and forward buttons follow the WebView's history after every
                // page.
                mBottomBarLayout.setGoBackState(view.canGoBack());
                mBottomBarLayout.setGoForwardState(view.canGoForward());
                // A network error sets ignoreErrors, which keeps the failure view on screen
                // instead of removing it when the failed load finishes.
                if (!ignoreErrors) {
                    removeNoData();
                }
                errorPageShown = false;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // errorPageShown is set when a load starts and cleared when a page finishes, so
                // any further start before that finish returns here and is not recorded, validated
                // or paused.
                if (errorPageShown) {
                    return;
                }
                VisitedUrlRecorder.getInstance().record(url);
                if (showShareButton) {
                    mUrlBarLayout.showShareButton();
                }
                Log.d(TAG, "onPageStarted: " + url);
                errorPageShown = true;
                ignoreErrors = false;
                mUrlBarLayout.setUrl(url);
                // The page stays paused until the URL check done by validateUrl returns, through
                // onDataLoaded, which resumes it, or onError, which shows the not-found page.
                mWebView.onPause();
                presenter.validateUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "onReceivedError: ErrorCode==>" + errorCode + " ,Description==>" + description);
                cancelLoadTimeout();
                // Only errors that isNetworkError accepts show the failure view; other errors
                // leave the page as it is.
                if (isNetworkError(errorCode, description)) {
                    ignoreErrors = true;
                    showLoadFailure();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The user chooses in a dialog whether the load goes on or is cancelled, and the
                // load timer is cancelled either way.
                showSslErrorDialog(handler);
                cancelLoadTimeout();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Before Android N WebView calls only this String overload, so URIs are passed to
                // UriRouteHelper here; from N onward the request overload below does it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    Uri uri = Uri.parse(url);
                    UriRouteHelper.handleUri(uri);
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                UriRouteHelper.handleUri(request.getUrl());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // The chrome client uses the video container for full-screen video and updates the
        // progress bar.
        mWebView.setWebChromeClient(new WebViewUtils.BrowserChromeClient(context, mWebView, mVideoContainerLayout, mProgressBar) {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // Storing the title here means onPageFinished will show this title rather than the
                // one from the bridge.
                title = pageTitle;
                if (mUrlBarLayout != null) {
                    mUrlBarLayout.setTitle(title);
                }
            }
        });

        mWebView.setDownloadListener(new WebViewUtils.CommonDownloadListener(context) {
        });

        WebViewUtils.setupWebView(context, mWebView);

        //扩展方法与js通信
        this.pageInfo = new WebViewUtils.HtmlInfoBridge();
        // Page scripts reach the page-info bridge under the name "java_obj".
        mWebView.addJavascriptInterface(pageInfo, "java_obj");

        mWebView.addJavascriptInterface(new AppInfoJSBridge(), "AppInfoJSBridge");

        mWebView.addJavascriptInterface(new OfficialJSBridge(), "OfficialJSBridge");

        // These bridges post their results to messageHandler instead of touching views directly.
        mWebView.addJavascriptInterface(new SDKBusinessJSBridge(this, messageHandler), "SDKBusinessJSBridge");

        mWebView.addJavascriptInterface(new CommonJSBridge(), "CommonJSBridge");

        mWebView.addJavascriptInterface(new ShareDataJSBridge(messageHandler), "ShareDataJSBridge");
        mWebView.addJavascriptInterface(new GreetingCardJSBridge(greetingCardJson, greetingCardId, messageHandler), "GreetingCardJSBridge");
        mWebView.addJavascriptInterface(new UIStyleJSBridge() {

            @Override
            @JavascriptInterface
            public void hideNavigationBar() {
                // JavaScript interface methods are called off the UI thread, so layout changes are
                // posted with runOnUiThread; a height of 0 collapses the app bar.
                runOnUiThread(() -> {
                    ViewGroup.LayoutParams layoutParams = mAppBarLayout.getLayoutParams();
                    layoutParams.height = 0;
                    mAppBarLayout.setLayoutParams(layoutParams);
                });
            }

            @Override
            @JavascriptInterface
            public void quitWebView() {
                finish();
            }

            @Override
            @JavascriptInterface
            public void setShareButtonHidden(int hideShare) {
                // Only the value 1 hides the share button; no value shows it again.
                if (hideShare == 1) {
                    runOnUiThread(() -> mUrlBarLayout.hideShareButton());
                }
            }
        }, "UIStyleJSBridge");

        // The WebView container is given to the load framework as the area its no-data view
        // covers.
        setContentContainer((ViewGroup) findViewById(R.id.web_view_container_layout));

        long loadStarTime = System.currentTimeMillis();
        // Without a URL there is nothing to load, so the failure view appears at once.
        if (url == null) {
            showLoadFailure();
        } else {
            // The scheme is added when missing, and the shared request headers are sent with the
            // first request.
            mWebView.loadUrl(StringUtil.ensureHttpScheme(url), WebViewUtils.getRequestHeaders());
        }
        LogUtils.logDebug("网页加载时长==>" +  TimeFormatter.millisSince(loadStarTime));

        // Created after loading starts; setupTransferListeners later sets this decorator's
        // listener again with the same page and image actions.
        hitTestDecorator = new HitTestResultWebViewDecorator(context);
        hitTestDecorator.setComponent(mWebView);
        hitTestDecorator.setClickTransfListener(new HitTestResultWebViewDecorator.ClickTransferListener() {
            @Override
            public void onTransferRequested() {
                RouteNavigator.openRecentFriendWithActivity(
                        createSelectionBundle(),
                        createUrlMessageBundle(),
                        BrowserActivity.this.context,
                        REQUEST_CODE
                );
            }

            @Override
            public void onImageTransfer(String path, String url) {
                RouteNavigator.openRecentFriendWithActivity(
                        createSelectionBundle(),
                        createImageBundle(path, url),
                        BrowserActivity.this.context,
                        REQUEST_CODE
                );
            }
        });

        downloadDecorator = new DownloadSupportWebViewDecorator(context);
        downloadDecorator.setComponent(mWebView);
        // The download decorator gets the client stored above, so it works with the same
        // WebViewClient the page uses.
        downloadDecorator.setComponentClient(webViewClient);

        // Cookie sync is done through CookieSyncManager, which must be created before getInstance
        // is called.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    private void setupWindow() {
        StatusBarUtil.setTransparentStatusBar(context);
        // Hardware acceleration is switched on for the window, which WebView video and smooth
        // scrolling depend on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);

        // The URL bar sees every result first, before the request code is checked below.
        mUrlBarLayout.handleActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (uploadCallback != null) {
                    // A result without data gives the callback null, which ends the pending file
                    // choice without a file.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
            } else if (requestCode == REQUEST_CODE) {
                handleContactSelectionResult(data);
            } else if (requestCode == 116) {
                ToastUtils.show(R.string.base_share_success);
            }
        } else if (resultCode == 10) {
            showPageNotFound();
        }
    }

    /**
     * Builds one type 1 entry for each user id and one type 2 entry for the room; for example
     * userIds ["12","34"] and roomId "7" give (1,12), (1,34), (2,7). The list is turned into JSON,
     * encrypted with AesEcbCrypto, and passed to the page's startContactSelectionPageCallBack.
     */
    private void handleContactSelectionResult(Intent data) {
        if (data == null) {
            return;
        }
        List<ContactSelection> selections = new ArrayList<>();

        ArrayList<String> userIds = data.getStringArrayListExtra("userIds");
        if (userIds != null && !userIds.isEmpty()) {
            for (String userId : userIds) {
                selections.add(new ContactSelection(1, Long.valueOf(userId)));
            }
        }

        String roomId = data.getStringExtra("roomId");
        if (!TextUtils.isEmpty(roomId)) {
            selections.add(new ContactSelection(2, Long.valueOf(roomId)));
        }

        // If encryption or the JSON step fails, the error is only logged and the page receives no
        // callback.
        try {
            // 把数据传到网页
            StringBuffer jsSpace = new StringBuffer();
            jsSpace.append("javascript:startContactSelectionPageCallBack('")
                    .append(AesEcbCrypto.encrypt(JsonUtils.toJson(selections), "AES_KEY_16_CHARS"))
                    .append("')");
            mWebView.evaluateJavascript(jsSpace.toString(), s -> {});
        } catch (Exception e) {
            LogUtils.logInfo("处理联系人选择结果错误: " + e.getLocalizedMessage());
        }
    }

    @OnClick(R2.id.bottomBackButton)
    public void onBackClick(View view) {
        // At the start of the history the back button does nothing; it does not close the screen.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @OnClick(R2.id.bottomForwardButton)
    public void onForwardClick(View view) {
        if (mWebView != null && mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    @OnClick(R2.id.mCloseBtn)
    public void onCloseClick(View view) {
        finish();
    }

    @OnClick(R2.id.loadBtn)
    public void onLoadClick(View view) {
        // Reloads whatever address the URL bar currently holds.
        mWebView.loadUrl(mUrlBarLayout.getUrl());
        mWebView.requestFocus();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key steps back through the page history first, and only closes the screen when
        // there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Devices with a notch get a taller app bar: 83 dp for the app bar, 80 dp for the
        // collapsing layout and a 20 dp top margin for the toolbar, all converted to pixels.
        if (NotchUtil.hasNotch()) {
            mAppBarLayout.getLayoutParams().height = DensityUtil.toPx(context, 83);
            CollapsingToolbarLayout layout = findViewById(R.id.toolbar_layout);
            ((LinearLayout.LayoutParams) layout.getLayoutParams()).height = DensityUtil.toPx(context, 80);
            Toolbar toolbar = findViewById(R.id.toolbar);
            ((FrameLayout.LayoutParams) toolbar.getLayoutParams()).topMargin = DensityUtil.toPx(context, 20);

        }

        // Greeting card music restarts on every resume; pauseMusic in onStop is its counterpart.
        if (greetingCard && mWebView != null) {
            mWebView.evaluateJavascript("javascript:musicPlay()", value -> {});
        }
    }

    private void startLoadTimeout() {
        // Any earlier timer is cancelled first, so only one timeout is ever pending; after 20
        // seconds it hides the progress bar and shows the failure view on the main thread.
        cancelLoadTimeout();
        timeoutDisposable = Observable.timer(20L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        showLoadFailure();
                    }
                });
    }

    private void cancelLoadTimeout() {
        // Safe to call with no timer pending; the field is cleared so a second call does nothing.
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    private void showLoadFailure() {
        // Shows the failure view and stops the load; tapping the text reloads the URL bar's
        // address. The share button is hidden while the view is shown.
        super.showNoData();
        mWebView.stopLoading();
        getNoDataLayout().setNoDataText(ResourceUtils.getString3(context, R.string.web_access_fail));
        getNoDataLayout().setNoDataImage(R.drawable.web_ic_load_fail);
        getNoDataLayout().getNoDataTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(mUrlBarLayout.getUrl());
                mWebView.requestFocus();
            }
        });

        if (mUrlBarLayout != null) {
            mUrlBarLayout.hideShareButton();
        }
    }

    private void showPageNotFound() {
        // The message ends with a clickable "return" word; tapping it removes the view and goes
        // back in history, or leaves the screen when there is none.
        super.showNoData();
        mWebView.stopLoading();
        String allClickWord = ResourceUtils.getString3(context, R.string.web_return);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(ResourceUtils.getString3(context, R.string.web_cannot_access));
        stringBuilder.append(allClickWord);
        getNoDataLayout().setNoDataText(UIUtil.clickSpanFirstMatch(
                stringBuilder,
                allClickWord,
                ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.base_blue_4191d6),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeNoData();
                        if (mWebView != null && mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            onBackPressed();
                        }
                    }
                }));
        getNoDataLayout().setNoDataImage(R.drawable.web_pic_404);

        if (mUrlBarLayout != null) {
            mUrlBarLayout.hideShareButton();
        }
    }

    private void pauseMusic() {
        if (greetingCard && mWebView != null) {
            mWebView.evaluateJavascript("javascript:musicPause()", value -> {});
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseMusic();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed first, then the timer is cancelled and pending handler messages
        // are dropped, so no queued case runs against views that are going away.
        if (mWebView != null) {
            mWebView.destroy();
        }

        cancelLoadTimeout();

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        super.onDestroy();
    }

    public String getWebViewSnapshotPath() {
        // Returns the path FaviconCache saved for the current WebView; buildUrlMessage checks it
        // for empty values and missing files.
        return FaviconCache.saveFavicon(mWebView);
    }

    public URLMessage buildUrlMessage() {
        // A message stored by a bridge through case 2011 always takes precedence over one built
        // from the page.
        if (urlMessage != null) {
            return urlMessage;
        }

        URLMessage urlMessage = new URLMessage();
        // Falls back to the address without its scheme when the page has no title.
        urlMessage.setTitle(TextUtils.isEmpty(pageInfo.getTitle()) ? mUrlBarLayout.getUrlWithoutScheme() : pageInfo.getTitle());
        urlMessage.setDescription(getShareUrl());
        urlMessage.setUrl(mUrlBarLayout.getUrl());
        String webViewSnapshotPath = getWebViewSnapshotPath();
        // The snapshot is compressed into the public cache under the MD5 of its content, and its
        // thumbnail bytes are saved with that path and the copy's MD5; without a snapshot the
        // message has no image.
        if (!TextUtils.isEmpty(webViewSnapshotPath) && new File(webViewSnapshotPath).exists()) {
            File saveFile = StorageDirs.publicCacheFile(Md5Util.md5(new File(webViewSnapshotPath)) + ".jpg");
            byte[] headFeature = FileUtils.compressPathToBytes(webViewSnapshotPath);
            FileUtils.compressFileToFile(new File(webViewSnapshotPath), saveFile);
            DatabaseManager.getSettingStore().saveThumbnailBytes(headFeature, saveFile.getAbsolutePath(), Md5Util.md5(saveFile));
            urlMessage.setImagePath(saveFile.getAbsolutePath());
        }
        return urlMessage;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadPage(EventBusHelper.EventMessage message) {
        switch (message.code) {
            // Event code 59 reloads the current page; other codes are ignored.
            case 59:
                mWebView.reload();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishPage(EventBusHelper.EventMessage message) {
        // Event code 130001 closes this screen.
        if (message.code == 130001) {
            finish();
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The client is told to ignore errors before the not-found view is shown, so later error
        // callbacks from the stopped load do not replace it; below API 26 the stored client is
        // used because getWebViewClient is not available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((WebViewUtils.BrowserWebViewClient) mWebView.getWebViewClient()).setIgnoreErrors(true);
        } else if (webViewClient != null) {
            ((WebViewUtils.BrowserWebViewClient) webViewClient).setIgnoreErrors(true);
        }
        showPageNotFound();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent that carries data loads its data URI in the existing WebView instead of
        // starting another screen.
        if (intent != null && this.mWebView != null && intent.getData() != null) {
            this.mWebView.loadUrl(intent.getData().toString());
        }
    }

    /** 显示ssl error dialog **/
    private void showSslErrorDialog(SslErrorHandler handler) {
        // Exactly one of proceed or cancel is called, depending on which button the user presses.
        new CommonDialog(this)
                .hideTitle()
                .setContentRes(R.string.ssl_error_tips)
                .setPositiveButtonTextAndListener(R.string.message_sure, v -> {
                    //继续加载
                    handler.proceed();
                })
                .setNegativeButtonTextAndListener(R.string.cancel, v -> {
                    //停止加载
                    handler.cancel();
                })
                .show();
    }
}
