/*
 * Carries an item view, an anchor view and shared-element pairs into a WorkManager callback so the
 * job's result can be applied to them later. WorkInfo updates go to WorkInfoDispatcher with this
 * listener. Output Data is passed, along with the captured anchor and pairs, to the item view's
 * onWorkResult.
 */
package com.syralia.message.components.conversation;

import android.util.Pair;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class ItemViewWorkListener implements DataCallback {

  public final BaseItemView itemView;
  public final View anchorView;
  /**
   * The listener hands this array on as given and never reads it itself.
   */
  public final Pair[] sharedElements;

  public ItemViewWorkListener(BaseItemView itemView, View anchorView, Pair[] sharedElements) {
    this.itemView = itemView;
    this.anchorView = anchorView;
    this.sharedElements = sharedElements;
  }

  @Override
  public final void onOutputData(Data outputData) {
      itemView.onWorkResult(anchorView, sharedElements, outputData);
  }

  @Override
  public void onWorkInfo(WorkInfo workInfo) {
    WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
  }
}
