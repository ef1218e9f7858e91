/*
 * Binds the toolbar, tips and code view of SecretResetActivity to its fields, and sends clicks on
 * eleven keypad views to OnClickNum with the clicked view. Each keypad view is held in its own
 * field only so unbind can detach its listener; none is assigned to the activity. unbind may run
 * only once: it clears the five activity fields, then removes all eleven listeners.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SecretCodeView;
import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;

public class SecretResetActivity_ViewBinding implements Unbinder {
    private SecretResetActivity target;

    /**
     * num1View through numdelView exist only for unbind; the activity has no fields for the keypad
     * keys.
     */
    private View num1View;

    private View num2View;

    private View num3View;

    private View num4View;

    private View num5View;

    private View num6View;

    private View num7View;

    private View num8View;

    private View num9View;

    private View num0View;

    private View numdelView;

    @UiThread
    public SecretResetActivity_ViewBinding(SecretResetActivity target) {
        // Uses the window's decor view as the search root, so every id, including all eleven keys,
        // must be in the inflated window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SecretResetActivity_ViewBinding(final SecretResetActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw with the quoted field name if an id is missing or has another
        // type, for example if tip_1 were not an ImageView.
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.tip1 = Utils.findRequiredViewAsType(source, R.id.tip_1, "field 'tip1'", ImageView.class);
        target.tip2 = Utils.findRequiredViewAsType(source, R.id.tip_2, "field 'tip2'", TextView.class);
        target.secretCode = Utils.findRequiredViewAsType(source, R.id.secretCode, "field 'secretCode'", SecretCodeView.class);
        target.tip3 = Utils.findRequiredViewAsType(source, R.id.tip_3, "field 'tip3'", TextView.class);
        // num0 to num9 and numdel share one handler, and OnClickNum tells digit from delete by the
        // view's class, so the keys' types in the layout must not change.
        view = Utils.findRequiredView(source, R.id.num1, "method 'OnClickNum'");
        num1View = view;
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all such
        // listeners and re-enables it on a later main-thread pass, so a second keypad tap arriving
        // before then is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickNum(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num2, "method 'OnClickNum'");
        num2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickNum(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num3, "method 'OnClickNum'");
        num3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickNum(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num4, "method 'OnClickNum'");
        num4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickNum(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num5, "method 'OnClickNum'");
        num5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickNum(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num6, "method 'OnClickNum'");
        num6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickNum(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num7, "method 'OnClickNum'");
        num7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickNum(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num8, "method 'OnClickNum'");
        num8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickNum(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num9, "method 'OnClickNum'");
        num9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickNum(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num0, "method 'OnClickNum'");
        num0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickNum(v);
            }
        });
        // The delete key uses the same handler; its description names only the method because no
        // field is bound.
        view = Utils.findRequiredView(source, R.id.numdel, "method 'OnClickNum'");
        numdelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickNum(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SecretResetActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the resets so this binding counts as released even if a later step
        // throws.
        this.target = null;

        target.toolbarView = null;
        target.tip1 = null;
        target.tip2 = null;
        target.secretCode = null;
        target.tip3 = null;

        // Listeners are removed through the kept views, since the keypad keys have no activity
        // fields to reach them by.
        num1View.setOnClickListener(null);
        num1View = null;
        num2View.setOnClickListener(null);
        num2View = null;
        num3View.setOnClickListener(null);
        num3View = null;
        num4View.setOnClickListener(null);
        num4View = null;
        num5View.setOnClickListener(null);
        num5View = null;
        num6View.setOnClickListener(null);
        num6View = null;
        num7View.setOnClickListener(null);
        num7View = null;
        num8View.setOnClickListener(null);
        num8View = null;
        num9View.setOnClickListener(null);
        num9View = null;
        num0View.setOnClickListener(null);
        num0View = null;
        numdelView.setOnClickListener(null);
        numdelView = null;
    }
}
