package com.syralia.moment.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.moment.R;
import com.syralia.moment.mvp.ui.fragment.MomentFriendsMessageFragment;
import com.syralia.moment.mvp.ui.fragment.MomentUniverseMessageFragement;
import com.syralia.moment.mvp.ui.view.NotificationTab;
import com.syralia.moment.presenter.MomentMessagePresenter;

/**
 * Likes, comments and mentions in two tabs: Wow (community, READ_MESSAGE_TYPE 0) and moments
 * (machine, 1, the default).
 */
@Route(path = "/Moment/MomentMessageActivity")
public class MomentMessageActivity extends BaseActivity<MomentMessagePresenter> {

    public static final String EXTRA_READ_NEW = "READ_NEW_MESSAGE_EXTRA";
    public static final String EXTRA_TYPE = "READ_MESSAGE_TYPE";

    private NotificationTab notificationTab;
    private Fragment communityFragment;
    private Fragment machineFragment;

    public static void start(Activity activity, boolean readNew) {
        Intent intent = new Intent(activity, MomentMessageActivity.class);
        intent.putExtra(EXTRA_READ_NEW, readNew);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_message;
    }

    @Override
    public String getPageName() {
        return MomentMessageActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadingView = new ToolbarHelper.Builder()
                .setDefaultBackIcons()
                .setBackListener(v -> finish())
                .setTitleRes(R.string.moment_message_title)
                .buildWithActivity(this);
        communityFragment = getSupportFragmentManager().findFragmentByTag("community");
        machineFragment = getSupportFragmentManager().findFragmentByTag("machine");
        if (communityFragment == null || machineFragment == null) {
            communityFragment = new MomentUniverseMessageFragement();
            machineFragment = new MomentFriendsMessageFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_content, communityFragment, "community")
                    .add(R.id.message_content, machineFragment, "machine")
                    .commitNow();
        }
        notificationTab = findViewById(R.id.notification_tab);
        notificationTab.setListener(this::showTab);
        showTab(getIntent().getIntExtra(EXTRA_TYPE, 1) == 0
                ? NotificationTab.NotificationType.COMMUNITY : NotificationTab.NotificationType.MACHINE);
        presenter = new MomentMessagePresenter(this);
        presenter.loadCommunityNotes();
        presenter.loadMomentNotes();
    }

    private void showTab(NotificationTab.NotificationType type) {
        notificationTab.setTabSelection(type);
        boolean community = type == NotificationTab.NotificationType.COMMUNITY;
        getSupportFragmentManager().beginTransaction()
                .show(community ? communityFragment : machineFragment)
                .hide(community ? machineFragment : communityFragment)
                .commitNow();
    }
}
