/*
 * Shows the contacts attached to a CallShow in a five-column grid and lets the user remove them.
 * The toolbar's right button toggles delete mode. In delete mode a tap removes that cell;
 * otherwise the tap opens the contact's detail and remembers its position. Leaving delete mode, or
 * a 120003 message after a detail was opened, runs applyChanges, which saves the adapter's list
 * back through CallShowHelper and posts 120002.
 */
package com.syralia.callshow.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.callshow.R;
import com.syralia.callshow.R2;
import com.syralia.callshow.helper.CallShowHelper;
import com.syralia.callshow.mvp.ui.adapter.SpecificPeopleAdapter;
import com.syralia.database.bean.CallShow;
import com.syralia.database.bean.User;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LookUpContactActivity extends BaseActivity {

    @BindView(R2.id.people_list_rv)
    RecyclerView peopleListRv;

    private SpecificPeopleAdapter adapter;

    private CallShow callShow;

    /**
     * -1 means no opened contact detail is pending; otherwise it holds the grid position of the
     * last one opened.
     */
    private int selectedIndex = -1;

    private List<User> users;

    private boolean deleteMode = false;

    /**
     * A null CallShow starts nothing, since initView reads the extra without a null check.
     */
    public static void startLookUp(Context context, CallShow callShow) {
        if (callShow == null) {
            return;
        }
        Intent intent = new Intent(context, LookUpContactActivity.class);
        intent.putExtra("CONTENT", callShow);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return null;
    }

    public boolean isTranslucent() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.call_show_activity_look_up_contact;
    }

    /**
     * Saves whatever the adapter currently holds. It then either leaves delete mode and refreshes
     * the count and button text, or finishes when no contacts remain. Example: with 3 contacts,
     * removing 2 and tapping the right button saves 1 and shows a count of 1; removing all 3 saves
     * an empty list and closes.
     */
    private void applyChanges() {
        List<User> users = adapter.getData();
        CallShowHelper.getInstance().updateRelativeFriends(callShow, users);
        EventBusHelper.post(120002);

        if (users != null && users.size() > 0) {
            adapter.setDeleteMode(false);
            deleteMode = false;
            toolbarHelper.setTitleText(String.format(getString(R.string.callshow_specific_people), String.valueOf(users.size())));
            toolbarHelper.setRightTextRes(R.string.base_delete);
        } else {
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        callShow = (CallShow) getIntent().getParcelableExtra("CONTENT");
        // Copies the relative friends into a new list before handing them to the adapter.
        users = new ArrayList<>(callShow.getRelativeFriends());
        int userCount = users.size();

        toolbarHelper = new ToolbarHelper.Builder()
                .setDefaultBackIcons()
                .setSubtitle(String.format(getString(R.string.callshow_specific_people), String.valueOf(userCount)))
                .setRightTextRes(R.string.base_delete)
                .setRightListener(view -> {
                    // The first tap enters delete mode and relabels the button; the next tap saves
                    // through applyChanges.
                    if (!deleteMode) {
                        adapter.setDeleteMode(true);
                        deleteMode = true;
                        toolbarHelper.setRightTextRes(R.string.message_finish);
                    } else {
                        applyChanges();
                    }
                })
                .buildWithActivity(this);

        adapter = new SpecificPeopleAdapter();
        peopleListRv.setLayoutManager(new GridLayoutManager(this, 5));
        peopleListRv.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (deleteMode) {
                adapter.remove(position);
            } else {
                User user = (User) adapter1.getData().get(position);
                // Recorded so that a removal reported from the detail page can remove the same
                // cell.
                selectedIndex = position;
                RouteNavigator.openFriendDetail(user.getUserId());
            }
        });
        adapter.setNewData(users);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteUserFromDetailPage(EventBusHelper.EventMessage eventMessage) {
        // 好友详情页中删除了该联系人
        if (eventMessage.code == 120003) {
            // Without a pending position the message is ignored. The position is reset before
            // applyChanges, so a repeated message cannot remove a second cell.
            if (selectedIndex != -1) {
                adapter.remove(selectedIndex);
                selectedIndex = -1;
                applyChanges();
            }
        }
    }
}
