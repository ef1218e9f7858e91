package com.syralia.message.mvp.ui.activity;

import com.syralia.lib_agency.work.callback.FlagCallback;

/**
 * A singleton with no state that forwards follow changes to the static handler in
 * ConversationActivity.
 */
public final class ConversationWorkListener implements FlagCallback {
  public static final ConversationWorkListener INSTANCE = new ConversationWorkListener();

  private ConversationWorkListener() {
  }

  @Override
  public final void onEnabledChanged(boolean followed) {
    ConversationActivity.showFollowResult(followed);
  }
}
