package com.syralia.photoeditor.callback;

import com.syralia.comp.base.mvp.core.contract.PresenterContract;
import com.syralia.comp.base.mvp.core.contract.ViewContract;

/**
 * Groups the callback contracts for the photo editor's view and presenter pair.
 */
public interface EditCallbacks {

  /**
   * A view whose presenter type is bound to an EditCallbackItem.
   */
  interface EditCallback<P extends EditCallbackItem> extends ViewContract.MvpView<P> {
  }

  interface EditCallbackItem extends PresenterContract.Presenter {
  }
}
