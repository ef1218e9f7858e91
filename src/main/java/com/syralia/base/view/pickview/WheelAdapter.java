package com.syralia.base.view.pickview;

/**
 * Items shown by a {@link WheelView}.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
