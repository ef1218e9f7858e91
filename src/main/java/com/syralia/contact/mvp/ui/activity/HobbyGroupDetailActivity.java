package com.syralia.contact.mvp.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.contact.R;
import com.syralia.contact.bean.GroupTag;
import com.syralia.contact.bean.HobbyGroup;
import com.syralia.contact.bean.HobbyGroupDetail;
import com.syralia.contact.mvp.model.HobbyGroupDetailViewModel;
import com.syralia.router.navigation.RouteNavigator;

/**
 * An interest group that the user has not joined: its name, briefing, tags and member count, and
 * a join button that opens the group's chat once joined. Opened with the group ("group", with its
 * list colour "backgroundColor") or with its id alone ("roomId").
 */
@Route(path = RouteNavigator.HOBBY_GROUP_DETAIL_ACTIVITY)
public class HobbyGroupDetailActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        HobbyGroup group = getIntent().getParcelableExtra("group");
        long roomId = group != null ? group.getRoomInfo().getRoomId() : getIntent().getLongExtra("roomId", 0);
        findViewById(R.id.name_tv).setBackgroundColor(getIntent().getIntExtra("backgroundColor", 0));
        HobbyGroupDetailViewModel viewModel = new ViewModelProvider(this).get(HobbyGroupDetailViewModel.class);
        viewModel.groupDetail.observe(this, detail -> {
            ((TextView) findViewById(R.id.name_tv)).setText(detail.getRoomName());
            ((TextView) findViewById(R.id.briefing_tv)).setText(detail.getBriefing());
            StringBuilder tags = new StringBuilder();
            if (detail.getTags() != null) for (GroupTag tag : detail.getTags()) tags.append(tag.getTagName()).append(' ');
            ((TextView) findViewById(R.id.tags_tv)).setText(tags.toString().trim());
            ((TextView) findViewById(R.id.user_counts)).setText(String.valueOf(detail.getTotalUser()));
        });
        findViewById(R.id.join_bt).setOnClickListener(v -> viewModel.joinGroup(this, roomId));
        viewModel.joinStatus.observe(this, status -> {
            HobbyGroupDetail detail = viewModel.groupDetail.getValue();
            RouteNavigator.openConversation("", String.valueOf(roomId), detail == null ? "" : detail.getRoomName(),
                    detail == null ? "" : detail.getRoomIcon(), true);
            finish();
        });
        viewModel.loadGroupDetail(roomId);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_hobby_group_detail;
    }
}
