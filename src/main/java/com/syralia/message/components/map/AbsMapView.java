/*
 * Abstract FrameLayout base for the map views that supplies only the three standard view
 * constructors and declares no methods of its own, so each IMapView method is left to subclasses
 * and a map implementation can be placed in layouts and used through that interface.
 */
package com.syralia.message.components.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.message.callback.IMapView;

/**
 * Common FrameLayout base for map views that implement IMapView.
 */
public abstract class AbsMapView extends FrameLayout implements IMapView {


    public AbsMapView(@NonNull Context context) {
        super(context);
    }

    public AbsMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
