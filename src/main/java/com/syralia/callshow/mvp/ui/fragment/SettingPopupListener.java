/*
 * Passes setting-popup choices back to the fragment for one call show. A default click opens the
 * scope dialog, and a specific click opens the friend picker. Both ignore rapid repeat clicks and
 * then dismiss the popup after a delay.
 */
package com.syralia.callshow.mvp.ui.fragment;

import com.syralia.callshow.helper.CallShowPopup;
import com.syralia.database.bean.CallShow;
import com.syralia.lib.base.util.ClickThrottle;

class SettingPopupListener implements CallShowPopup.ClickListener {
    final RecommendCallShowFragment fragment;
    final CallShow show;

    SettingPopupListener(RecommendCallShowFragment fragment, CallShow show) {
        this.fragment = fragment;
        this.show = show;
    }

    @Override
    public void onDefaultClick() {
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        // The scope dialog opens first; the popup is dismissed 300 ms later.
        fragment.showSettingOptions(show);
        fragment.dismissSettingPopupDelayed();
    }

    @Override
    public void onSpecificClick() {
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        fragment.openFriendPicker();
        fragment.dismissSettingPopupDelayed();
    }
}
