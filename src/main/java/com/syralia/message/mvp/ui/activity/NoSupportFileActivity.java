/*
 * Shows a file the app cannot render itself. For a PDF with a remote URL it tries Google Docs'
 * embedded viewer in a WebView; otherwise it shows a panel with the file's name, type icon and an
 * open button. initData reads the three intent extras and wires sharing and external opening. It
 * then either starts an asynchronous reachability request to docs.google.com plus a 100 ms polling
 * runnable, or shows the fallback panel at once. The request writes googleDocAvailable and the
 * runnable reads it to choose between the WebView and the fallback panel.
 */
package com.syralia.message.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.syralia.base.storage.ShareHelper;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.util.UIUtil;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.utils.CommonUtil;
import com.syralia.message.utils.MessageUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NoSupportFileActivity extends BaseActivity {

    private static final String EXTRA_FILE_NAME = "file_name";
    private static final String EXTRA_FILE_PATH = "file_path";
    private static final String EXTRA_FILE_URL = "file_url";
    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;
    @BindView(R2.id.webView)
    WebView webView;
    @BindView(R2.id.noSupportWrap)
    Group noSupportWrap;
    @BindView(R2.id.file_type_tv)
    TextView fileTypeTv;
    @BindView(R2.id.file_type_iv)
    ImageView fileTypeIv;
    @BindView(R2.id.file_name_tv)
    TextView fileNameTv;
    @BindView(R2.id.file_open_button)
    Button fileOpenButton;

    /**
     * Three states: null while the reachability request is pending, true after an HTTP 200, false
     * after any other status or a network failure; the polling runnable keeps waiting as long as
     * it is null.
     */
    private Boolean googleDocAvailable = null;


    private String fileName;
    private String filePath;
    private String fileUrl;

    /**
     * Created on the activity's thread, so the polling runnable runs there and may touch the
     * views.
     */
    private Handler handler = new Handler();

    /**
     * filePath is the local file used for sharing, opening and the PDF test; fileUrl is the remote
     * address handed to the online viewer and may be empty to skip it.
     */
    public static void start(Context context, String filePath, String fileName, String fileUrl) {
        Intent intent = new Intent(context, NoSupportFileActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        intent.putExtra(EXTRA_FILE_URL, fileUrl);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_no_support_file;
    }

    @Override
    public String getPageName() {
        return NoSupportFileActivity.class.getSimpleName();
    }

    public void initTitleBar() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        fileName = getIntent().getStringExtra(EXTRA_FILE_NAME);
        fileUrl = getIntent().getStringExtra(EXTRA_FILE_URL);
        toolbarView.setTitle(fileName)
                .setRightImage1ClickListener(v -> {
                    ShareHelper.shareFile(this, getCachedFilePath(fileName, filePath));
                });
        // init no support ui
        fileNameTv.setText(fileName);
        fileTypeTv.setText(UIUtil.getFileExtension(fileName));
        fileTypeIv.setImageResource(UIUtil.getFileTypeIcon(fileName));
        fileOpenButton.setOnClickListener(v -> {
            String cachedFilePath = getCachedFilePath(fileName, filePath);
            // The MIME type is taken from the original path, while the opener receives the path of
            // the copy in the download folder.
            String mimeType = FileUtils.getMimeType(filePath, null);
            CommonUtil.openFile(context, cachedFilePath, mimeType);
        });

        // JavaScript is turned on for the embedded viewer page, while file access from the WebView
        // is turned off since it loads only a remote page here.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(true);

        // Online preview is tried only for a non-empty URL and a path ending in .pdf in any letter
        // case, e.g. "Report.PDF"; filePath must be non-null on this branch. The runnable is
        // posted before the request is enqueued, so its first check comes 100 ms later.
        if (!TextUtils.isEmpty(fileUrl) && isPdf(filePath.toLowerCase())) {
            handler.postDelayed(checkGoogleDocRunnable, 100);
            checkGoogleDocAccess();
        } else {
            webView.setVisibility(View.GONE);
            noSupportWrap.setVisibility(View.VISIBLE);
        }
    }

    // 通过反射开启 file URL 的通用访问
    private void enableUniversalFileAccess() {
        try {
            Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            m.invoke(webView.getSettings(), true);
        } catch (RuntimeException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending poll so the runnable stops rescheduling itself once the screen is
        // gone.
        handler.removeCallbacks(checkGoogleDocRunnable);
    }

    /**
     * Expects an already lower-cased path; the caller lower-cases it.
     */
    private boolean isPdf(String filePath) {
        return filePath.endsWith(".pdf");
    }

    /**
     * Returns the path of a copy of filePath in the public download folder, named fileName. If a
     * file already there has the same MD5 as the source, it is reused; otherwise the source is
     * copied over it. A second share or open of an unchanged file therefore skips the copy, though
     * the source's MD5 is still computed on every call.
     */
    private String getCachedFilePath(String fileName, String filePath) {
        File file = StorageDirs.publicDownloadFile(fileName);
        String fileMd5 = Md5Util.md5(new File(filePath));
        if (MessageUtils.isFileMd5Matching(file, fileMd5)) {
            return file.getAbsolutePath();
        }
        FileUtils.copyFile(new File(filePath), file);
        return file.getAbsolutePath();
    }

    public void initListeners() {

    }

    /**
     * Sends one GET to the Google Docs host with 10 second connect and read timeouts and stores
     * the outcome in googleDocAvailable; the callbacks run on OkHttp's worker thread, and the
     * views are changed only later by the polling runnable.
     */
    private void checkGoogleDocAccess() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url("https://docs.google.com")
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logInfo("无法访问google doc");
                googleDocAvailable = false;
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.logDebug("google doc code : " + response.code());
                googleDocAvailable = response.code() == 200;
            }
        });
    }

    //google doc 检查可访问性的进度
    private int waitTime;

    //google doc不可访问时 显示文件无法直接打开
    private Runnable checkGoogleDocRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns without rescheduling once unbinding has cleared the views, which ends the
            // polling.
            if (webView == null || noSupportWrap == null) {
                return;
            }
            // A known result decides the view once; the gview URL carries fileUrl percent-encoded,
            // so characters such as & or ? in it stay inside the url parameter.
            if (googleDocAvailable != null) {
                webView.setVisibility(googleDocAvailable ? View.VISIBLE : View.GONE);
                noSupportWrap.setVisibility(googleDocAvailable ? View.GONE : View.VISIBLE);
                if (googleDocAvailable) {
                    webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(fileUrl));
                }
                return;
            }
            //最长等待时间设置成100s
            if (waitTime > 100_000) {
                // waitTime counts milliseconds of polling and grows by 100 per run. This fallback
                // fires once it passes 100000, that is after 1001 increments, about 100 seconds
                // after the first check, while the request is still unanswered.
                webView.setVisibility(View.GONE);
                noSupportWrap.setVisibility(View.VISIBLE);
                return;
            }
            waitTime += 100;
            handler.postDelayed(checkGoogleDocRunnable, 100);
        }
    };
}
