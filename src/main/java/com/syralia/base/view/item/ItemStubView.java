/*
 * Abstract ConstraintLayout base for item views: all three constructors lead to the three-argument
 * one, which calls initView, and both setData overloads do nothing unless a subclass overrides
 * them.
 */
package com.syralia.base.view.item;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

public abstract class ItemStubView<T> extends ConstraintLayout {

    public ItemStubView(Context context) {
        this(context, null);
    }

    public ItemStubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemStubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the superclass chain, so a subclass's own field initializers have not run
        // yet when initView executes.
        initView(context);
    }

    protected abstract void initView(Context context);

    public void setData(T message) {

    }

    public void setData(List<T> list) {

    }


}
