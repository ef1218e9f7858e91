/*
 * Applies the range chosen on the shared two-option screen. Option 1 clears the call-show cache
 * and option 2 removes the current call show; either way the open flag is stored as false, code
 * 120002 is posted and the screen finishes.
 */
package com.syralia.callshow.mvp.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.callshow.R;
import com.syralia.callshow.helper.CallShowHelper;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.PrefsUtils;

@Route(path = "/Callshow/CloseAreaActivity")
public class CloseAreaActivity extends BaseCallShowAreaActivity {

    @Override
    String getTitleText() {
        return ResourceUtils.getString(this, R.string.callshow_close_area);
    }

    @Override
    void onConfirm(int areaType) {
        if (areaType == 1) {
            CallShowHelper.getInstance().clearCallShowCache();
        } else {
            CallShowHelper.getInstance().removeCurrentCallShow();
        }

        PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), "call_show_is_open", false);
        // The container's updateTabs subscriber reacts to this code.
        EventBusHelper.post(120002);
        finish();
    }
}
