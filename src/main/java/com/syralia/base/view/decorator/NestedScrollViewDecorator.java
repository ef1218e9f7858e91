/*
 * Abstract NestedScrollView base that keeps the creating Context and an optional wrapped
 * NestedScrollView for subclasses to use. Its three constructors mirror the framework constructors
 * used from code, from XML and with a style attribute, and each one stores the context.
 */
package com.syralia.base.view.decorator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public abstract class NestedScrollViewDecorator extends NestedScrollView {

    /**
     * Stays null until setComponent is called.
     */
    protected NestedScrollView component;

    protected Context context;

    public NestedScrollViewDecorator(Context context){
        super(context);
        this.context = context;
    }

    public void setComponent(NestedScrollView component) {
        this.component = component;
    }

    public NestedScrollViewDecorator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context=context;
    }

    public NestedScrollViewDecorator(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }
}
