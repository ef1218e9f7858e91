/*
 * Top bar of the browser screen that shows the page title, or else the page URL shortened to host,
 * path and query, and opens a share menu dialog. setUrl and setTitle store their values and
 * refresh the text. setUrl also resets the dismissed flag that dismissMenu sets, and the share
 * click reads that flag to decide the dialog's top-menu visibility. Facebook shares go through a
 * CallbackManager created in init, so the host activity must forward its activity results to
 * handleActivityResult.
 */
package com.syralia.web.ui.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.CallbackManager;
import com.syralia.base.storage.ActivityStack;
import com.syralia.base.storage.ShareHelper;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.view.ToastUtils;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.URLMessage;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.web.R;
import com.syralia.web.R2;
import com.syralia.web.ui.activity.BrowserActivity;
import com.syralia.web.ui.decorator.HitTestResultWebViewDecorator;
import com.syralia.web.ui.dialog.WebMenuDialog;

public class UrlBarLayout extends ConstraintLayout {

    protected Unbinder unbinder;

    @BindView(R2.id.url_bar)
    ConstraintLayout mUrlBar;

    @BindView(R2.id.url_tv)
    TextView mUrlTv;

    @BindView(R2.id.load_ib)
    ImageButton mLoadBtn;

    @BindView(R2.id.share_btn)
    ImageButton mShareBtn;

    @BindView(R2.id.send_tv)
    AppCompatTextView mSendTv;

    /**
     * Latest page address from setUrl; the raw form is used for copying, reporting, opening in a
     * browser and Facebook sharing.
     */
    private String url;
    private String title;
    private WebMenuDialog menuDialog;
    HitTestResultWebViewDecorator.ClickTransferListener clickListener;
    /**
     * Set by dismissMenu and reset by setUrl; passed to setTopMenuVisible each time the share
     * dialog opens.
     */
    private boolean dismissed;
    /**
     * When true, the share dialog hides its bottom list.
     */
    private boolean fromGreetingCard;

    public static final int REQUEST_CODE = 0x74;
    private CallbackManager callbackManager;

    public UrlBarLayout(Context context) {
        super(context);
        init();
    }

