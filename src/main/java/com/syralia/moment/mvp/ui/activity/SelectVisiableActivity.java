/*
 * Lets the user pick one of three visibility options, numbered 1 to 3, and returns the choice to
 * the caller. The starting option comes from the incoming "state" extra, defaulting to 1. Row
 * clicks update the choice and checkmarks, and the toolbar's right-hand text sends the choice back
 * as the "state" result extra with RESULT_OK and closes the screen.
 */
package com.syralia.moment.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.moment.R;

public class SelectVisiableActivity extends BaseActivity {

    private int selectedOption = 1;

    @BindView(5563)
    ToolbarView toolbarView;
    @BindView(5355)
    SettingItemView publicSiv;
    @BindView(4949)
    SettingItemView friendSiv;
    @BindView(5434)
    SettingItemView secretSiv;

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Stores the option and shows the checkbox icon on the matching row only, clearing the others
     * with icon 0; a value outside 1 to 3, such as 4 from the extra, leaves no row checked but is
     * still returned.
     */
    private void selectOption(int option) {
        selectedOption = option;
        publicSiv.setIcon(option == 1 ? R.drawable.mine_ic_option_checkbox : 0);
        friendSiv.setIcon(option == 2 ? R.drawable.mine_ic_option_checkbox : 0);
        secretSiv.setIcon(option == 3 ? R.drawable.mine_ic_option_checkbox : 0);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        toolbarView.setRightTextClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("state", selectedOption);
            setResult(RESULT_OK, intent);
            finish();
        });

        Intent intent = getIntent();
        int option = intent.getIntExtra("state", 1);
        selectOption(option);

    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_select_visiable;
    }


    @OnClick({5355, 4949, 5434})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.publicSiv) {
            selectOption(1);
        } else if (id == R.id.friendSiv) {
            selectOption(2);
        } else if (id == R.id.secretSiv) {
            selectOption(3);
        }
    }
}
