/*
 * Declares two nested marker interfaces that bind an edit view to its presenter type and add no
 * methods.
 */
package com.syralia.photoeditor.callback;

import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;

public interface EditCallbacks {

  interface EditCallback<P extends EditCallbackItem> extends MvpContract.MvpView<P> {
  }

  interface EditCallbackItem extends Mvp.Presenter {
  }
}
