/*
 * Gives subclasses one lazily created CompositeDisposable, which disposeSubscriptions disposes for
 * good.
 */
package com.syralia.media.ui.presenter

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

open class BasePresenter : ViewModel() {

    protected val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    open fun disposeSubscriptions() {
        compositeDisposable.dispose()
    }

}
