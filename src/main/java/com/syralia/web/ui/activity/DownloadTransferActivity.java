/*
 * Shows the name, type and size of a file before download, with a download action. On tap, the
 * presenter checks the URL. Success, failure of the request and timeout all open the URL in a
 * browser and return RESULT_OK, while a failed check returns RESULT_CODE_ERROR. Either way the
 * screen closes. start passes the data in as the NAME, URL and SIZE extras.
 */
package com.syralia.web.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syralia.base.R;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.BrowserUtils;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.util.UIUtil;
import com.syralia.web.WebConstants;
import com.syralia.web.contract.WebContract;
import com.syralia.web.presenter.BrowserPresenter;

//展示待下载文件的信息,点击后校验链接并打开
public class DownloadTransferActivity extends BaseActivity<BrowserPresenter> implements WebContract.UrlValidationView<BrowserPresenter> {
    private String    fileName;
    private String    fileExtension;
    private String    url;



    @Override
    public void initView(Bundle savedInstanceState) {
        // The presenter is created here with this screen as its view, so the click below has to
        // come after initView.
        presenter = new BrowserPresenter(this);
        ToolbarHelper.Builder builder = new ToolbarHelper.Builder()
                .setSubtitleRes(R.string.download);
        toolbarHelper = builder.setBackIconResPair(R.drawable.web_ic_close,R.drawable.web_ic_close).buildWithActivity(this);
        // NAME must be present, since the next line calls lastIndexOf and substring on it.
        fileName = getIntent().getStringExtra("NAME");
        // Takes the text after the last dot: "report.pdf" gives "pdf". A name without a dot gives
        // lastIndexOf -1, so the whole name is shown.
        fileExtension = fileName.substring(fileName.lastIndexOf('.') + 1);
        url = getIntent().getStringExtra("URL");

        ((TextView) findViewById(R.id.format_tv)).setText(fileExtension);

        findViewById(R.id.format_tv).setBackgroundResource( UIUtil.getFileTypeIcon(fileName));
        ((TextView) findViewById(R.id.file_name_tv)).setText(fileName);
        ((TextView) findViewById(R.id.file_size_tv)).setText(getIntent().getStringExtra("SIZE"));
        findViewById(R.id.click_to_download_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.validateUrl(url);
            }
        });
    }

    @Override
    public String getPageName() {
        // No page name is reported for this screen.
        return null;
    }

    public static void start(Activity activity,String name,String url, String size) {
        Intent intent = new Intent(activity, DownloadTransferActivity.class);
        intent.putExtra("NAME", name);
        intent.putExtra("URL", url);
        intent.putExtra("SIZE", size);
        // Uses startActivityForResult, so the caller learns the result through
        // REQUEST_CODE_DOWNLOAD with RESULT_OK or RESULT_CODE_ERROR.
        activity.startActivityForResult(intent, WebConstants.REQUEST_CODE_DOWNLOAD);
    }

    @Override
    public void onDataLoaded(Object data) {
        // Ignores data and opens the url read from the intent; BrowserPresenter passes the same
        // url back.
        BrowserUtils.openUrl(this, url);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(String  message) {
        // The message is not used; the caller only sees RESULT_CODE_ERROR.
        setResult(WebConstants.RESULT_CODE_ERROR);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_download_transfer;
    }
}
