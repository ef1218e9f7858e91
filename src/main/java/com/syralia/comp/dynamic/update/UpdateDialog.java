package com.syralia.comp.dynamic.update;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.dynamic.R;

/**
 * Builds and shows the app update dialog from base_update_dialog. The force flag hides the usual
 * button row and shows a single force button that also confirms. Back presses and outside taps do
 * not close it, so it ends only through a button, and each button runs its callback, if non-null,
 * before dismissing.
 */
public class UpdateDialog {

    private static AppCompatDialog createDialog(Activity activity, View dialogView) {
        AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own background show; the window is
        // then fixed at 280x423 dp, converted to pixels for this activity's density.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams dialogLayoutParams = dialog.getWindow().getAttributes();
        dialogLayoutParams.width = DensityUtil.dpToPx(activity, 280.0F);
        dialogLayoutParams.height = DensityUtil.dpToPx(activity, 423.0F);
        dialog.getWindow().setAttributes(dialogLayoutParams);
        return dialog;
    }

    public static AppCompatDialog showUpdateDialog(Activity activity, ConfirmCallback confirmCallback, CancelCallback cancelCallback, String version, String content, boolean isForce) {
        View v = LayoutInflater.from(activity).inflate(R.layout.base_update_dialog, null, false);
        if (isForce) {
            v.findViewById(R.id.base_update_button_layout).setVisibility(View.GONE);
            v.findViewById(R.id.base_update_force).setVisibility(View.VISIBLE);
        }
        AppCompatDialog dialog = createDialog(activity, v);
        dialog.setCanceledOnTouchOutside(false);
        // setCancelable(false) stops the back key from closing it, so a forced dialog ends only
        // through the force button.
        dialog.setCancelable(false);

        v.findViewById(R.id.base_update_force).setOnClickListener(view -> {
            if (confirmCallback != null) {
                confirmCallback.onConfirm();
            }
            dialog.dismiss();
        });
        v.findViewById(R.id.base_update_sure).setOnClickListener(view -> {
            if (confirmCallback != null) {
                confirmCallback.onConfirm();
            }
            dialog.dismiss();
        });
        v.findViewById(R.id.base_update_cancel).setOnClickListener(view -> {
            if (cancelCallback != null) {
                cancelCallback.onCancel();
            }
            dialog.dismiss();
        });

        String title = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.found_new_version)
                + " v" + version;

        TextView titleTv = v.findViewById(R.id.base_update_title);
        // The title view shows the version argument exactly as passed; AVUManager passes a prefix
        // string with the version number appended.
        titleTv.setText(version);

        TextView contentTv = v.findViewById(R.id.base_update_content);
        contentTv.setText(content);

        // The returned dialog lets callers dismiss it later.
        dialog.show();
        return dialog;
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface CancelCallback {
        void onCancel();
    }

}
