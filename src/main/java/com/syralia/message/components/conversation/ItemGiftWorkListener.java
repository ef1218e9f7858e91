/*
 * Connects a WorkManager job to a gift item view. Each WorkInfo update goes to WorkInfoDispatcher
 * together with this listener, and output Data arriving through onOutputData goes to the view's
 * onWorkFinished.
 */
package com.syralia.message.components.conversation;

import androidx.work.WorkInfo;
import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class ItemGiftWorkListener implements DataCallback {

  public final ItemGiftView itemGiftView;

  public ItemGiftWorkListener(ItemGiftView itemGiftView) {
    this.itemGiftView = itemGiftView;
  }

  @Override
  public final void onOutputData(Data outputData) {
    itemGiftView.onWorkFinished(outputData);
  }

  @Override
  public void onWorkInfo(WorkInfo workInfo) {
    WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
  }
}
