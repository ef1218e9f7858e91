/*
 * Abstract base for decorators that are InputTextViews themselves and wrap another InputTextView
 * held in component. Subclasses change behavior by overriding methods and acting on the wrapped
 * view.
 */
package com.syralia.moment.components.decorator;

import android.content.Context;
import android.util.AttributeSet;

import com.syralia.moment.components.InputTextView;

public abstract class InputTextViewDecorator extends InputTextView {

    protected InputTextView component;

    /**
     * component stays null until this is called, so subclass code that reaches into it depends on
     * it having been set first.
     */
    public void setComponent(InputTextView component) {
        this.component = component;
    }

    public InputTextViewDecorator(Context context) {
        super(context);
    }

    public InputTextViewDecorator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputTextViewDecorator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
