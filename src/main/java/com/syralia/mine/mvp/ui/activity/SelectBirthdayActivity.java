/*
 * Lets the user pick a birthday and save it. The value starts from the "birthday" intent extra.
 * Each picker change updates the current value and the shown text, and the save button is enabled
 * only while the value differs from the original. Saving shows a loading dialog and starts a
 * contact update task with the birthday. finishIfWorkSucceeded closes the screen when the worker
 * output reports success.
 */
package com.syralia.mine.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Data;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.base.view.pickview.TimePickerView;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.mine.R;
import com.syralia.mine.R2;

@Route(path = "/Mine/SelectBirthdayActivity")
public class SelectBirthdayActivity extends BaseActivity {

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;
    @BindView(R2.id.birthdaySiv)
    SettingItemView birthdaySiv;

    @BindView(R2.id.pickerView)
    TimePickerView pickerView;
    private String birthday;
    private String originalBirthday;

    public void finishIfWorkSucceeded(Data output) {
        // A missing "worker_out_is_success" counts as failure, and the screen stays open.
        boolean isSucceeded = output.getBoolean("worker_out_is_success", false);
        if (isSucceeded) {
            this.finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_select_birthday;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        birthday = getIntent().getStringExtra("birthday");
        originalBirthday = birthday;

        toolbarView.setRightTextClickListener(v -> {

            LoadingDialog.show(this);
            AgencyRouter.startContactTaskWithCallback(new SelectBirthdayWorkListener(this), "update", "worker_param_err_toast",
                    "worker_param_update_user", "worker_param_update_user_birthday", birthday);

        }).setRightEnabled(false);

        birthdaySiv.setContentText(birthday);
        pickerView.setOnChangeListener(birthday -> {
            this.birthday = birthday;
            // If the view fields were cleared the change is still recorded but nothing is redrawn,
            // which avoids a null dereference.
            if (toolbarView == null) {
                return;
            }
            toolbarView.setRightEnabled(!birthday.equals(originalBirthday));
            birthdaySiv.setContentText(birthday);
        });

        // The picker is set only for a non-empty value containing "-"; otherwise it keeps its own
        // default date.
        if (!TextUtils.isEmpty(birthday) && birthday.contains("-")) {
            pickerView.setDate(birthday);
        }

    }

    public String getToolbarTitle() {
        return null;
    }
}
