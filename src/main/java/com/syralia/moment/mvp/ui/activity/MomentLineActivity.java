package com.syralia.moment.mvp.ui.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.FragmentUtil;
import com.syralia.moment.R;
import com.syralia.moment.mvp.ui.fragment.MomentLineFragment;

/**
 * One person's moments (mine or a friend's), shown by MomentLineFragment, which asks this screen
 * whose they are.
 */
@Route(path = "/Moment/MomentLineActivity")
public class MomentLineActivity extends BaseActivity {

    public static final String EXTRA_IS_MINE = "IS_MINE_TIME_LINE_EXTRA";
    public static final String EXTRA_USER_ID = "USER_Id_EXTRA";

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_line;
    }

    @Override
    public String getPageName() {
        return MomentLineActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            FragmentUtil.addFragment(getSupportFragmentManager(), new MomentLineFragment(), R.id.contentFrame);
        }
    }

    /**
     * Not named getUserId: Context has a hidden int getUserId().
     */
    public String getTimelineUserId() {
        return getIntent().getStringExtra(EXTRA_USER_ID);
    }

    public boolean isMine() {
        return getIntent().getBooleanExtra(EXTRA_IS_MINE, false);
    }
}