    public UrlBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UrlBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.web_layout_url_bar, this, true);
        unbinder = ButterKnife.bind(view);

        // The same manager is handed to ShareHelper for Facebook shares, so results reach
        // FacebookShareCallback only through handleActivityResult.
        callbackManager = CallbackManager.Factory.create();
    }

    public void hideShareButton() {
        if(mShareBtn != null) {
            mShareBtn.setVisibility(View.GONE);
        }
    }

    public AppCompatTextView getSendTv() {
        return mSendTv;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlWithoutScheme() {
        if(TextUtils.isEmpty(getUrl())) {
            return "";
        }

        Uri uri = Uri.parse(getUrl());
        String authority = uri.getHost() != null ? uri.getHost() : "";
        String schemePrefix = uri.getScheme() != null ? uri.getScheme() : "";
        // A missing host or scheme is treated as empty.
        String urlWithoutScheme = authority.replace(schemePrefix, "").replace("www.", "").replace("WWW.", "");
        urlWithoutScheme = urlWithoutScheme + ((TextUtils.isEmpty(uri.getPath())) ? "" : uri.getPath())
                + (TextUtils.isEmpty(uri.getQuery()) ? "" : "?" + uri.getQuery());
        return stripTrailingSlash(urlWithoutScheme);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes at most one trailing slash, so "a//" becomes "a/"; null or empty input is returned
     * unchanged.
     */
    public String stripTrailingSlash(String r) {
        String result = r;

        if (!TextUtils.isEmpty(r) && r.substring(r.length() - 1, r.length()).equals("/")) {
            result = r.substring(0, r.length() - 1);
        }

        return result;
    }

    public void showShareButton() {
        if(mShareBtn != null) {
            mShareBtn.setVisibility(VISIBLE);
        }
    }


    /**
     * Marks the menu dismissed so the next dialog opens with its top menu visible. If a dialog is
     * already on screen, its top menu is shown at once.
     */
    public void dismissMenu() {
        dismissed = true;
        if(null != menuDialog && menuDialog.isShowing()) {
            menuDialog.setTopMenuVisible(true);
        }
    }

    public void setUrlBarEnabled(boolean enable) {
        // Enabled state follows the argument.
        mUrlBar.setEnabled(enable);
    }

    /**
     * A non-empty title wins; otherwise the shortened URL is shown, which is empty when no URL is
     * set.
     */
    public void updateUrlText() {
        mUrlTv.setText(!TextUtils.isEmpty(title) ? title : getUrlWithoutScheme());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(null != unbinder) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setClickTransfListener(HitTestResultWebViewDecorator.ClickTransferListener listener) {
        this.clickListener = listener;
    }

    public void setFromGreetingCard(boolean fromCard) {
        this.fromGreetingCard = fromCard;
    }

    /**
     * The activity must be a BrowserActivity for the entries that build a URL message or refresh,
     * since those entries cast it.
     */
    public void setOnShareClickListener(Activity activity) {


        mShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is made on each click, replacing the reference that dismissMenu
                // acts on.
                menuDialog = new WebMenuDialog(activity);
                // Falls back to the text currently shown when the URL shortens to empty.
                String url = !TextUtils.isEmpty(getUrlWithoutScheme()) ? getUrlWithoutScheme() : mUrlTv.getText().toString();
                menuDialog.setTitleText(stripTrailingSlash(url));
                menuDialog.setOnMenuItemClickListener((type, position) -> {
                    // Type 1 entries are transfer, Facebook, open in browser and system share;
                    // other types are refresh, copy link and report. Unlisted positions do
                    // nothing.
                    if(type == 1) {
                        switch (position) {
                            case 0://transfer
                                if(clickListener != null) {
                                    clickListener.onTransferRequested();
                                }
                                break;
                            case 1://send to facebook
                                URLMessage urlMessage = ((BrowserActivity)activity).buildUrlMessage();
                                // Shares the raw URL rather than the message's URL, with the
                                // message's title and description.
                                ShareHelper.shareLinkFromActivity(activity,
                                        urlMessage.getTitle(),
                                        urlMessage.getDescription(),
                                        getUrl(), callbackManager, new FacebookShareCallback(), 10324);
                                break;
                            case 2:
                                ActivityStack.openInBrowser(getContext(), getUrl());
                                break;
                            case 3://share
                                urlMessage = ((BrowserActivity)activity).buildUrlMessage();
                                Intent intent = new Intent(android.content.Intent.ACTION_SEND);

                                //设置分享文字内容
                                intent.setType("text/plain");
                                // Apps chosen from the chooser get the plain URL as text, plus the
                                // whole message serialized to JSON under the "message" extra.
                                intent.putExtra(Intent.EXTRA_TEXT, urlMessage.getUrl());
                                intent.putExtra("message", JsonUtils.toJson(urlMessage));
                                activity.startActivity(Intent.createChooser(intent, ""));
                                break;
                        }

                    } else {
                        switch (position) {
                            case 0://refresh
                                ((BrowserActivity)activity).onLoadClick(null);
                                break;
                            case 1://copy link
                                NetworkUtils.copyText(getContext(), getUrl());
                                ToastUtils.showWithContext(getContext(), R.string.web_copied);
                                break;
                            case 2://report
                                RouteNavigator.openReport(4, getUrl());
                                break;

                        }
                    }
                });

                if(fromGreetingCard) {
                    menuDialog.setBottomListVisible(false);
                }
                menuDialog.setTopMenuVisible(dismissed);
                menuDialog.show();
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
        updateUrlText();
    }

    /**
     * Resets dismissed, so a new page starts with the share dialog's top menu hidden until
     * dismissMenu is called.
     */
    public void setUrl(String url) {
        dismissed = false;
        this.url = url;
        updateUrlText();
    }


    public interface ShareListener {
        void onShared();
    }

}
