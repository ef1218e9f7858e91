/*
 * Lets an application pass its attachBaseContext, onCreate and onTerminate callbacks on to a
 * separate object.
 */
package com.syralia.base.delegate;

import android.app.Application;
import android.content.Context;

/**
 * @desc application生命周期
 */

public interface ApplicationDelegate {

    void attachBaseContext(Context context);

    void onCreate(Application application);

    void onTerminate(Application application);

}
