/*
 * Turns a WorkManager job's result into a follow toast. WorkInfo updates go to WorkInfoDispatcher
 * with this listener, and onEnabledChanged shows the success tip when enabled is true and the
 * failure tip otherwise.
 */
package com.syralia.message.components.conversation;

import androidx.work.WorkInfo;

import com.syralia.base.view.ToastUtils;
import com.syralia.lib_agency.work.callback.FlagCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;
import com.syralia.message.R;

public final class ItemSystemNoticeWorkListener implements FlagCallback {

  /**
   * One shared instance serves every caller; the private constructor prevents others, which works
   * because the listener holds no state of its own.
   */
  public static final ItemSystemNoticeWorkListener INSTANCE = new ItemSystemNoticeWorkListener();

  private ItemSystemNoticeWorkListener() {
  }

  @Override
  public final void onEnabledChanged(boolean enabled) {
      ToastUtils.show(enabled ? R.string.follow_success_tip : R.string.follow_failed_tip);
  }

  @Override
  public void onWorkInfo(WorkInfo workInfo) {
    WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
  }
}
