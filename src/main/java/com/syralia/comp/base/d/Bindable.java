/*
 * Lets an object expose its bound data of type T together with a spanned text.
 */
package com.syralia.comp.base.d;

public interface Bindable<T> {
    T bindingData();

    CharSequence spannedText();
}
