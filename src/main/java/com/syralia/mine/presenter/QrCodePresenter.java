/*
 * Loads the QR code content from the model and requests a new one when the content is unusable.
 * loadQrCode calls the signature request; if the returned string parses to a URI whose last path
 * segment is empty or the text "null", it calls resetQrCode, which requests a login token and
 * saves it as the code when its last segment is non-empty. Both run on the IO scheduler, deliver
 * on the main thread and share pendingDisposable, so a reset replaces the load's handle.
 */
package com.syralia.mine.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.mine.R;
import com.syralia.mine.mvp.model.MineModel;
import com.syralia.mine.mvp.ui.fragment.MyQRCodeFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class QrCodePresenter extends MvpContract.BasePresenter2<MineModel, MyQRCodeFragment>
{

    public QrCodePresenter(MineModel model, MyQRCodeFragment view)
    {
        super(model, view);
    }

    public void loadQrCode()
    {
        view.showLoading();
        pendingDisposable = model.getSignature().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception
                    {
                        // Once view is null a late result does nothing, including the reset.
                        if (null == view) {
                            return;
                        }

                        view.hideLoading();
                        // An unsuccessful result only hides loading; no toast or error reaches the
                        // view.
                        if (result.isSuccess())
                        {
                            // Example: data ending in /abc is saved as is, while data ending in
                            // /null, or with no path so the segment is null, triggers a reset.
                            Uri uri = Uri.parse(result.getData());
                            //路径末段为空或为"null"时需要重置二维码
                            if (!TextUtils.isEmpty(uri.getLastPathSegment()) && !"null".equals(uri.getLastPathSegment()))
                            {
                                view.saveQRCode(result.getData());
                            } else
                            {
                                resetQrCode();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        view.hideLoading();
                        ToastUtils.show(R.string.base_network_error);
                        // Every failure shows the network toast; onError also receives the message
                        // when the throwable is non-null.
                        if (throwable != null) {
                            view.onError(throwable.getMessage());
                        }
                    }
                });

    }

    public void resetQrCode()
    {
        view.showLoading();
        pendingDisposable = model.getLoginToken().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception
                    {

                        view.hideLoading();
                        if (result.isSuccess())
                        {
                            Uri uri = Uri.parse(result.getData());
                            // A reset whose segment is still empty is only logged, leaving the
                            // view's current code; a "null" segment is accepted here, unlike in
                            // loadQrCode.
                            if (!TextUtils.isEmpty(uri.getLastPathSegment()))
                            {
                                view.saveQRCode(result.getData());
                            } else
                            {
                                LogUtils.logInfo("重置二维码失败");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        view.hideLoading();
                        ToastUtils.show(R.string.base_network_error);
                        if (throwable != null) {
                            view.onError(throwable.getMessage());
                        }
                    }
                });
    }
}
