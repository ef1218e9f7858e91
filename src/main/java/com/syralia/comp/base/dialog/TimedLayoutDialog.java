/*
 * Shows a given layout resource in a dialog whose window fills the screen over a transparent
 * background, and showDialog(true) also dismisses it after five seconds.
 */
package com.syralia.comp.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TimedLayoutDialog extends AppCompatDialog {

    private int layoutRes;

    public TimedLayoutDialog(@NonNull Context context, @LayoutRes int layoutRes) {
        super(context);

        this.layoutRes = layoutRes;
    }

    public void showDialog(boolean timed) {
        super.show();

        if (timed) {
            // Observable.timer emits once after the delay on RxJava's computation scheduler by
            // default, and the consumer then calls dismiss.
            Observable.timer(5, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    dismiss();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutRes);

        // Window attributes are changed after setContentView so the window is stretched to match
        // its parent in both directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
