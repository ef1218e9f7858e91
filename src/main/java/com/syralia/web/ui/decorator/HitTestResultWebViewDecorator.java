/*
 * Long-pressing an image in the WebView downloads it through Glide on an IO thread, limited to
 * five seconds. On the main thread it then shows a reused menu dialog for that local file and
 * decodes any QR code in it. A successful decode stores the text in qrCodeText and changes the
 * dialog message, and the "recognise" item later copies that text. setComponent must run before
 * anything else, because it installs the long-press listener on the field component. decodeQrCode
 * runs after showImageMenu because the decode callback writes to menuDialog.
 */
package com.syralia.web.ui.decorator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.Result;
import com.syralia.base.util.ScannerUtils;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.browser.ui.decorator.WebViewDecorator;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.qrcode.util.ClipboardUtil;
import com.syralia.comp.qrcode.decode.QrDecodeCallback;
import com.syralia.comp.qrcode.decode.QrDecodeTask;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.web.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class HitTestResultWebViewDecorator extends WebViewDecorator {
    private static final String TAG = "HitTestResultWebViewDec";

    /**
     * Created on first use by createMenuDialog and reused for every later image.
     */
    private ConfirmDialog menuDialog;
    /**
     * Receives menu item 0; set through setClickTransfListener and may be null.
     */
    ClickTransferListener clickTransferListener;
    private String qrCodeText;

    public HitTestResultWebViewDecorator(Activity activity) {
        super(activity);
    }

    public void setClickTransfListener(ClickTransferListener listener) {
        this.clickTransferListener = listener;
    }


    private void addHitTestResultListener() {

        component.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = component.getHitTestResult();
                // Returning false leaves the long press to the WebView's default handling.
                if (null == result) {
                    return false;
                }

                int type = result.getType();
                switch (type) {
                    // IMAGE_TYPE falls through, so plain images and linked images are handled
                    // alike.
                    case WebView.HitTestResult.IMAGE_TYPE:

                        // 长按图片
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        String uri = result.getExtra();
                        LogUtils.logDebug("addHitTestResultListener: IMAGE_TYPE ==> " + uri);

                        if (!TextUtils.isEmpty(uri)) {
                            downloadImage(uri);
                        }
                        // The long press is consumed even when the image URL is empty and nothing
                        // is downloaded.
                        return true;
                }
                // Other hit types, such as text or plain links, are not consumed.
                return false;
            }
        });
    }

    private void decodeQrCode(String path) {
        qrCodeText = null;
        QrDecodeTask decodeTask = new QrDecodeTask(path, new QrDecodeCallback() {
            @Override
            public void onDecodeSuccess(Result result) {
                // Kept for the "recognise QR code" item; it is cleared before each decode.
                qrCodeText = result.getText();
                menuDialog.setMessage(ResourceUtils.getString3(getContext(), R.string.web_decode_img_qrcode));
            }

            @Override
            public void onDecodeFailed(int code, String msg) {
            }
        });

        // run is called on the current thread, which is the main thread when reached from
        // downloadImage. If decoding fails, qrCodeText stays null and menu item 2 does nothing.
        decodeTask.run();
    }

    /**
     * 弹出图片菜单
     *
     * @param url local path
     */
    private void showImageMenu(String url, String webUrl) {

        // 创建菜单框
        if (menuDialog == null) {
            createMenuDialog();
        }

        // 重新设置点击事件
        menuDialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                switch (position) {
                    // Positions follow the order of web_long_click_pic_menus: 0 hands the local
                    // path and the original URL to the listener.
                    case 0:
                        if (clickTransferListener != null) {
                            clickTransferListener.onImageTransfer(url, webUrl);
                        }
                        break;
                    case 1: // 保存图片
                        // Decodes the file that was already downloaded, so saving does not fetch
                        // the image again.
                        Bitmap bitmap = BitmapFactory.decodeFile(url);
                        ScannerUtils.saveImage(activity, bitmap, ScannerUtils.ScannerType.RECEIVER);
                        break;
                    case 2: // 识别二维码
                        // Copies only if a decode succeeded for the image now shown.
                        if (!TextUtils.isEmpty(qrCodeText)) {
                            ClipboardUtil.copyText(qrCodeText);
                        }
                        break;
                }
            }
        });

        menuDialog.show();
    }

    private void createMenuDialog() {
        menuDialog = new ConfirmDialog(activity)
                .setDefaultStyle()
                .setItems(ResourceUtils.getStringArray2(getContext(), R.array.web_long_click_pic_menus));

        // Installed once, because the dialog is created once.
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (menuDialog.getState() == 3) {
                    menuDialog.setState(2);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public void downloadImage(final String url) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // get() blocks until Glide finishes, which is why this work is subscribed on the
                // IO scheduler.
                File file = Glide.with(getContext())
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();

                // A null file emits nothing, so the five-second timeout ends the stream with an
                // error that is only logged.
                if (file != null) {
                    emitter.onNext(file.getAbsolutePath());
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(5, TimeUnit.SECONDS)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        LogUtils.logDebug("WebView长按图片下载成功，本地路径为: " + path);
                        // Both the menu and the decode use the activity's context, so they are
                        // skipped without it.
                        if (activity != null) {
                            showImageMenu(path, url);
                            decodeQrCode(path);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("WebView长按图片下载失败: ", throwable);
                    }
                });
    }

    @Override
    public void setComponent(final WebView component) {
        // The base class must store the WebView first, because the listener setup reads the
        // component field.
        super.setComponent(component);
        addHitTestResultListener();
    }


    public interface ClickTransferListener {
        /**
         * filePath is the downloaded local file and url is the image address from the page.
         */
        void onImageTransfer(String filePath, String url);
        void onTransferRequested();
    }
}
