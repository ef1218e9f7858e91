package com.syralia.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch. In touch-no-change mode a tap does not flip it: the listener hears the
 * current state and the owner sets the new one with setChecked once the change went through.
 */
public class SwitchButton extends SwitchCompat {
    private boolean touchNoChange;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchNoChange(boolean touchNoChange) {
        this.touchNoChange = touchNoChange;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void toggle() {
        if (touchNoChange) {
            if (listener != null) {
                listener.onCheckedChanged(this, isChecked());
            }
        } else {
            super.toggle();
        }
    }

    /** Flips the switch back without telling the listener. */
    public void revert() {
        super.setOnCheckedChangeListener(null);
        setChecked(!isChecked());
        super.setOnCheckedChangeListener(listener);
    }
}
