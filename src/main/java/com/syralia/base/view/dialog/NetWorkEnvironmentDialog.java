/*
 * Centred confirm dialog with a title, cancel and confirm buttons and a do-not-show-again check
 * box, which reports the user's choices to an ActionListener. Its views are inflated and bound in
 * onCreate, which Dialog runs when the dialog is first created or shown, so the setters that touch
 * views need that to have happened first. Each click on the check box sends its state to the
 * listener, and the box is reset to unchecked whenever the dialog is dismissed.
 */
package com.syralia.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralia.base.R;
import com.syralia.comp.base.ui.DensityUtil;

public class NetWorkEnvironmentDialog extends Dialog {
    @BindView(5145)
    TextView mTvTitle;
    @BindView(4613)
    Button beCancel;
    @BindView(4614)
    Button beSure;
    @BindView(4941)
    CheckBox beAgainShow;
    private Context context;
    private ActionListener listener;

    public NetWorkEnvironmentDialog(Context context) {
        super(context);
        this.context = context;
        // This setting holds only until onCreate, which turns both cancel flags off.
        setCancelable(true);
    }

    public void setSureText(@StringRes int resId) {
        // beSure is bound in onCreate, so this setter needs the dialog to have been created first.
        beSure.setText(resId);
    }

    public void setListener(ActionListener actionListener) {
        this.listener = actionListener;
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_no_wifi, null);
        setContentView(view);

        // Fills the annotated view fields and routes the three clicks to onViewClicked.
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Uses a fixed width of 324 dp, converted to pixels for the device density, while the
        // height follows the content.
        params.width = DensityUtil.dp2px(context, 324.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unchecks the box so the next showing starts unchecked. setChecked does not fire
                // the click handler, so the listener is not told about this reset.
                beAgainShow.setChecked(false);
            }
        });
    }

    @OnClick({4613, 4614, 4941})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.beCancel) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.beSure) {
            dismiss();
            if (listener != null) {
                listener.onSure();
            }
        } else if (id == R.id.no_hint_button) {
            if (listener != null) {
                listener.onNoHintChanged(beAgainShow.isChecked());
            }
        }
    }

    public interface ActionListener {
        void onSure();

        void onNoHintChanged(boolean value);

        void onCancel();
    }
}
