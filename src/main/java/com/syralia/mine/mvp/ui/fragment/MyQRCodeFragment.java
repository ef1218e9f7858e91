/*
 * Shows the current user's QR code card: avatar, nickname with a gender icon, area and the QR code
 * itself. onCreateView2 creates the presenter and fills the card from the user stored in the
 * database. It installs a long-press menu only if enabled, then calls initQRCode. When online,
 * initQRCode asks the presenter for the code; when offline, it shows the copy cached in
 * preferences. saveQRCode both displays a code and caches it under "MY_QRCODE_DATA", and
 * loadSavedQRCode reads that key back when offline or on error. The menu maps positions 0 to 3 to
 * clear, scan, reset and save actions.
 */
package com.syralia.mine.mvp.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.util.PermissionDialogs;
import com.syralia.base.util.ScannerUtils;
import com.syralia.base.util.StringUtil;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.presenter.QrCodePresenter;
import com.syralia.mine.mvp.model.MineModel;
import com.syralia.qrcode.ui.view.QRCodeLayout;
import com.syralia.router.navigation.RouteNavigator;
import com.tbruyelle.rxpermissions2.Permission;

public class MyQRCodeFragment extends BaseFragment<QrCodePresenter> {

    /**
     * These fields are filled by MyQRCodeFragment_ViewBinding, by id.
     */
    @BindView(R2.id.qrcode_layout)
    QRCodeLayout mQRCodeLayout;
    @BindView(R2.id.avatar_iv)
    ImageView mAvatarIv;
    @BindView(R2.id.name_tv)
    TextView mNameTv;
    @BindView(R2.id.area_tv)
    TextView mAreaTv;
    @BindView(R2.id.tips_tv)
    TextView mTipsTv;

    //是否可以长按
    private boolean longPressEnabled = false;

    public static MyQRCodeFragment newInstance() {
        return new MyQRCodeFragment();
    }

    /**
     * Only the displayed code is cleared. The cached value under "MY_QRCODE_DATA" is kept, so a
     * later loadSavedQRCode shows it again.
     */
    private void clearQRCode() {
        mQRCodeLayout.refresh(null);
    }

    private void loadSavedQRCode() {
        String data = PrefsUtils.getDefaultString(BaseApplication.getAppContext(), "MY_QRCODE_DATA");
        mQRCodeLayout.refresh(data);
    }

