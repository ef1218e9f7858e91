/*
 * Wires the views of an ItemPreviewImageView layout to the target's fields by id and routes clicks
 * on look_tv and download_iv to the target's onViewClicked through debounced listeners. The
 * constructor does all lookups at once. unbind later nulls those fields and detaches the
 * listeners. The pair must run once each and in that order, since a second unbind throws.
 */
package com.syralia.message.components.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.syralia.base.view.PhotoView;
import com.syralia.message.R;

public class ItemPreviewImageView_ViewBinding implements Unbinder {
    private ItemPreviewImageView target;
    /**
     * Kept so unbind can detach the click listeners from the exact views found at bind time.
     */
    private View lookTvView;
    private View downloadIvView;

    @UiThread
    public ItemPreviewImageView_ViewBinding(ItemPreviewImageView target) {
        // The target itself is the root searched, so its own layout must already contain every
        // required id.
        this(target, target);
    }

    @UiThread
    public ItemPreviewImageView_ViewBinding(final ItemPreviewImageView target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type; the
        // quoted string names the field in that error.
        target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", PhotoView.class);
        target.subImageIv = Utils.findRequiredViewAsType(source, R.id.sub_image_iv, "field 'subImageIv'", SubsamplingScaleImageView.class);
        View view = Utils.findRequiredView(source, R.id.look_tv, "field 'lookTv' and method 'onViewClicked'");
        target.lookTv = Utils.castView(view, R.id.look_tv, "field 'lookTv'", TextView.class);
        lookTvView = view;
        // The debouncing listener drops a click that comes too soon after a previous one. Both
        // views call the same onViewClicked, which must tell them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.download_iv, "field 'downloadIv' and method 'onViewClicked'");
        target.downloadIv = Utils.castView(view, R.id.download_iv, "field 'downloadIv'", ImageView.class);
        downloadIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
        target.pbTv = Utils.findRequiredViewAsType(source, R.id.pb_tv, "field 'pbTv'", TextView.class);
        target.overdueTip = Utils.findRequiredViewAsType(source, R.id.overdue_tip, "field 'overdueTip'", TextView.class);
        target.debugId = Utils.findRequiredViewAsType(source, R.id.debug_id, "field 'debugId'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before nulling the fields makes a second unbind hit the null check and
        // throw.
        ItemPreviewImageView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageIv = null;
        target.subImageIv = null;
        target.lookTv = null;
        target.downloadIv = null;
        target.pb = null;
        target.pbTv = null;
        target.overdueTip = null;
        target.debugId = null;

        // Removing the listeners drops the views' reference to the target held by the anonymous
        // listener classes.
        lookTvView.setOnClickListener(null);
        lookTvView = null;
        downloadIvView.setOnClickListener(null);
        downloadIvView = null;
    }
}
