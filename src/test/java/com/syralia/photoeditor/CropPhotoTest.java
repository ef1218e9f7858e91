package com.syralia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.photoeditor.mvp.ui.activity.CropPhotoActivity;
import com.syralia.router.navigation.RouteNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A photo picked for the avatar opens the crop screen (/PhotoEditor/CropPhotoActivity, as
 * MineInfoActivity and MineFragment open it); confirm hands back the cropped file.
 */
@RunWith(AndroidJUnit4.class)
public class CropPhotoTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private CropPhotoActivity openCrop(int color) throws Exception {
        File photo = new File(context.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouteNavigator.openCropPhotoPortrait(host, 20, Uri.fromFile(photo), null);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CropPhotoActivity.class.getName(), started.getComponent().getClassName());

        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, started).setup().get();
        ImageView cropView = crop.findViewById(R.id.cropView);
        for (int i = 0; i < 200 && cropView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the photo is shown in the crop frame", cropView.getDrawable());
        return crop;
    }

    @Test
    public void confirmHandsBackTheCroppedPhoto() throws Exception {
        CropPhotoActivity crop = openCrop(Color.RED);

        crop.findViewById(R.id.confirm).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra(CropPhotoActivity.CROP_PATH_KEY);
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertNotNull(cropped);
        // the portrait crop is square, and cut from the photo itself
        assertEquals(cropped.getWidth(), cropped.getHeight());
        int middle = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
        assertTrue(Color.red(middle) > 240 && Color.green(middle) < 16 && Color.blue(middle) < 16);
        assertTrue(new File(shadowOf(crop).getResultIntent().getStringExtra(CropPhotoActivity.NO_FILTER_CROP_PATH_KEY)).exists());
    }

    /** Cancel closes the screen without a result, which the caller ignores. */
    @Test
    public void cancelGivesNoResult() throws Exception {
        CropPhotoActivity crop = openCrop(Color.BLUE);

        crop.findViewById(R.id.cancel).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
