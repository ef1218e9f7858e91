/*
 * Fills OfficialQrcodeActivity's QR layout and button fields by id from a root view. Both buttons
 * are routed to the activity's single onClick. The button views are kept so that unbind can detach
 * their listeners. The one-argument constructor uses the window's decor view as the root. Required
 * lookups fail at bind time when a view is missing or of the wrong type.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.contact.R;
import com.syralia.qrcode.ui.view.QRCodeLayout;

public class OfficialQrcodeActivity_ViewBinding implements Unbinder {
    private OfficialQrcodeActivity target;

    /**
     * These fields hold the button views themselves, not listener objects; unbind uses them to
     * remove the listeners.
     */
    private View shareBtClickListener;
    private View saveBtClickListener;

    @UiThread
    public OfficialQrcodeActivity_ViewBinding(OfficialQrcodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OfficialQrcodeActivity_ViewBinding(OfficialQrcodeActivity target, View source) {
        this.target = target;

        target.qrcodeLayout = Utils.findRequiredViewAsType(source, R.id.qrcode_layout, "field 'qrcodeLayout'", QRCodeLayout.class);
        View view;
        // The view is looked up once, then used both for the typed field and for the click hookup.
        view = Utils.findRequiredView(source, R.id.share_bt, "field 'shareBt' and method 'onClick'");
        target.shareBt = Utils.castView(view, R.id.share_bt, "field 'shareBt'", Button.class);
        shareBtClickListener = view;
        // The debouncing listener drops rapid repeated clicks, so a quick double tap does not run
        // onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Same wiring as the share button; onClick tells the two apart by view id.
        view = Utils.findRequiredView(source, R.id.save_bt, "field 'saveBt' and method 'onClick'");
        target.saveBt = Utils.castView(view, R.id.save_bt, "field 'saveBt'", Button.class);
        saveBtClickListener = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OfficialQrcodeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields are, so a second unbind throws at the null check
        // above.
        this.target = null;

        target.qrcodeLayout = null;
        target.shareBt = null;
        target.saveBt = null;

        // Removing the listeners drops the anonymous listeners' references to the activity, and
        // nulling the fields releases the views.
        shareBtClickListener.setOnClickListener(null);
        shareBtClickListener = null;
        saveBtClickListener.setOnClickListener(null);
        saveBtClickListener = null;
    }
}
