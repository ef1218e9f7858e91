/*
 * Fills a NoteActivity's eight SettingItemView fields from views found by id under the decor view
 * or a given source view. The message tone and call tone rows get debouncing click listeners that
 * call startMessageToneActivity and startCallToneActivity. Only those two rows get listeners here;
 * the six switch rows are bound as fields only. unbind clears the fields, detaches the two
 * listeners and throws on a second call.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.mine.R;

public class NoteActivity_ViewBinding implements Unbinder {
  private NoteActivity target;

  /**
   * Held so unbind can detach the listener after the activity's mItemMsgTone field is nulled.
   * callToneView does the same for the call tone row.
   */
  private View messageToneView;

  private View callToneView;

  @UiThread
  public NoteActivity_ViewBinding(NoteActivity target) {
    // The decor view must already contain the layout, otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoteActivity_ViewBinding(final NoteActivity target, View source) {
    this.target = target;

    View view;
    target.mItemBackEnable = Utils.findRequiredViewAsType(source, R.id.mine_note_note, "field 'mItemBackEnable'", SettingItemView.class);
    target.mItemFrontVibrator = Utils.findRequiredViewAsType(source, R.id.mine_note_shake_open, "field 'mItemFrontVibrator'", SettingItemView.class);
    target.mItemFrontVoice = Utils.findRequiredViewAsType(source, R.id.mine_note_voice_open, "field 'mItemFrontVoice'", SettingItemView.class);
    target.mItemBackVibrator = Utils.findRequiredViewAsType(source, R.id.mine_note_shake, "field 'mItemBackVibrator'", SettingItemView.class);
    target.mItemBackVoice = Utils.findRequiredViewAsType(source, R.id.mine_note_voice, "field 'mItemBackVoice'", SettingItemView.class);
    target.mItemShowDetail = Utils.findRequiredViewAsType(source, R.id.mine_note_msg_detail, "field 'mItemShowDetail'", SettingItemView.class);
    // One lookup serves both the field and the click source. The quoted text appears only in the
    // error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.mine_message_tone, "field 'mItemMsgTone' and method 'startMessageToneActivity'");
    target.mItemMsgTone = Utils.castView(view, R.id.mine_message_tone, "field 'mItemMsgTone'", SettingItemView.class);
    messageToneView = view;
    // Taps in quick succession are dropped, so a double tap does not open the ringtone screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startMessageToneActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_call_tone, "field 'mItemCallTone' and method 'startCallToneActivity'");
    target.mItemCallTone = Utils.castView(view, R.id.mine_call_tone, "field 'mItemCallTone'", SettingItemView.class);
    callToneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startCallToneActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteActivity target = this.target;
    // After the first unbind the target is null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemBackEnable = null;
    target.mItemFrontVibrator = null;
    target.mItemFrontVoice = null;
    target.mItemBackVibrator = null;
    target.mItemBackVoice = null;
    target.mItemShowDetail = null;
    target.mItemMsgTone = null;
    target.mItemCallTone = null;

    // Detaching each listener drops its captured reference to the activity, so the row views no
    // longer keep it reachable.
    messageToneView.setOnClickListener(null);
    messageToneView = null;
    callToneView.setOnClickListener(null);
    callToneView = null;
  }
}
