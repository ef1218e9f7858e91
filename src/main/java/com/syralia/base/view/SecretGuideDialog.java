/*
 * A full-screen, non-cancelable guide dialog with three steps, moved along by taps on the image.
 * The first tap shows a second image chosen by app language and switches from caption 1 to caption
 * 2. The second tap shows the third image and caption 3. The third tap dismisses the dialog.
 */
package com.syralia.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralia.base.R;
import com.syralia.base.R2;
import com.syralia.base.storage.LocaleManager;

public class SecretGuideDialog extends Dialog {
    private int stepIndex = 0;
    private Context context;

    @BindView(R2.id.guide_iv)
    ImageView guideIv;
    @BindView(R2.id.txt1)
    TextView txt1;
    @BindView(R2.id.txt2)
    TextView txt2;
    @BindView(R2.id.txt3)
    TextView txt3;

    public SecretGuideDialog(@NonNull Context context) {
        super(context, R.style.Base_ActivityDialog);
        this.context = context;
        // The back key and outside taps cannot close the dialog, so finishing the steps is the
        // only way out.
        setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.base_dialog_secret_guide, null));
        ButterKnife.bind(this);

        Window window = getWindow();

        // Without a window, the dialog keeps its default size instead of full screen.
        if (null == window) {
            return;
        }

        // Full-width, full-height centered attributes make the dialog cover the screen.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);
    }

    @OnClick(R2.id.guide_iv)
    public void onViewClicked() {
        if (stepIndex == 0) {
            // A string switch throws on null, so the language must not be null. "en" and any code
            // not listed get the English image.
            switch (LocaleManager.getAppLanguage()) {
                case "zh":
                    guideIv.setImageResource(R.drawable.base_secret_guide_2_zh);
                    break;
                case "km":
                    guideIv.setImageResource(R.drawable.base_secret_guide_2_km);
                    break;
                case "th":
                    guideIv.setImageResource(R.drawable.base_secret_guide_2_th);
                    break;
                case "en":
                default:
                    guideIv.setImageResource(R.drawable.base_secret_guide_2_en);
                    break;
            }
            txt1.setVisibility(View.GONE);
            txt2.setVisibility(View.VISIBLE);
        } else if (stepIndex == 1) {
            guideIv.setImageResource(R.drawable.base_secret_guide_3);
            txt2.setVisibility(View.GONE);
            txt3.setVisibility(View.VISIBLE);
        } else if (stepIndex == 2){
            dismiss();
        }
        // Counts up after every handled tap. Value 3 is reached only once the dismissing tap has
        // run.
        stepIndex++;
    }
}
