/*
 * Declares the view that receives labels after selection; LabelPresenter calls it once each
 * label's selected flag is set.
 */
package com.syralia.mine.label;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.bean.Label;

import java.util.List;

public interface LabelSelectContract {

    interface LabelSelectView<P extends MvpContract.BasePresenter2> extends MvpContract.MvpView<P> {

        void showSelectedLabels(List<Label> selectedLabels);
    }
}
