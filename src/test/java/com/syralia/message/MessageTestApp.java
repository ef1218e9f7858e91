package com.syralia.message;

import com.syralia.base.BaseApplication;
import com.syralia.base.delegate.SyraliaApplicationDelegate;

/**
 * The application as BaseApplication starts it in the main process (its delegate: preferences,
 * database, network), without the SDK start-up that this build cannot run on the JVM (the
 * Facebook SDK has no app id here).
 */
public class MessageTestApp extends BaseApplication {
    @Override
    public void onCreate() {
        new SyraliaApplicationDelegate(this).onCreate(this);
    }
}
