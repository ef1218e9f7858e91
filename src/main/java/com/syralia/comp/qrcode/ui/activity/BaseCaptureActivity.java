package com.syralia.comp.qrcode.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syralia.base.R;
import com.syralia.base.view.LoadingDialog;
import com.syralia.comp.base.ui.UriUtils;
import com.syralia.comp.qrcode.decode.QrDecodeCallback;
import com.syralia.comp.qrcode.decode.QrDecodeTask;
import com.syralia.base.view.ToastUtils;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.util.List;

/**
 * The scan screen: decodes QR codes from the camera's preview frames, or from an image picked
 * from the album, and hands what it read to the screen or service that the code names:
 * <ul>
 * <li>a link to a user's card (…/qrcode/{code}) adds the friend,</li>
 * <li>a group link (…/group/…) asks to join the group,</li>
 * <li>any other http(s) link opens in the in-app browser,</li>
 * <li>anything else goes to PC / web login, whose server says whether it is a login code.</li>
 * </ul>
 * The services close the screen through EventBus (9001 handled, 9002 failed).
 */
public abstract class BaseCaptureActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback, QrDecodeCallback {

    private static final int REQUEST_CAMERA = 0x51;
    private static final int REQUEST_ALBUM = 0x52;

    private Camera camera;

    /**
     * Whether the screen closes itself after a scan that it handled on its own (a web link).
     */
    public abstract boolean shouldFinishAfterScan();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity_capture);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        findViewById(R.id.capture_back).setOnClickListener(v -> finish());
        findViewById(R.id.capture_album).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_ALBUM);
        });
        EventBusHelper.register(this);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(holder);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(((SurfaceView) findViewById(R.id.capture_preview)).getHolder());
        }
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            releaseCamera();
            ToastUtils.show(R.string.qrcode_camera_unavailable);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * One preview frame (NV21: its first width × height bytes are the luminance); a frame with no
     * QR code asks for the next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            onDecodeSuccess(result);
        } catch (Exception e) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            new Thread(() -> {
                File file = UriUtils.getFileFromUri(uri, this);
                new QrDecodeTask(file == null ? null : file.getAbsolutePath(), this).run();
            }).start();
        }
    }

    @Override
    public void onDecodeSuccess(Result result) {
        runOnUiThread(() -> handleResult(result.getText()));
    }

    @Override
    public void onDecodeFailed(int code, String reason) {
        runOnUiThread(() -> ToastUtils.show(R.string.can_not_recognize));
    }

    /**
     * Hands the text of a scanned code on. The camera stops asking for frames after a code was
     * read; the album can still be used.
     */
    protected void handleResult(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Uri uri = Uri.parse(text);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            List<String> segments = uri.getPathSegments();
            if (segments.size() == 2 && "qrcode".equals(segments.get(0))) {
                LoadingDialog.showLoading(this);
                RouteNavigator.sendAddFriendByQRCode(segments.get(1));
            } else if (!segments.isEmpty() && "group".equals(segments.get(0))) {
                LoadingDialog.showLoading(this);
                RouteNavigator.sendGroupInviteRequest(text);
            } else {
                RouteNavigator.openBrowser(text);
                if (shouldFinishAfterScan()) {
                    finish();
                }
            }
        } else {
            LoadingDialog.showLoading(this);
            RouteNavigator.sendPcLogin(text);
        }
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        releaseCamera();
        super.onDestroy();
    }
}
