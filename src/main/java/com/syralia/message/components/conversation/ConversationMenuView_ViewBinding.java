/*
 * Binds the menu view's seven annotated fields to child views by resource id, and clears them
 * again on unbind. Each lookup uses ButterKnife's required variant, which throws with the field
 * name in its message if the id is missing or the view has the wrong type.
 */
package com.syralia.message.components.conversation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class ConversationMenuView_ViewBinding implements Unbinder {
  private ConversationMenuView target;

  @UiThread
  public ConversationMenuView_ViewBinding(ConversationMenuView target) {
    // Passing the target as both arguments makes the view its own search root for every id lookup.
    this(target, target);
  }

  @UiThread
  public ConversationMenuView_ViewBinding(ConversationMenuView target, View source) {
    this.target = target;

    target.extInputIb = Utils.findRequiredViewAsType(source, R.id.ext_input_ib, "field 'extInputIb'", ImageButton.class);
    target.splitLine1 = Utils.findRequiredView(source, R.id.split_line1, "field 'splitLine1'");
    target.menu1 = Utils.findRequiredViewAsType(source, R.id.menu1, "field 'menu1'", Button.class);
    target.splitLine2 = Utils.findRequiredView(source, R.id.split_line2, "field 'splitLine2'");
    target.menu2 = Utils.findRequiredViewAsType(source, R.id.menu2, "field 'menu2'", Button.class);
    target.splitLine3 = Utils.findRequiredView(source, R.id.split_line3, "field 'splitLine3'");
    target.menu3 = Utils.findRequiredViewAsType(source, R.id.menu3, "field 'menu3'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMenuView target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the references to child views that the target would otherwise keep
    // holding.
    target.extInputIb = null;
    target.splitLine1 = null;
    target.menu1 = null;
    target.splitLine2 = null;
    target.menu2 = null;
    target.splitLine3 = null;
    target.menu3 = null;
  }
}
