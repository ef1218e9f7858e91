/*
 * Exposes the class of MomentMessageActivity under a router path, so a caller that looks up this
 * path gets the class to start.
 */
package com.syralia.moment.mvp.ui.activity;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IActivity;

@Route(path = "/Moment/MomentMessageActivityClass")
public class MomentMessageActivityProvider implements IActivity {
    @Override
    public Class getActivityClass() {
        return MomentMessageActivity.class;
    }

    @Override
    public void init(Context context) {

    }
}
