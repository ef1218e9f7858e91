/*
 * A RewardDialog subclass that only passes the context through and reports zero for both dialog
 * width and height.
 */
package com.syralia.mall.ui.layout;

import android.content.Context;

import com.syralia.comp.base.dialog.RewardDialog;

public class DefaultLayoutView extends RewardDialog {
    public DefaultLayoutView(Context context) {
        super(context);
    }

    @Override
    public int getDialogWidth() {
        return 0;
    }

    @Override
    public int getDialogHeight() {
        return 0;
    }
}
