/*
 * Butter Knife binder that fills CodeEditText's three view fields from a source view by resource
 * id and fails if any view is missing or of the wrong type; unbind nulls those fields again.
 */
package com.syralia.mine.components;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.mine.R;

public class CodeEditText_ViewBinding implements Unbinder {
  private CodeEditText target;

  @UiThread
  public CodeEditText_ViewBinding(CodeEditText target) {
    // Used when the target is also the view to search. CodeEditText does this, because inflate
    // with a root returns the CodeEditText itself.
    this(target, target);
  }

  @UiThread
  public CodeEditText_ViewBinding(CodeEditText target, View source) {
    this.target = target;

    target.mCodeEdit = Utils.findRequiredViewAsType(source, R.id.mine_code_edit, "field 'mCodeEdit'", EditText.class);
    target.mCodeDelete = Utils.findRequiredViewAsType(source, R.id.mine_code_delete, "field 'mCodeDelete'", ImageButton.class);
    target.mCountDownSMSText = Utils.findRequiredViewAsType(source, R.id.mine_count_down_text, "field 'mCountDownSMSText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeEditText target = this.target;
    // A second unbind throws because the first one nulled target; the fields are then cleared so
    // the target holds no view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCodeEdit = null;
    target.mCodeDelete = null;
    target.mCountDownSMSText = null;
  }
}
