// Stand-in for BackgroundLibrary (com.noober.background): the library builds view backgrounds from "bl_"
// layout attributes through a LayoutInflater factory. The app's layouts here use no such attributes, so
// inject has nothing to build and leaves the activity's inflater (AppCompat's factory) as it is.
package com.noober.background;

import android.content.Context;
import android.view.LayoutInflater;

public class BackgroundLibrary {

    private BackgroundLibrary() {
    }

    public static LayoutInflater inject(Context context) {
        return LayoutInflater.from(context);
    }
}
