/*
 * Declares the view a label list presenter drives, which shows an empty state, a full list of
 * labels, or the labels marked as selected, and is generic over its presenter type.
 */
package com.syralia.mine.label;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.bean.Label;
import com.syralia.mine.presenter.LabelListPresenter;

import java.util.List;

public interface LabelListContract {

    interface LabelListView<P extends MvpContract.BasePresenter2> extends MvpContract.MvpView<P> {

        void showEmptyState();

        void showLabels(List<Label> labels);

        void showSelectedLabels(List<Label> selectedLabels);
    }

    /**
     * The label list view that LabelListPresenter drives.
     */
    interface View2 extends LabelListView<LabelListPresenter> {
    }
}
