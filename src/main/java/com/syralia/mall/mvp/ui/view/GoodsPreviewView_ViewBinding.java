/*
 * ButterKnife binding for the goods preview. The constructor finds each of the seven child views
 * by id under `source`, type-checks each one as a `RelativeLayout`, `ImageView`, `TextView` or
 * `LinearLayout`, and assigns it to the matching field of the target. A missing id or wrong view
 * type fails with a message naming the field. `unbind` drops the target and nulls every bound
 * field, and throws if it is called again.
 */
package com.syralia.mall.mvp.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.mall.R;

public class GoodsPreviewView_ViewBinding implements Unbinder {
    private GoodsPreviewView target;

    /**
     * Uses the target view itself as the root for id lookups, since it inflates its layout into
     * itself.
     */
    @UiThread
    public GoodsPreviewView_ViewBinding(GoodsPreviewView target) {
        this(target, target);
    }

    @UiThread
    public GoodsPreviewView_ViewBinding(GoodsPreviewView target, View source) {
        this.target = target;

        // The field names here must match the annotated fields in `GoodsPreviewView`, because they
        // are assigned directly.
        target.accessoryPreivewRl = Utils.findRequiredViewAsType(source, R.id.accessory_preivew_rl, "field 'accessoryPreivewRl'", RelativeLayout.class);
        target.accessoryAvatarIv = Utils.findRequiredViewAsType(source, R.id.accessory_avatar_iv, "field 'accessoryAvatarIv'", ImageView.class);
        target.accessoryIv = Utils.findRequiredViewAsType(source, R.id.accessory_iv, "field 'accessoryIv'", ImageView.class);
        target.bubblePreivewRl = Utils.findRequiredViewAsType(source, R.id.bubble_preivew_rl, "field 'bubblePreivewRl'", RelativeLayout.class);
        target.bubbleAvatarIv = Utils.findRequiredViewAsType(source, R.id.bubble_avatar_iv, "field 'bubbleAvatarIv'", ImageView.class);
        target.bubbleTv = Utils.findRequiredViewAsType(source, R.id.bubble_tv, "field 'bubbleTv'", TextView.class);
        target.bubble_ll = Utils.findRequiredViewAsType(source, R.id.bubble_ll, "field 'bubble_ll'", LinearLayout.class);
    }

    /**
     * The first call clears everything; any later call throws `IllegalStateException` instead of
     * silently doing nothing.
     */
    @Override
    @CallSuper
    public void unbind() {
        GoodsPreviewView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clears the target reference first, so a repeated call is caught by the null check above.
        this.target = null;

        target.accessoryPreivewRl = null;
        target.accessoryAvatarIv = null;
        target.accessoryIv = null;
        target.bubblePreivewRl = null;
        target.bubbleAvatarIv = null;
        target.bubbleTv = null;
        target.bubble_ll = null;
    }
}
