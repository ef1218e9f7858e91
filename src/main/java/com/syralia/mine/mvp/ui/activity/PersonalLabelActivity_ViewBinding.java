/*
 * Connects PersonalLabelActivity's four view fields to the views with matching ids and routes
 * clicks on the confirm view to onClickConfirm through a debouncing listener. If a view is missing
 * or has the wrong type, the findRequired calls fail during construction. unbind clears the fields
 * and the listener, and throws if it is called a second time.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.mine.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PersonalLabelActivity_ViewBinding implements Unbinder {
  private PersonalLabelActivity target;

  private View confirmView;

  @UiThread
  public PersonalLabelActivity_ViewBinding(PersonalLabelActivity target) {
    // This constructor searches the window's decor view, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalLabelActivity_ViewBinding(final PersonalLabelActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.mine_label_vp, "field 'viewPager'", ViewPager2.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.mine_label_tab, "field 'tabLayout'", MagicIndicator.class);
    View view;
    // The confirm view is kept so that unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.mine_label_confirm, "field 'tvConfirm' and method 'onClickConfirm'");
    target.tvConfirm = Utils.castView(view, R.id.mine_label_confirm, "field 'tvConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickConfirm();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mine_label_flow_rl, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalLabelActivity target = this.target;
    // target is cleared first, so any later unbind call fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.tvConfirm = null;
    target.recyclerView = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
