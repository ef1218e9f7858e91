package com.syralia.moment.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.moment.R;
import com.syralia.moment.mvp.ui.adapter.MomentFriendsAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The friends a moment names: 1 who may see it, 2 who may not, 3 who were reminded to see it.
 */
public class MomentFriendsActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "TYPE_EXTRA";
    public static final String EXTRA_IDS = "IDS_EXTRA";

    public static void start(Context context, int type, String[] userIds) {
        Intent intent = new Intent(context, MomentFriendsActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_IDS, userIds);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_friends;
    }

    @Override
    public String getPageName() {
        return MomentFriendsActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        int type = getIntent().getIntExtra(EXTRA_TYPE, 3);
        loadingView = new ToolbarHelper.Builder()
                .setDefaultBackIcons()
                .setBackListener(v -> finish())
                .setTitleRes(type == 1 ? R.string.moment_friends_admited
                        : type == 2 ? R.string.moment_friends_blocked : R.string.moment_friends_notified)
                .buildWithActivity(this);
        String[] ids = getIntent().getStringArrayExtra(EXTRA_IDS);
        RecyclerView list = findViewById(R.id.moment_friends_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MomentFriendsAdapter(ids == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids))));
    }
}
