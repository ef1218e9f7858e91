package com.syralia.messager.mvp.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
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
import com.syralia.database.bean.Skin;
import com.syralia.database.bean.User;
import com.syralia.lib.base.icon.EventBusHelper;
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

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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
    private TabCustomView meetupsTab;
    private TabCustomView wowTab;
    private TabCustomView meTab;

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
        meetupsTab = tabView(R.drawable.ic_main_tab_meetups, R.string.main_tab_meetups);
        wowTab = tabView(R.drawable.ic_main_tab_wow, R.string.main_tab_wow);
        meTab = tabView(R.drawable.ic_main_tab_me, R.string.main_tab_me);
        View[] tabViews = {messagesView, meetupsTab, contactTab, wowTab, meTab};
        // Messages and Contact come from their modules' fragment routes; Meetups is the discover
        // page (match cards and people nearby), Wow the community's plaza and Me the mine page
        // (none has a route).
        Fragment[] fragments = {tabFragment(RouteNavigator.MESSAGE_FRAGMENT), new DiscoverFragment(),
                tabFragment(RouteNavigator.CONTACT_FRAGMENT), new PlazaFragment(), new MineFragment()};
        tabPagerBinder.setupTabs(this, fragments, tabViews, position -> {
            messagesTab.setSelectedState(position == TAB_MESSAGES);
            return kotlin.Unit.INSTANCE;
        });
        refreshTabSkin();
    }

    /**
     * The signed-in user's skin (SkinLoader's pictures, animation folders and colours) on the tabs that
     * take one: Meetups, Wow and Me; with no skin, their own icons and colours.
     */
    private void refreshTabSkin() {
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        Skin skin = user == null || user.getMySkinId() == 0 ? null : DatabaseManager.getExtraStore().getSkin(user.getMySkinId());
        for (TabCustomView tab : new TabCustomView[]{meetupsTab, wowTab, meTab}) {
            tab.resetTab();
        }
        if (skin != null) {
            skinTab(meetupsTab, skin, skin.getMainMeetDefault(), skin.getMainMeetSelected(), skin.getMainMeetAnim());
            skinTab(wowTab, skin, skin.getMainCommunityDefault(), skin.getMainCommunitySelected(), skin.getMainCommunityAnim());
            skinTab(meTab, skin, skin.getMainMineDefault(), skin.getMainMineSelected(), skin.getMainMineAnim());
        }
    }

    private void skinTab(TabCustomView tab, Skin skin, String defaultPicture, String selectedPicture, String anim) {
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), BitmapFactory.decodeFile(selectedPicture)));
        icon.addState(new int[]{}, new BitmapDrawable(getResources(), BitmapFactory.decodeFile(defaultPicture)));
        tab.setIconSkinRes(icon);
        if (anim != null) {
            tab.setAnimationResource(anim + File.separator + "data.json", anim + File.separator + "images" + File.separator);
        }
        if (!"0".equals(skin.getTabSelectedColor()) && !"0".equals(skin.getTabDefaultColor())) {
            tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{Color.parseColor(skin.getTabSelectedColor()), Color.parseColor(skin.getTabDefaultColor())}));
        }
        tab.refreshSelected();
    }

    /** A skin used or reverted (event 170002, after the user's skin id is saved). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTabSkin(EventBusHelper.EventMessage messageEvent) {
        if (170002 == messageEvent.code) {
            refreshTabSkin();
        }
    }

    /** A shake has left secret mode: the open screens hear of it (event 33) and the badge counts outside the mode. */
    @Override
    public void onShakeSuccess() {
        EventBusHelper.post(33, 0);
        messagesTab.setBadgeCount(DatabaseManager.getAvatarDao().countUnread(SecretModeHelper.isSecretModeOn()));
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
