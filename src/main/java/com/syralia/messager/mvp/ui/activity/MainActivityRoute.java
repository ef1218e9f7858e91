/*
 * Registers under an ARouter path an IActivity service that returns the MainActivity class; its
 * init hook does nothing.
 */
package com.syralia.messager.mvp.ui.activity;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IActivity;

@Route(path = "/Main/MainActivityClass")
public class MainActivityRoute implements IActivity {
    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void init(Context c) {

    }
}
