/*
 * Fills mListRv of MomentUniverseMessageFragement from the message_list view and sets it back to
 * null on unbind. findRequiredViewAsType throws if the view is missing or is not a RecyclerView.
 */
package com.syralia.moment.mvp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.moment.R;

public class MomentUniverseMessageFragement_ViewBinding implements Unbinder {
  private MomentUniverseMessageFragement target;

  @UiThread
  public MomentUniverseMessageFragement_ViewBinding(MomentUniverseMessageFragement target,
      View source) {
    this.target = target;

    target.mListRv = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'mListRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentUniverseMessageFragement target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListRv = null;
  }
}
