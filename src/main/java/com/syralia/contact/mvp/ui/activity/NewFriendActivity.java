package com.syralia.contact.mvp.ui.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToolbarView;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.contact.R;
import com.syralia.contact.bean.ResponseNewRequest;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.adapter.NewRequestFriendsAdapter;
import com.syralia.contact.presenter.NewFriendPresenter;
import com.syralia.contact.viewModel.ContactViewModel;
import com.syralia.router.navigation.RouteNavigator;

/**
 * New friends: the pending friend requests, to accept or refuse; the toolbar opens the
 * recommended people.
 */
@Route(path = "/Contact/NewFriendActivity")
public class NewFriendActivity extends BaseActivity<NewFriendPresenter> {

    private static final int REQUEST_RECOMMEND = 101;

    private NewRequestFriendsAdapter adapter;
    private ContactViewModel viewModel;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_new_friend;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new NewFriendPresenter(new ContactRepository(), this);
        viewModel = new ViewModelProvider(this).get(ContactViewModel.class);
        ToolbarView toolbarView = findViewById(R.id.toolbar_view);
        toolbarView.setRightImage1ClickListener(v -> RouteNavigator.openRecommendFriend(this, REQUEST_RECOMMEND));

        adapter = new NewRequestFriendsAdapter();
        RecyclerView recyclerView = findViewById(R.id.new_friend_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            ResponseNewRequest.Friend friend = adapter.getItem(position);
            if (friend == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.avatarIv) {
                RouteNavigator.openFriendDetailAccept(friend.getUserId(), "2", !friend.isLocal());
            } else if (id == R.id.acceptBt) {
                if (!friend.isLocal()) {
                    LoadingDialog.show(this);
                    viewModel.acceptRequestFriend(friend);
                }
            } else if (id == R.id.deleteTv) {
                LoadingDialog.show(this);
                viewModel.refuseRequestFriend(friend.getUserId(), position);
            }
        });

        viewModel.getNewRequests().observe(this, result -> {
            hideLoading();
            if (result.getCode() == 0) {
                adapter.setNewData(result.getData());
            }
        });
        viewModel.getAddFriendResult().observe(this, result -> {
            LoadingDialog.dismissLoading();
            if (result.getCode() == 0) {
                viewModel.queryNewRequestFriend();
            }
        });
        viewModel.getCount().observe(this, result -> {
            LoadingDialog.dismissLoading();
            Integer position = result.getData();
            if (result.getCode() == 0 && position != null && position < adapter.getData().size()) {
                adapter.remove(position);
            }
        });
        showLoading();
        viewModel.queryNewRequestFriend();
    }
}
