/*
 * Shows an official account's QR code with its avatar, and lets the user share or save it as an
 * image. start passes the avatar and QR text as extras, and initData gives them to the QR layout.
 * Share captures the layout to a timestamped JPEG and opens a recent-friend picker with that
 * file's path. Save hands the captured bitmap to ScannerUtils.
 */
package com.syralia.contact.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.ScannerUtils;
import com.syralia.base.util.StorageDirs;
import com.syralia.contact.R;
import com.syralia.contact.R2;
import com.syralia.qrcode.ui.view.QRCodeLayout;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;

/**
 * 公众号二维码
 */
public class OfficialQrcodeActivity extends BaseActivity {

    @BindView(R2.id.qrcode_layout)
    QRCodeLayout qrcodeLayout;
    @BindView(R2.id.share_bt)
    Button shareBt;
    @BindView(R2.id.save_bt)
    Button saveBt;

    /**
     * Options for the friend picker used when sharing.
     */
    private Bundle buildSelectorBundle(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRoom", true);
        bundle.putBoolean("withSel", true);
        return bundle;
    }
    /**
     * Describes what is being shared; "path" is left out when the path is empty.
     */
    private Bundle buildPathBundle(String path){
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        if (!TextUtils.isEmpty(path)){
            bundle.putString("path",path);
        }

        return bundle;
    }

    /**
     * Both extras may be null; initData swaps an empty QR text for a fixed string.
     */
    public static void start(Activity activity, String avatar, String qrCode) {
        Intent intent = new Intent(activity, OfficialQrcodeActivity.class);
        intent.putExtra("avatar", avatar);
        intent.putExtra("qrCode", qrCode);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_official_qrcode;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String qrCode = getIntent().getStringExtra("qrCode");
        String avatar = getIntent().getStringExtra("avatar");
        // An empty or missing QR text is replaced so that refresh always receives non-empty
        // content.
        if (TextUtils.isEmpty(qrCode)) {
            qrCode = "qrcode.example";
        }
        qrcodeLayout.refresh(qrCode);
        qrcodeLayout.setAvatar(avatar);

    }

    @Override
    public String getPageName() {
        return null;
    }

    @OnClick({R2.id.share_bt, R2.id.save_bt})
    public void onClick(View v) {
        if (v.getId() == R.id.share_bt) {
            // The file name is the current time in milliseconds plus ".jpg", so each share writes
            // a new file. The picker gets the absolute path only after the bitmap has been
            // written.
            File file = StorageDirs.resolveFile(SyraliaStorage.getQrCodeDirectory(), System.currentTimeMillis() + ".jpg");
            ImageUtil.saveBitmap(ImageUtil.captureView(qrcodeLayout), file);
            RouteNavigator.openRecentFriend(buildSelectorBundle(), buildPathBundle(file.getAbsolutePath()));
        } else if (v.getId() == R.id.save_bt) {
            // Saving captures the layout again instead of reusing the share file, so it works
            // without a share first.
            ScannerUtils.saveImage(context, ImageUtil.captureView(qrcodeLayout), ScannerUtils.ScannerType.RECEIVER);
        }
    }

}
