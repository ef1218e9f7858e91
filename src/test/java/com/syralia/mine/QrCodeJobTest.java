package com.syralia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.zxing.Result;
import com.syralia.comp.qrcode.decode.QrDecodeCallback;
import com.syralia.comp.qrcode.decode.QrDecodeTask;
import com.syralia.comp.qrcode.util.QRCodeEncoder;
import com.syralia.contact.mvp.ui.activity.FriendDetailActivity;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.mine.mvp.ui.activity.MineInfoActivity;
import com.syralia.mine.mvp.ui.activity.MyQRCodeActivity;
import com.syralia.mine.service.AddFriendByQRCodeService;
import com.syralia.qrcode.ui.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * My card's QR code, saved to the album, reads back as my code, which the server knows as
 * me; a scanned code (picked from the album) that the server does not know adds no one; another
 * user's scanned code opens their profile.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeJobTest extends MineScreens {

    /** What the app's decoder reads out of an image. */
    private static String decode(String path) {
        StringBuilder out = new StringBuilder();
        new QrDecodeTask(path, new QrDecodeCallback() {
            @Override
            public void onDecodeSuccess(Result result) {
                out.append(result.getText());
            }

            @Override
            public void onDecodeFailed(int code, String reason) {
                out.append("error:").append(code);
            }
        }).run();
        return out.toString();
    }

    /** Picks {@code image} in the album from the scan screen. */
    private static void pickFromAlbum(CaptureActivity capture, File image) {
        capture.findViewById(R.id.capture_album).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service that the scan started, as Android would. */
    private void runStartedService() throws Exception {
        Intent[] started = new Intent[1];
        // the picked image is decoded off the main thread: its code starts the service when read
        waitUntil("the scan started no service", () -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && started[0].getComponent() != null
                && AddFriendByQRCodeService.class.getName().equals(started[0].getComponent().getClassName()));
        Robolectric.buildService(AddFriendByQRCodeService.class, declared(started[0])).create().startCommand(0, 1);
    }

    @Test
    public void myCodeIsSavedAndAFriendsCodeIsScannedFromTheAlbum() throws Exception {
        MyQRCodeActivity card = open(Robolectric.buildActivity(MineInfoActivity.class).setup().get(),
                R.id.qrCodeSiv, MyQRCodeActivity.class);
        waitUntil("my code arrives", () -> !PrefsUtils.getDefaultString(app, "MY_QRCODE_DATA").isEmpty());
        String mine = PrefsUtils.getDefaultString(app, "MY_QRCODE_DATA");
        String[] menu = card.getResources().getStringArray(R.array.mine_my_qr_code_menu);

        // save it to the album: the saved picture reads back as my code, which the server knows as me
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // laid out as the phone screen shows it
        View cardView = card.findViewById(R.id.card_iv);
        cardView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cardView.layout(0, 0, cardView.getMeasuredWidth(), cardView.getMeasuredHeight());
        card.findViewById(R.id.qrcode_layout).performLongClick();
        tapInDialog(menu[3]);
        Intent scanned = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanned.getAction());
        assertEquals(mine, decode(scanned.getData().getPath()));
        assertEquals(me[0], call("GET", "/v1/user/qrcode/" + Uri.parse(mine).getLastPathSegment(), "{}", me[1])
                .get("data").getAsString());

        // scan from the same menu
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        card.findViewById(R.id.qrcode_layout).performLongClick();
        tapInDialog(menu[1]);
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        // a code that names no one adds no one
        File unknown = save(QRCodeEncoder.encodeAsBitmap(server.apiUrl() + "/qrcode/nobody", 300, 300, null), "unknown.png");
        pickFromAlbum(capture, unknown);
        runStartedService();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(capture.isFinishing());

        // another user's code opens their profile, and the scanner closes
        String[] peer = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Noor\"}", peer[1]);
        String code = call("PUT", "/v1/user/qrcode/data", "{}", peer[1]).get("data").getAsString();
        pickFromAlbum(capture, save(QRCodeEncoder.encodeAsBitmap(code, 300, 300, null), "friend.png"));
        runStartedService();
        Intent[] opened = new Intent[1];
        waitUntil("no profile was opened", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null
                && opened[0].getComponent() != null && FriendDetailActivity.class.getName().equals(opened[0].getComponent().getClassName()));
        assertEquals(peer[0], opened[0].getStringExtra("userId"));
        Activity profile = Robolectric.buildActivity(FriendDetailActivity.class, opened[0]).setup().get();
        waitUntil("the profile does not show Noor", () -> find(profile.getWindow().getDecorView(), "Noor") != null);
        assertTrue(capture.isFinishing());
    }

    private File save(Bitmap bitmap, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
