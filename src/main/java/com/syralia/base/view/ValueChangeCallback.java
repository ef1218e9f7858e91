/*
 * Reports a start, end and current value whenever they change.
 */
package com.syralia.base.view;

interface ValueChangeCallback {

    void onValuesChanged(float start, float end, float value);

}
