/*
 * Binds the SearchCompositeActivity layout to the activity's fields. These are four numbered sets
 * of a title text, a more row, a setting item, a list, a line and a split view, then a header
 * group, the no-input panel, the no-result text and the loading row. Taps on the no-input panel go
 * to OnClickNoInput, the one listener attached here. Each lookup fails if the id is absent or has
 * another type, so the layout must hold all of these views. unbind clears every field once and
 * detaches the listener.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.contact.R;

public class SearchCompositeActivity_ViewBinding implements Unbinder {
  private SearchCompositeActivity target;

  /**
   * Held so unbind can detach the no-input panel's listener after the activity's noInput field has
   * been nulled.
   */
  private View noInputView;

  @UiThread
  public SearchCompositeActivity_ViewBinding(SearchCompositeActivity activity) {
    // Searches from the window's decor view, so the activity's content must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SearchCompositeActivity_ViewBinding(final SearchCompositeActivity target, View view) {
    this.target = target;
    // The item, more, setting, list, line and split groups each hold four numbered views. Adding
    // or removing a set means changing every group here and the matching lines in unbind.
    target.item1 = Utils.findRequiredViewAsType(view, R.id.item1, "field 'item1'", TextView.class);
    target.item2 = Utils.findRequiredViewAsType(view, R.id.item2, "field 'item2'", TextView.class);
    target.item3 = Utils.findRequiredViewAsType(view, R.id.item3, "field 'item3'", TextView.class);
    target.item4 = Utils.findRequiredViewAsType(view, R.id.item4, "field 'item4'", TextView.class);
    target.more1 = Utils.findRequiredViewAsType(view, R.id.more1, "field 'more1'", LinearLayout.class);
    target.more2 = Utils.findRequiredViewAsType(view, R.id.more2, "field 'more2'", LinearLayout.class);
    target.more3 = Utils.findRequiredViewAsType(view, R.id.more3, "field 'more3'", LinearLayout.class);
    target.more4 = Utils.findRequiredViewAsType(view, R.id.more4, "field 'more4'", LinearLayout.class);
    target.setting1 = Utils.findRequiredViewAsType(view, R.id.setting1, "field 'setting1'", SettingItemView.class);
    target.setting2 = Utils.findRequiredViewAsType(view, R.id.setting2, "field 'setting2'", SettingItemView.class);
    target.setting3 = Utils.findRequiredViewAsType(view, R.id.setting3, "field 'setting3'", SettingItemView.class);
    target.setting4 = Utils.findRequiredViewAsType(view, R.id.setting4, "field 'setting4'", SettingItemView.class);
    target.list1 = Utils.findRequiredViewAsType(view, R.id.list1, "field 'list1'", RecyclerView.class);
    target.list2 = Utils.findRequiredViewAsType(view, R.id.list2, "field 'list2'", RecyclerView.class);
    target.list3 = Utils.findRequiredViewAsType(view, R.id.list3, "field 'list3'", RecyclerView.class);
    target.list4 = Utils.findRequiredViewAsType(view, R.id.list4, "field 'list4'", RecyclerView.class);
    // findRequiredView is called without a type, so the line and split fields accept whatever View
    // subclass the layout places there.
    target.line1 = Utils.findRequiredView(view, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(view, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(view, R.id.line3, "field 'line3'");
    target.line4 = Utils.findRequiredView(view, R.id.line4, "field 'line4'");
    target.split1 = Utils.findRequiredView(view, R.id.split1, "field 'split1'");
    target.split2 = Utils.findRequiredView(view, R.id.split2, "field 'split2'");
    target.split3 = Utils.findRequiredView(view, R.id.split3, "field 'split3'");
    target.split4 = Utils.findRequiredView(view, R.id.split4, "field 'split4'");
    target.itemHeader = Utils.findRequiredViewAsType(view, R.id.item_header, "field 'itemHeader'", TextView.class);
    target.chatHeader = Utils.findRequiredViewAsType(view, R.id.chat_header, "field 'chatHeader'", SettingItemView.class);
    target.lineHeader = Utils.findRequiredView(view, R.id.line_header, "field 'lineHeader'");
    // The description names both the field and the method, so a missing no_input id reports both
    // in the failure message.
    View view2 = Utils.findRequiredView(view, R.id.no_input, "field 'noInput' and method 'OnClickNoInput'");
    target.noInput = Utils.castView(view2, R.id.no_input, "field 'noInput'", LinearLayout.class);
    this.noInputView = view2;
    // The debounced listener calls OnClickNoInput on the captured target parameter rather than
    // this.target, so it keeps working until unbind removes it.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickNoInput();
      }
    });
    target.noInputIv = Utils.findRequiredViewAsType(view, R.id.no_input_iv, "field 'noInputIv'", ImageView.class);
    target.noInputTv = Utils.findRequiredViewAsType(view, R.id.no_input_tv, "field 'noInputTv'", TextView.class);
    target.noResultTv = Utils.findRequiredViewAsType(view, R.id.no_result_tv, "field 'noResultTv'", TextView.class);
    // The loading row and its image are bound last. The order of lookups only affects which
    // missing id is reported first.
    target.loadingLl = Utils.findRequiredViewAsType(view, R.id.loading_ll, "field 'loadingLl'", LinearLayout.class);
    target.loadingIv = Utils.findRequiredViewAsType(view, R.id.loading_iv, "field 'loadingIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchCompositeActivity target = this.target;
    // Throws on a second call, because the first call sets target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.item1 = null;
    target.item2 = null;
    target.item3 = null;
    target.item4 = null;
    target.more1 = null;
    target.more2 = null;
    target.more3 = null;
    target.more4 = null;
    target.setting1 = null;
    target.setting2 = null;
    target.setting3 = null;
    target.setting4 = null;
    target.list1 = null;
    target.list2 = null;
    target.list3 = null;
    target.list4 = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.line4 = null;
    target.split1 = null;
    target.split2 = null;
    target.split3 = null;
    target.split4 = null;
    target.itemHeader = null;
    target.chatHeader = null;
    target.lineHeader = null;
    target.noInput = null;
    target.noInputIv = null;
    target.noInputTv = null;
    target.noResultTv = null;
    target.loadingLl = null;
    target.loadingIv = null;
    // The listener is cleared through the stored view, because the activity's noInput field was
    // already set to null above.
    this.noInputView.setOnClickListener(null);
    this.noInputView = null;
  }
}
