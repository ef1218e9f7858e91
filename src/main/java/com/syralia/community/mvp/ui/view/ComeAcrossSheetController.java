/*
 * Slides a data sheet up from below the screen, hides it again and tracks whether it is shown. The
 * constructor parks the sheet one screen height down, show animates it up, and hide jumps straight
 * back.
 */
package com.syralia.community.mvp.ui.view;

import android.animation.ObjectAnimator;
import android.view.View;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.DensityUtil;

public class ComeAcrossSheetController {

    private ComeAcrossDataSheetDialog sheet;

    private boolean shown;

    /**
     * Static, so each new controller overwrites it with the current screen height for all
     * instances.
     */
    private static int sheetOffset;

    public ComeAcrossSheetController(ComeAcrossDataSheetDialog sheetDialog) {
        this.sheet = sheetDialog;
        sheetOffset = DensityUtil.getScreenHeight(BaseApplication.getAppContext());
        sheet.setTranslationY(sheetOffset);
        shown = false;
    }

    public void hide() {
        sheet.setTranslationY(sheetOffset);
        sheet.setVisibility(View.GONE);
        sheet.clearData();
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }



    public void show() {
        sheet.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(sheet, "translationY", sheetOffset, 0);
        animator.setDuration(500);
        animator.start();

        // Set when the animation starts, so isShown is already true during the slide.
        shown = true;
    }

}
