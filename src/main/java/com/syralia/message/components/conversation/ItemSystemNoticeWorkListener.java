package com.syralia.message.components.conversation;

import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.FlagCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

/**
 * Stateless singleton, since it holds no per-item data.
 */
public final class ItemSystemNoticeWorkListener implements FlagCallback {

  public static final ItemSystemNoticeWorkListener INSTANCE = new ItemSystemNoticeWorkListener();

  private ItemSystemNoticeWorkListener() {
  }

  @Override
  public final void onEnabledChanged(boolean enabled) {
      ItemSystemNoticeView.access$38300(enabled);
  }

  @Override
  public void onWorkInfo(WorkInfo workInfo) {
    WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
  }
}
