package com.syralia.mine.mvp.ui.fragment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.mine.R;
import com.syralia.test.activity.DebugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The debug screen stays behind About's identity check; wrong credentials open nothing.
 */
@RunWith(AndroidJUnit4.class)
public class VerifyIdentityDialogFragmentTest {

    @Test
    public void wrongCredentialsDoNotOpenTheDebugScreen() {
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
        DebugActivity host = controller.get();
        shadowOf(host).getNextStartedActivity();

        VerifyIdentityDialogFragment fragment = new VerifyIdentityDialogFragment();
        fragment.show(host.getSupportFragmentManager(), "verify");
        host.getSupportFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText("admin");
        ((EditText) dialog.findViewById(R.id.password)).setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