    /**
     * 1 maps to the man icon and 2 to the woman icon. Any other value, such as 0 or -1, falls to
     * the default icon.
     */
    private Drawable getGenderDrawable(int gender) {
        int res;
        switch (gender) {
            case 1:
                res = R.drawable.ic_onlookers_details_page_man;
                break;

            case 2:
                res = R.drawable.ic_onlookers_details_page_woman;
                break;

            default:
                res = R.drawable.ic_onlookers_details_page_male;
                break;

        }

        Drawable drawable = ResourceUtils.getDrawable(BaseApplication.getAppContext(), res);
        // setCompoundDrawables draws the drawable with its own bounds, unlike the
        // WithIntrinsicBounds variant. Without this line the icon would have empty bounds and not
        // show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public void initQRCode() {
        //没有网络则加载缓存
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getAppContext())) {
            // 没有网络则加载保存的二维码
            loadSavedQRCode();
        } else {
            // On this path nothing is drawn here; the card keeps whatever code it already shows
            // until the presenter's request completes.
            presenter.loadQrCode();
        }
    }

    /**
     * Only the positive button triggers resetQrCode. Cancelling closes the dialog and changes
     * nothing.
     */
    public void showResetDialog() {
        new CommonDialog(activity)
                .setContent(ResourceUtils.getString(activity, com.syralia.base.R.string.base_reset_qrcode_confirm))
                .setPositiveButtonWithListener(ResourceUtils.getString(activity, com.syralia.base.R.string.base_reset_qrcode), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.resetQrCode();
                    }
                })
                .showCancelButton()
                .show();
    }

    /**
     * Captures the view with id card_iv, looked up from the activity rather than this fragment's
     * root, as a bitmap. It then hands that bitmap to ScannerUtils.saveImage with the RECEIVER
     * type.
     */
    public void startScanner() {
        Bitmap screenshot = ImageUtil.captureView(activity.findViewById(R.id.card_iv));
        ScannerUtils.saveImage(activity, screenshot, ScannerUtils.ScannerType.RECEIVER);
    }

    /**
     * While CallFlags.active is set, scanning is refused with a toast and no permission is
     * requested. The capture screen opens only after camera permission is granted; a denial does
     * nothing.
     */
    public void scanWithPermission() {
        if (CallFlags.active) {
            ToastUtils.showToast(R.string.webrtc_mini_mode_working);
            return;
        }

        PermissionDialogs.requestCameraPermission(activity, new PermissionDialogs.PermissionCallback() {
            @Override
            public void onGranted(Permission permission) {
                RouteNavigator.openCaptureQRCode();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * The flag is read only in onCreateView2, so it must be set before the view is created.
     * Changing it later neither adds nor removes the long-press listener.
     */
    public void setLongPressEnabled(boolean enabled) {
        this.longPressEnabled = enabled;
    }

    public void showMenu() {
        String[] items = ResourceUtils.getStringArray2(BaseApplication.getAppContext(), R.array.mine_my_qr_code_menu);
        new ConfirmDialog(activity)
                .setItems(items)
                .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The position must match the item order in mine_my_qr_code_menu.
                        // Positions above 3 fall through and do nothing.
                        switch (position) {
                            case 0:
                                // 清除二维码
                                clearQRCode();
                                break;

                            case 1:
                                // 扫一扫
                                scanWithPermission();
                                break;

                            case 2:
                                //初始化
                                showResetDialog();
                                break;

                            case 3:
                                //保存相册
                                startScanner();
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * The argument must be a String, or the cast throws ClassCastException. The code is shown
     * first and then cached, so a later offline start or onError shows the same code.
     */
    public void saveQRCode(Object o) {
        String qrCode = (String) o;
        mQRCodeLayout.refresh(qrCode);
        PrefsUtils.putDefaultString(BaseApplication.getAppContext(), "MY_QRCODE_DATA", qrCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_user_qrcode;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter must exist before initQRCode and the menu actions run, so it is created
        // before anything else here.
        presenter = new QrCodePresenter(new MineModel(), this);

        // The current user must exist in the database. Its avatar, name, gender and area are read
        // straight away.
        User user = DatabaseManager.getInstance().getUserById(AppPreferences.getInstance().getNowUserId());
        ImageLoader.loadAvatar(activity, user.getAvatar(), R.drawable.default_avatar, mAvatarIv);
        mNameTv.setText(user.getNickName());
        mNameTv.setCompoundDrawables(null, null, getGenderDrawable(user.getGender()), null);
        mNameTv.setCompoundDrawablePadding(DensityUtil.dpToPx(BaseApplication.getAppContext(), 4.0F));
        // A null or empty area is replaced by StringUtil.getRandomUnknownArea, keyed by the user's
        // id.
        mAreaTv.setText(!TextUtils.isEmpty(user.getArea()) ? user.getArea() : StringUtil.getRandomUnknownArea(user.getUserId()));
        mQRCodeLayout.setAvatar(user);
        if (longPressEnabled) {
            mQRCodeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu();
                    // Returning false leaves the long press unconsumed, so other long-press
                    // handling on the view can still run.
                    return false;
                }
            });
        }
        // Called last, once the views are filled and the presenter exists.
        initQRCode();
    }

    @Override
    public void onResume2() {

    }

    @Override
    public String computeTitle() {
        return null;
    }

    @Override
    public void onDestroy2() {

    }

    /**
     * The msg argument is ignored; the user sees the cached code, or whatever refresh does with no
     * cached value.
     */
    public void onError(String msg) {
        //加载保存的二维码
        loadSavedQRCode();
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(activity);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }
}
