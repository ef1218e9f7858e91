/*
 * Binds a SecretModel to the secret reset screen and adds no behavior of its own beyond the base
 * presenter.
 */
package com.syralia.mine.presenter;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.mvp.model.SecretModel;
import com.syralia.mine.mvp.ui.activity.SecretResetActivity;

public class SecretResetPresenter extends MvpContract.BasePresenter2<SecretModel, SecretResetActivity> {
    public SecretResetPresenter(SecretModel model, SecretResetActivity view) {
        super(model, view);
    }
}
