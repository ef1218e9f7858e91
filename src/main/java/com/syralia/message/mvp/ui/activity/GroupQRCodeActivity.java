/*
 * Displays a group's avatar, name and a QR code whose content the presenter supplies, plus a menu
 * for acting on that code. initData requires a Group parcelable under the CONTENT extra. Without
 * it the screen toasts and closes before any view is filled. loadQRCode asks GroupQRCodePresenter
 * for the code by group id, and showQRCode renders the returned string as a bitmap with a validity
 * note. The toolbar's first right image opens the menu.
 */
package com.syralia.message.mvp.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.PermissionDialogs;
import com.syralia.base.util.ScannerUtils;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.qrcode.util.QRCodeEncoder;
import com.syralia.database.bean.Group;
import com.syralia.message.R;
import com.syralia.message.presenter.GroupQRCodePresenter;
import com.syralia.message.mvp.model.MessageRemoteModel;

import java.util.ArrayList;
import java.util.Arrays;

@Route(path = "/Message/GroupQRCodeActivity")
public class GroupQRCodeActivity extends BaseActivity<GroupQRCodePresenter> {
    @BindView(5827)
    ToolbarView toolbarView;

    @BindView(4775)
    ImageView mAvatarIv;
    @BindView(5428)
    TextView mNameTv;
    @BindView(5556)
    ImageView mQRCodeIv;
    @BindView(4943)
    ImageView mCoverIv;
    @BindView(5807)
    TextView mTipsTv;

    /**
     * Set once in initData. loadQRCode checks it for null before reading its id.
     */
    private Group group;

    private void showMoreMenu() {
        String scan = getString(R.string.base_scan_qrcode);
        String reset = getString(R.string.base_reset_qrcode);
        String save = getString(R.string.base_save_qrcode);
        // Scan and reset are removed again before the dialog is built, so the list shown holds
        // only the save entry.
        ArrayList<String> items = new ArrayList<>(Arrays.asList(scan, reset, save));
        items.remove(scan);
        items.remove(reset);
        new ConfirmDialog(mActivity).setItems(items.toArray(new String[0])).setOnItemClickListener(item -> {
            if (scan.equals(item)) {
                PermissionDialogs.requestCameraPermission(mActivity, new GroupQRCodePermissionListener(this));
            } else if (reset.equals(item)) {
                // Resetting goes through a confirmation dialog, and only its positive button
                // requests a new code.
                new CommonDialog(this).setContent(ResourceUtils.getString(this, R.string.base_reset_qrcode_confirm))
                        .setPositiveButtonWithListener(ResourceUtils.getString(this, R.string.base_reset_qrcode), view -> loadQRCode())
                        .showCancelButton()
                        .show();
            } else if (save.equals(item)) {
                // Saves a capture of the activity screen rather than the QR bitmap alone.
                ScannerUtils.saveImage(mActivity, ImageUtil.captureActivityScreen(mActivity), ScannerUtils.ScannerType.RECEIVER);
            }
        }).show();
    }

    /**
     * 生成二维码
     */
    public void loadQRCode() {
        // The reset dialog also reaches this method, so the null check covers any call made
        // without a group.
        if (null != group) {
            presenter.loadQRCode(group.getGroupId());
        }
    }

    public String getToolbarTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_group_qrcode;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered before the group check, so the listener is already attached even on the path
        // that finishes the activity.
        toolbarView.setRightImage1ClickListener(view -> showMoreMenu());
        presenter = new GroupQRCodePresenter(new MessageRemoteModel(), this);
        group = getIntent().getParcelableExtra("CONTENT");
        if (null == group) {
            ToastUtils.show(R.string.message_get_group_data_fail);
            // Returning after finish is needed: finish does not stop this method, and the lines
            // below would dereference the null group.
            finish();
            return;
        }
        ImageLoader.loadAvatar(mActivity, group.getIcon(), R.drawable.contact_ic_roomf, mAvatarIv);
        mNameTv.setText(group.getGroupName());
        loadQRCode();
    }

    /**
     * 更新二维码
     *
     * @param qrCode 二维码信息
     */
    public void showQRCode(Object qrCode) {
        // The cast assumes the presenter passes a String, and any other type throws
        // ClassCastException. The code is drawn as a square whose width and height are both dp2px
        // of 250.
        Bitmap bitmap = QRCodeEncoder.encodeAsBitmap((String) qrCode,
                DensityUtil.dp2px(BaseApplication.getAppContext(), 250f),
                DensityUtil.dp2px(BaseApplication.getAppContext(), 250f),
                null);
        // A null bitmap from the encoder leaves any earlier code image in place, yet the validity
        // text below is still updated.
        if (null != bitmap) {
            mQRCodeIv.setImageBitmap(bitmap);
        }
        // The validity note is filled with the date from formatDateOneWeekLater, computed at the
        // moment the code is shown.
        mTipsTv.setText(String.format(ResourceUtils.getString(mActivity, R.string.message_qrcode_validity_date), DateTimeUtils.formatDateOneWeekLater()));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void showLoading() {
        LoadingDialog.show(mActivity);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }
}
