/*
 * Forwards a work run's output data to OfficialDetailPresenter.onWorkResult, and hands each
 * WorkInfo update, together with this callback, to WorkInfoDispatcher.
 */
package com.syralia.contact.presenter;

import androidx.work.WorkInfo;
import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class FriendDetailWorkCallback implements DataCallback {
   public final OfficialDetailPresenter presenter;

   public FriendDetailWorkCallback(OfficialDetailPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onOutputData(Data data) {
      this.presenter.onWorkResult(data);
   }

   @Override
   public void onWorkInfo(WorkInfo info) {
       WorkInfoDispatcher.dispatchWorkInfo(this, info);
   }
}
