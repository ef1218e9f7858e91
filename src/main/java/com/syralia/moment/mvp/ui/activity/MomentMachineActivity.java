package com.syralia.moment.mvp.ui.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.FragmentUtil;
import com.syralia.moment.R;
import com.syralia.moment.mvp.ui.fragment.MomentMachineFragment;

/**
 * The friends' moments feed (the "moment machine"), shown by MomentMachineFragment.
 */
@Route(path = "/Moment/MomentMachineActivity")
public class MomentMachineActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_line;
    }

    @Override
    public String getPageName() {
        return MomentMachineActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            FragmentUtil.addFragment(getSupportFragmentManager(), new MomentMachineFragment(), R.id.contentFrame);
        }
    }
}
