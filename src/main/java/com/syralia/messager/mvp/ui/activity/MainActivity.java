package com.syralia.messager.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syralia.base.mvp.ui.component.TabPagerBinder;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.UriRouteHelper;
import com.syralia.community.mvp.ui.activity.PostArticleSupportActivity;
import com.syralia.community.mvp.ui.fragment.DiscoverFragment;
import com.syralia.community.mvp.ui.fragment.PlazaFragment;
import com.syralia.database.DatabaseManager;
import com.syralia.messager.R;
import com.syralia.messager.TabItemView;
import com.syralia.messager.empty.EmptyFragment;
import com.syralia.mine.mvp.ui.fragment.MineFragment;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.receiver.DetectPushStatusAlarmReceiver;
import com.syralia.remote.service.MessagePushService;
import com.syralia.remote.work.DetectPushStatusWork;
import com.syralia.messager.mvp.ui.view.TabCustomView;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;

/**
 * The main screen: Messages, Meetups, Contact, Wow and Me tabs over a pager, with the base's post
 * button. Extras: toTab, showWhatCard or the first of INDEX pick the tab, URI is handed to
 * UriRouteHelper, isShare hands shared content on.
 */
@Route(path = RouteNavigator.MAIN_ACTIVITY)
public class MainActivity extends PostArticleSupportActivity {
    public static final int TAB_MESSAGES = 0;
    public static final int TAB_MEETUPS = 1;
    public static final int TAB_CONTACT = 2;
    public static final int TAB_WOW = 3;
    public static final int TAB_ME = 4;

    private final TabPagerBinder tabPagerBinder = new TabPagerBinder();
    private TabItemView messagesTab;
    private TabCustomView contactTab;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public String getPageName() {
        return "MainActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        messagesTab = new TabItemView(this, R.drawable.ic_main_tab_message, R.drawable.ic_main_tab_message_anim, R.string.main_tab_messages);
        View messagesView = messagesTab.createView();
        contactTab = tabView(R.drawable.ic_main_tab_contact, R.string.main_tab_contact);
        View[] tabViews = {
                messagesView, tabView(R.drawable.ic_main_tab_meetups, R.string.main_tab_meetups), contactTab,
                tabView(R.drawable.ic_main_tab_wow, R.string.main_tab_wow), tabView(R.drawable.ic_main_tab_me, R.string.main_tab_me)};
        // Messages and Contact come from their modules' fragment routes; Meetups is the discover
        // page (match cards and people nearby), Wow the community's plaza and Me the mine page
        // (none has a route).
        Fragment[] fragments = {tabFragment(RouteNavigator.MESSAGE_FRAGMENT), new DiscoverFragment(),
                tabFragment(RouteNavigator.CONTACT_FRAGMENT), new PlazaFragment(), new MineFragment()};
        tabPagerBinder.setupTabs(this, fragments, tabViews, position -> {
            messagesTab.setSelectedState(position == TAB_MESSAGES);
            return kotlin.Unit.INSTANCE;
        });
    }

    @Override
    protected boolean isMediaPostAllowed() {
        return true;
    }

    private TabCustomView tabView(int iconRes, int titleRes) {
        TabCustomView view = new TabCustomView(this);
        view.setDefaultIcon(iconRes);
        view.setText(titleRes);
        return view;
    }

    private static Fragment tabFragment(String path) {
        Object fragment = ARouter.getInstance().build(path).navigation();
        return fragment instanceof Fragment ? (Fragment) fragment : new EmptyFragment();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        handleIntent(getIntent());
        // The signed-in app's message connection: the chat server's address, then the
        // message service; its health is checked after a delay and by the self-arming alarm.
        PushServiceManager.getInstance().setInitialized(true);
        PushServiceManager.getInstance().fetchServerAddressAndSetup(MessagePushService.ACTION_INIT_WEB_SOCKET_CONNECTION_KEY);
        DetectPushStatusWork.schedule(this);
        DetectPushStatusAlarmReceiver.scheduleAlarm(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        ArrayList<Integer> indexes = intent.getIntegerArrayListExtra("INDEX");
        int tab = indexes != null && !indexes.isEmpty() ? indexes.get(0)
                : intent.getIntExtra("toTab", intent.getIntExtra("showWhatCard", TAB_MESSAGES));
        ((ViewPager2) findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        messagesTab.setSelectedState(tab == TAB_MESSAGES);
        Uri uri = intent.getParcelableExtra("URI");
        if (uri != null) {
            UriRouteHelper.handleUri(uri);
        }
        // Content shared in from another app goes on to the friend picker, or to the notice that
        // it cannot be shared.
        if (intent.getBooleanExtra("isShare", false)) {
            if (intent.getBooleanExtra("cannotShare", false)) {
                RouteNavigator.openShowNoSpecsShare();
            } else {
                RouteNavigator.openSelectFriendDefaultTransfer(intent.getBundleExtra("transfParams"), intent.getBundleExtra("transfMessage"));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        messagesTab.setBadgeCount(DatabaseManager.getAvatarDao().countUnread(SecretModeHelper.isSecretModeOn()));
        contactTab.setRedDotNumber(AppPreferences.getInstance().getNewFriendRequestCount());
    }
}
