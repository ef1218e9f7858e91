/*
 * Abstract RecyclerView base that keeps the creating Context and an optional wrapped RecyclerView
 * for subclasses. Its three constructors match the code, XML and style-attribute constructors, and
 * each one stores the context.
 */
package com.syralia.base.view.decorator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewDecorator extends RecyclerView {

    /**
     * Stays null until setComponent is called.
     */
    protected RecyclerView component;

    protected Context context;

    public RecyclerViewDecorator(Context context){
        super(context);
        this.context = context;
    }

    public void setComponent(RecyclerView component) {
        this.component = component;
    }

    public RecyclerViewDecorator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context=context;
    }

    public RecyclerViewDecorator(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }
}
