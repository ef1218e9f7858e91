/*
 * Lets the user pick one of two contact ranges and hands the choice to a subclass. initView builds
 * a toolbar whose right button passes the current areaType to onConfirm. Each of the two rows sets
 * areaType and then redraws the check icons, so the field and the visible icon always agree.
 * Subclasses supply only the title text and the confirm action.
 */
package com.syralia.callshow.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.SettingItemView;
import com.syralia.callshow.R;
import com.syralia.callshow.R2;

public abstract class BaseCallShowAreaActivity extends BaseActivity {

    /**
     * Package-private so the binding class in this package can assign it.
     */
    @BindView(R2.id.all_contact_siv)
    SettingItemView allContactSiv;
    @BindView(R2.id.contacts_beside_specific_siv)
    SettingItemView contactsBesideSpecificSiv;

    /**
     * 1：全部联系人，2：除特定联系人外的联系人
     **/
    protected int areaType = 2;
    @Override
    public int getLayoutId() {
        return R.layout.call_show_area;
    }

    @Override
    public String getPageName() {
        return null;
    }

    abstract String getTitleText();

    abstract void onConfirm(int areaType);

    @Override
    public void initView(Bundle savedInstanceState) {
        toolbarHelper = new ToolbarHelper.Builder()
                .setDefaultBackIcons()
                .setSubtitle(getTitleText())
                .setRightTextRes(R.string.mine_complete)
                .setRightListener(view -> onConfirm(areaType))
                .buildWithActivity(this);

        // Draws the starting selection; with the default of 2 the second row shows its icon.
        showSelectedIcon(areaType);

        allContactSiv.setOnClickListener(view -> {
            areaType = 1;
            showSelectedIcon(areaType);
        });

        contactsBesideSpecificSiv.setOnClickListener(view -> {
            areaType = 2;
            showSelectedIcon(areaType);
        });
    }

    /**
     * Any value other than 1 counts as the second option, so exactly one of the two icons is
     * visible.
     */
    private void showSelectedIcon(int areaType) {
        if (areaType == 1) {
            allContactSiv.getIcon().setVisibility(View.VISIBLE);
            contactsBesideSpecificSiv.getIcon().setVisibility(View.GONE);
        } else {
            allContactSiv.getIcon().setVisibility(View.GONE);
            contactsBesideSpecificSiv.getIcon().setVisibility(View.VISIBLE);
        }
    }
}
