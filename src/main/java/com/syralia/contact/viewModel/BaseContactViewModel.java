package com.syralia.contact.viewModel;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.Disposable;

/**
 * Base of the contact view models: each subclass keeps its latest request in {@link #disposable},
 * which is disposed when the view model is cleared.
 */
public class BaseContactViewModel extends ViewModel {

    protected Disposable disposable;

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
