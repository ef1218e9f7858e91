/*
 * A single shared listener that passes a flag change to ConversationActivity.showFollowResult and
 * gives each WorkInfo to WorkInfoDispatcher, passing itself as the callback.
 */
package com.syralia.message.mvp.ui.activity;

import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.FlagCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class ConversationWorkListener implements FlagCallback {
  public static final ConversationWorkListener INSTANCE = new ConversationWorkListener();

  private ConversationWorkListener() {
  }

  @Override
  public final void onEnabledChanged(boolean followed) {
    ConversationActivity.showFollowResult(followed);
  }

  @Override
  public void onWorkInfo(WorkInfo workInfo) {
    WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
  }
}
