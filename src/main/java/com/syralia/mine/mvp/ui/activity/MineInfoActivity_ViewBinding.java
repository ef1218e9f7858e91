/*
 * Binds the views of a MineInfoActivity layout onto the activity's fields and wires up click
 * handling. The constructor finds each view by id under a source view and assigns it to the
 * activity. For eleven SettingItemView rows it also installs a debouncing click listener that
 * forwards to the activity's single OnClickItem(View) method, so that method must tell rows apart
 * by the view it receives. Those eleven views are also kept in this object's own fields so that
 * unbind can later detach their listeners. unbind may run only once; afterwards the activity's
 * bound fields are null and the rows no longer call back.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.base.view.draggablelayout.DraggableSquareView;
import com.syralia.mine.R;

public class MineInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private MineInfoActivity target;

  /**
   * Kept separately from the activity's field so unbind can still remove the click listener after
   * that field has been nulled. The ten View fields below do the same for the other clickable
   * rows.
   */
  private View nicknameSivView;

  private View voiceSignatureSivView;

  private View personalTagsSivView;

  private View changeBackgroundSivView;

  private View areaSivView;

  private View birthdaySivView;

  private View hometownSivView;

  private View sexSivView;

  private View imSivView;

  private View mobileSivView;

  private View qrCodeSivView;

  /**
   * Uses the window's decor view as the search root, so every id must exist somewhere in the
   * activity's content. The content view must be set before this runs, otherwise the required
   * lookups below throw.
   */
  @UiThread
  public MineInfoActivity_ViewBinding(MineInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineInfoActivity_ViewBinding(final MineInfoActivity target, View source) {
    this.target = target;

    // Scratch holder reused for each clickable row: the row is found once, cast into the activity
    // field, stored here, then given its listener.
    View view;
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    target.personalImagesDSV = Utils.findRequiredViewAsType(source, R.id.personalImagesDSV, "field 'personalImagesDSV'", DraggableSquareView.class);
    target.needPublishCb = Utils.findRequiredViewAsType(source, R.id.needPublishCb, "field 'needPublishCb'", CheckBox.class);
    // One lookup serves as both the nicknameSiv field and the click source, so the view is found
    // once and then cast rather than searched for twice.
    view = Utils.findRequiredView(source, R.id.nicknameSiv, "field 'nicknameSiv' and method 'OnClickItem'");
    target.nicknameSiv = Utils.castView(view, R.id.nicknameSiv, "field 'nicknameSiv'", SettingItemView.class);
    nicknameSivView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a rapid double tap
    // on any of these rows reaches OnClickItem only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every row calls this same target method. The passed view v is the only thing that
        // distinguishes, for example, the nickname row from the QR code row.
        target.OnClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voiceSignatureSiv, "field 'voiceSignatureSiv' and method 'OnClickItem'");
    target.voiceSignatureSiv = Utils.castView(view, R.id.voiceSignatureSiv, "field 'voiceSignatureSiv'", SettingItemView.class);
    voiceSignatureSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.personalTagsSiv, "field 'personalTagsSiv' and method 'OnClickItem'");
    target.personalTagsSiv = Utils.castView(view, R.id.personalTagsSiv, "field 'personalTagsSiv'", SettingItemView.class);
    personalTagsSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.changeBackgroundSiv, "field 'changeBackgroundSiv' and method 'OnClickItem'");
    target.changeBackgroundSiv = Utils.castView(view, R.id.changeBackgroundSiv, "field 'changeBackgroundSiv'", SettingItemView.class);
    changeBackgroundSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.areaSiv, "field 'areaSiv' and method 'OnClickItem'");
    target.areaSiv = Utils.castView(view, R.id.areaSiv, "field 'areaSiv'", SettingItemView.class);
    areaSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.birthdaySiv, "field 'birthdaySiv' and method 'OnClickItem'");
    target.birthdaySiv = Utils.castView(view, R.id.birthdaySiv, "field 'birthdaySiv'", SettingItemView.class);
    birthdaySivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hometownSiv, "field 'hometownSiv' and method 'OnClickItem'");
    target.hometownSiv = Utils.castView(view, R.id.hometownSiv, "field 'hometownSiv'", SettingItemView.class);
    hometownSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sexSiv, "field 'sexSiv' and method 'OnClickItem'");
    target.sexSiv = Utils.castView(view, R.id.sexSiv, "field 'sexSiv'", SettingItemView.class);
    sexSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imSiv, "field 'imSiv' and method 'OnClickItem'");
    target.imSiv = Utils.castView(view, R.id.imSiv, "field 'imSiv'", SettingItemView.class);
    imSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mobileSiv, "field 'mobileSiv' and method 'OnClickItem'");
    target.mobileSiv = Utils.castView(view, R.id.mobileSiv, "field 'mobileSiv'", SettingItemView.class);
    mobileSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qrCodeSiv, "field 'qrCodeSiv' and method 'OnClickItem'");
    target.qrCodeSiv = Utils.castView(view, R.id.qrCodeSiv, "field 'qrCodeSiv'", SettingItemView.class);
    qrCodeSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickItem(v);
      }
    });
    // Bound as a plain View with no cast, so a view of any type with this id is accepted. It gets
    // no listener here.
    target.needPublishWrap = Utils.findRequiredView(source, R.id.needPublishWrap, "field 'needPublishWrap'");
  }

  /**
   * CallSuper means a subclass that overrides unbind must still call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineInfoActivity target = this.target;
    // A second call fails fast here instead of reaching the already-cleared listener fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so the guard above trips on any re-entry.
    this.target = null;

    // Nulls the activity's view fields so the activity no longer holds the view tree through them.
    target.toolbarView = null;
    target.personalImagesDSV = null;
    target.needPublishCb = null;
    target.nicknameSiv = null;
    target.voiceSignatureSiv = null;
    target.personalTagsSiv = null;
    target.changeBackgroundSiv = null;
    target.areaSiv = null;
    target.birthdaySiv = null;
    target.hometownSiv = null;
    target.sexSiv = null;
    target.imSiv = null;
    target.mobileSiv = null;
    target.qrCodeSiv = null;
    target.needPublishWrap = null;

    // Listeners are removed through the stored views because the activity fields were just nulled.
    // Each anonymous listener captures target, so leaving it attached would keep the activity
    // reachable from the view.
    nicknameSivView.setOnClickListener(null);
    nicknameSivView = null;
    voiceSignatureSivView.setOnClickListener(null);
    voiceSignatureSivView = null;
    personalTagsSivView.setOnClickListener(null);
    personalTagsSivView = null;
    changeBackgroundSivView.setOnClickListener(null);
    changeBackgroundSivView = null;
    areaSivView.setOnClickListener(null);
    areaSivView = null;
    birthdaySivView.setOnClickListener(null);
    birthdaySivView = null;
    hometownSivView.setOnClickListener(null);
    hometownSivView = null;
    sexSivView.setOnClickListener(null);
    sexSivView = null;
    imSivView.setOnClickListener(null);
    imSivView = null;
    mobileSivView.setOnClickListener(null);
    mobileSivView = null;
    qrCodeSivView.setOnClickListener(null);
    qrCodeSivView = null;
  }
}
