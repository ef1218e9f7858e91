/*
 * Builds the signed-in user's profile tab: avatar, background image, names, tags, contact counts
 * and a column of entry items whose labels can be replaced by skin images. onCreateView2 wires the
 * toolbar, the view-model observers, the media picker and the share helper, then fills the screen
 * from the local user record through refreshUserInfo. Counts arriving through LiveData are shown
 * and also cached in preferences, and refreshUserInfo reads those cached values back, so the last
 * known figures appear before fresh ones arrive. An avatar change runs as a chain of activity
 * results that ends in an upload through the view model, while event-bus messages re-render the
 * user info or the skin.
 */
package com.syralia.mine.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import app.channel.AnalyticsTracker;

import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AccountState;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.MediaPickerHelper;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.ShareHelper;
import com.syralia.base.util.TextCopyHelper;
import com.syralia.base.util.UIUtil;
import com.syralia.base.view.CompletableAvatarView;
import com.syralia.base.view.LabelView;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.Skin;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.DatabaseManager;
import com.syralia.database.SkinDatabase;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.ClickThrottle;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.mvp.model.MineViewModel;
import com.syralia.mine.mvp.ui.activity.MyQRCodeActivity;
import com.syralia.mine.mvp.ui.activity.SelectRegionActivity;
import com.syralia.mine.mvp.ui.activity.SettingActivity;
import com.syralia.mine.mvp.ui.view.MineAreaView;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {

    /**
     * Request code handed to the background picker's upload menu; its result decides whether the
     * flow continues to the album picker or to the crop screen.
     */
    private static final int REQUEST_PICK_MEDIA = 10;

    /**
     * Request code for the crop screen, whose result carries the image under the "cropPath" extra.
     */
    private static final int REQUEST_CROP_AVATAR = 20;

    /**
     * Request code for the album picker, whose result carries the image under the "path" extra.
     */
    private static final int REQUEST_CHOOSE_AVATAR = 2;

    @BindView(R2.id.avatarIv)
    CompletableAvatarView avatarIv;
    @BindView(R2.id.toolbarView)
    ToolbarView toolbarView;
    @BindView(R2.id.myHomeSiv)
    SettingItemView myHomeSiv;
    @BindView(R2.id.myCommunitySiv)
    SettingItemView myCommunitySiv;
    @BindView(R2.id.myWalletSiv)
    SettingItemView myWalletSiv;

    @BindView(R2.id.callShowSiv)
    SettingItemView callShowSiv;
    @BindView(R2.id.lifeServiceSiv)
    SettingItemView lifeServiceSiv;
    @BindView(R2.id.settingSiv)
    SettingItemView settingSiv;
    @BindView(R2.id.inviteSiv)
    SettingItemView inviteSiv;
    @BindView(R2.id.myGroupSiv)
    SettingItemView myGroupSiv;
    @BindView(R2.id.myOfficialSiv)
    SettingItemView myOfficialSiv;
    @BindView(R2.id.friendCountTv)
    TextView friendCountTv;
    @BindView(R2.id.followCountTv)
    TextView followCountTv;
    @BindView(R2.id.fansCountTv)
    TextView fansCountTv;
    @BindView(R2.id.imTv)
    TextView imTv;
    @BindView(R2.id.nameTv)
    TextView nameTv;
    @BindView(R2.id.redTv)
    TextView redTv;
    @BindView(R2.id.backgroundIv)
    ImageView backgroundIv;
    @BindView(R2.id.labelView)
    LabelView labelView;
    /**
     * Created in onCreateView2 and used only by the background-image click, which opens its upload
     * menu with REQUEST_PICK_MEDIA.
     */
    private MediaPickerHelper backgroundPicker;
    private MineViewModel viewModel;
    /**
     * Holds the toolbar's left view; it starts with a default title and refreshUserInfo overwrites
     * it only when the user has a non-empty area.
     */
    private TextView areaView;
    /**
     * Created in onCreateView2, used to show share sheets emitted by the view model, and also fed
     * every activity result.
     */
    private ShareHelper shareManager;

    /**
     * Reports the value last set by the new-fans observer; it stays false until that LiveData
     * first emits.
     */
    public boolean isRedTipShown() {
        return redTipShown;
    }

    private boolean redTipShown;

    @Override
    public String computeTitle() {
        // Returns the plain class name, "MineFragment".
        return MineFragment.class.getSimpleName();
    }

    @Override
    public boolean isLazyLoad(){
        return true;
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // The share helper sees every result, including cancelled ones, because it is called
        // before the result-code check below.
        shareManager.onActivityResult(reqCode,resCode,data);
        // Any result other than RESULT_OK stops here, so none of the cases below runs for a
        // cancelled screen.
        if (resCode != Activity.RESULT_OK) {
            return;
        }

        switch (reqCode) {
            // Request code 100 re-reads the current user from the database and redraws the tag
            // view; if no user row is found the tags are left as they were.
            case 100:
                //更新标签
                User mine = DatabaseManager.getUserDao().findUser(AppPreferences.getInstance().getNowUserId());
                if (mine != null) {
                    //设置标签
                    labelView.setTags(mine.getTags(), 10);
                }
                break;
            case REQUEST_PICK_MEDIA:
                // The "camera" extra picks the next step: true opens the album picker variant, and
                // false crops the first returned media item.
                boolean fromCamera = data.getBooleanExtra("camera", false);
                if (fromCamera) {
                    RouteNavigator.openSingleAlbumVariant(requireActivity(), REQUEST_CHOOSE_AVATAR, 3);
                } else {
                    ArrayList<MediaBean> medias = data.getParcelableArrayListExtra("medias");
                    // Only the first item of the returned media list is cropped.
                    RouteNavigator.openCropPhotoPortrait(requireActivity(), REQUEST_CROP_AVATAR, medias.get(0).getUri(), null);
                }
                break;
            case REQUEST_CHOOSE_AVATAR:
                // A missing intent ends handling here, so nothing is uploaded.
                if(data == null){
                    return;
                }
                String avatarPath = data.getStringExtra("path");
                // Both the album and the crop branch end in the same upload call with a local file
                // path.
                viewModel.uploadProfilePicture(this, avatarPath);
                break;

            case REQUEST_CROP_AVATAR:
                String avatarPath1 = data.getStringExtra("cropPath");
                viewModel.uploadProfilePicture(this, avatarPath1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Red dots are recomputed on every resume because the flags they read are written on other
        // screens and by click handlers.
        refreshSettingVisibility();
        viewModel.loadCounts();

        boolean mode = SecretModeHelper.isSecretEnabled();
        // The friend and follow counts depend on whether secret mode is on, and the same flag is
        // passed to both queries.
        int friendCount = DatabaseManager.getContactDao().count(6, mode);
        friendCountTv.setText(formatFansCount(friendCount));
        int followCount = DatabaseManager.getContactDao().count(14, mode);
        followCountTv.setText(formatFansCount(followCount));

        // The frame lookup uses the clock-synced current time; element 0 of the result is applied
        // as the frame's expiry, and a null result leaves the frame untouched.
        Long[] myAvatarInfo = DatabaseManager.getUserDao().getAvatarFrameInfo(AppPreferences.getInstance().getNowUserId(), ClockSync.getInstance().now());
        if (myAvatarInfo != null) {
            avatarIv.setFrameExpireTime(myAvatarInfo[0]);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventUpdateUser(EventBusHelper.EventMessage eventMessage) {
        if (51 == eventMessage.action) {
            refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSkin(EventBusHelper.EventMessage eventMessage) {
        // Action 170002 re-applies the skin labels and reloads the background, because the
        // background can come from the skin.
        if (170002 == eventMessage.action) {
            applySkin();
            loadBackground();
        }
    }


    private void refreshSettingVisibility() {
        // The account's extra data is stored as JSON and parsed here on each call.
        AccountExt accountExt = JsonUtils.fromJson(AccountState.getAccount().getExt(), AccountExt.class);
        // 是否拥有litalk皮肤
        boolean has_skin = PrefsUtils.getBoolean(getActivity(), "HAS_SYRALIA_SKIN", false);
        if (settingSiv != null) {
            // 未绑定手机号或拥有皮肤时显示红点
            if ((accountExt != null && accountExt.type == 1 && TextUtils.isEmpty(accountExt.bindPhoneNumber)) || has_skin) {
                settingSiv.setRedDotVisible(true);
            } else {
                settingSiv.setRedDotVisible(false);
            }
        }
        //来电秀小红点
        if (callShowSiv != null) {
            // The call-show dot stays visible until the click handler writes
            // "call_show_is_clicked" as true.
            boolean isClicked = PrefsUtils.getBoolean(getActivity(), "call_show_is_clicked", false);
            if (!isClicked) {
                callShowSiv.setRedDotVisible(true);
            } else {
                callShowSiv.setRedDotVisible(false);
            }
        }
    }

    /**
     * 应用皮肤图标
     */
    private void applySkin() {
        // Skin labels are applied only when the user exists, has a non-zero skin id and that skin
        // row is found.
        User user = DatabaseManager.getUserDao().findUser(AppPreferences.getInstance().getNowUserId());
        if (user != null && user.getMySkinId() != 0) {
            Skin skin = DatabaseManager.getSkinDatabase().getSkin(user.getMySkinId());
            if (skin != null) {
                //更换我的 tab 皮肤
                myWalletSiv.loadLabel(skin.getMineWallet());
                callShowSiv.loadLabel(skin.getMineCallShow());
                inviteSiv.loadLabel(skin.getMineInvitation());
                settingSiv.loadLabel(skin.getMineSetting());
                myHomeSiv.loadLabel(skin.getMineMainPage());
                myCommunitySiv.loadLabel(skin.getMineCommunity());
                myGroupSiv.loadLabel(skin.getMineGroupChat());
                myOfficialSiv.loadLabel(skin.getMineOfficial());
                lifeServiceSiv.loadLabel(skin.getMineServices());

                // Returning here keeps resetSkinIcons below from wiping the labels just loaded.
                return;
            }

        }

        // Reached when there is no user, the skin id is 0, or no skin row matches that id, so
        // every item falls back to its default label.
        resetSkinIcons();
    }

    private void loadBackground() {
        User user = DatabaseManager.getUserDao().findUser(AppPreferences.getInstance().getNowUserId());
        SkinDatabase skinDatabase = DatabaseManager.getSkinDatabase();
        // With no skin database the background is not changed at all, not even from the user's own
        // picture.
        if (skinDatabase == null) {
            return;
        }
        Skin skin = skinDatabase.getSkin(user.getMySkinId());

        // The user's own picture takes priority; the skin's background is used only when the
        // picture is empty and the skin has a non-zero id.
        if (!TextUtils.isEmpty(user.getPicture())) {
            //有背景
            ImageLoader.loadPlainImage(activity, user.getPicture(), 0, backgroundIv);
        } else {
            //无背景
            if (skin == null || skin.getId() == 0) {
                //没有专属皮肤
                ImageLoader.loadPlainImage(activity, user.getPicture(), 0, backgroundIv);
            } else {
                //有专属皮肤
                ImageLoader.loadImageDirect(getActivity(), skin.getMineAvatarBackground(), backgroundIv);
            }
        }


    }

    private void resetSkinIcons() {
        // Restores the default label on the same nine items that applySkin sets.
        myWalletSiv.resetLabel();
        callShowSiv.resetLabel();
        inviteSiv.resetLabel();
        settingSiv.resetLabel();
        myHomeSiv.resetLabel();
        myCommunitySiv.resetLabel();
        myGroupSiv.resetLabel();
        myOfficialSiv.resetLabel();
        lifeServiceSiv.resetLabel();
    }

    /**
     * Fills the header from the current user row, then shows counts and rewards from the database
     * and the preference cache.
     */
    private void refreshUserInfo() {
        boolean mode = SecretModeHelper.isSecretEnabled();
        User user = DatabaseManager.getUserDao().findUser(AppPreferences.getInstance().getNowUserId());
        avatarIv.setAvatar(user.getAvatar(), user.getAvatarFrame());
        loadBackground();
        avatarIv.setGender(user.getGender());
        String secret_name = user.getUserName();
        // An empty user name falls back to "kh" plus the user id, so user id 123 is shown as
        // "kh123".
        if (TextUtils.isEmpty(secret_name)) {
            secret_name = "kh" + user.getUserId();
        }
        imTv.setText(secret_name);
        nameTv.setText(user.getNickName());

        UIUtil.setBoldText(nameTv, true);
        // The nickname is passed with the candidate text sizes 22, 16, 15 and 14.
        UIUtil.autoResizeText(nameTv,user.getNickName(), new int[]{22,16,15,14});


        // An empty area leaves the default title set in onCreateView2 in place.
        if (!TextUtils.isEmpty(user.getArea())) {
            areaView.setText(user.getArea());
        }
        //设置标签
        labelView.setTags(user.getTags(), 10);

        // Here the friend and follow counts are shown as plain numbers, while the fans count below
        // goes through formatFansCount.
        int friendCount = DatabaseManager.getContactDao().count(4, mode);
        friendCountTv.setText(String.valueOf(friendCount));
        int followCount = DatabaseManager.getContactDao().count(12, mode);
        followCountTv.setText(String.valueOf(followCount));
        // Reads the fans count cached by the fansCountLiveData observer, so the last known value
        // shows before a new load completes.
        int fansCount = PrefsUtils.getInt(getContext(),"fans_count");
        fansCountTv.setText(formatFansCount(fansCount));

        //钱包
        myWalletSiv.setRedDotVisible(!(PrefsUtils.getBoolean(getContext(),"entry_wallet")));
        int balance = PrefsUtils.getInt(getContext(), "balance");
        // The balance comes from the value cached by the balance observer.
        myWalletSiv.setContentText(formatBalance(balance));

        //邀请
        inviteSiv.setRedDotVisible(!(PrefsUtils.getBoolean(getContext(),"entry_invite")));
        int reward = PrefsUtils.getInt(getContext(), "invitation_award");
        // The reward also comes from the preference cache written by its observer.
        inviteSiv.setContentText(formatInviteReward(reward));

    }

    private String formatBalance(int balance) {
        // Values of 100000 and up become thousands with one decimal: 123456 gives "123.5k", and
        // 200000 gives "200.0k", which is trimmed to "200k"; 99999 stays "99999".
        if (balance >= 100000) {
            String balanceStr = String.format(Locale.getDefault(), "%.1fk", balance / 1000f);
            if (balanceStr.endsWith(".0k")) {
                balanceStr = balanceStr.replace(".0", "");
            }
            return balanceStr;
        } else {
            return String.valueOf(balance);
        }
    }

    private String formatFansCount(int fansCount) {
        // Values of 10000 and up become thousands with a plus sign: 12345 gives "12.3k+", and
        // 20000 gives "20.0k+", which is trimmed to "20k+"; smaller values are shown as is.
        if (fansCount >= 10000) {
            String fansCountText = String.format(Locale.getDefault(), "%.1fk+", fansCount / 1000f);
            if (fansCountText.endsWith(".0k+")) {
                fansCountText = fansCountText.replace(".0", "");
            }
            return fansCountText;
        } else {
            return String.valueOf(fansCount);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private String formatInviteReward(int reward) {
        // The reward is inserted into a format string resource; the lint warning on that
        // resource's format is suppressed on this method.
        return getString(R.string.invite_coin, reward);
    }

    @OnClick({R2.id.avatarIv, R2.id.backgroundIv, R2.id.myHomeSiv, R2.id.myWalletSiv, R2.id.myCommunitySiv, R2.id.callShowSiv, R2.id.lifeServiceSiv, R2.id.settingSiv, R2.id.inviteSiv, R2.id.myGroupSiv,
            R2.id.myOfficialSiv, R2.id.friendCountTv, R2.id.followCountTv, R2.id.fansCountTv, R2.id.friendTipTv, R2.id.followTipTv, R2.id.fansTipTv})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.avatarIv) {
            RouteNavigator.openMineInfo();
        } else if (view.getId() == R.id.backgroundIv) {
            AnalyticsTracker.trackEvent(activity, "Me_ChangeBackgroundImage");
            //选择背景
            backgroundPicker.showUploadMenu(REQUEST_PICK_MEDIA);
        } else if (view.getId() == R.id.myWalletSiv) {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Me_MyWallet");
            // The flag is stored and the dot hidden before navigating, so refreshUserInfo keeps
            // the dot hidden later.
            PrefsUtils.putBoolean(getContext(), "entry_wallet",true);
            myWalletSiv.setRedDotVisible(false);
            RouteNavigator.openMyWallet();
        } else if (view.getId() == R.id.inviteSiv) {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Me_InviteFriends");
            PrefsUtils.putBoolean(getContext(), "entry_invite", true);
            inviteSiv.setRedDotVisible(false);
            // The invite page address is built from the current web base URL plus
            // "/myinvite?userid=" and the current user id.
            String myInviteWebUrl = ServerConfig.INSTANCE.getCurrentWebUrl() + "/myinvite?userid=" + AppPreferences.getInstance().getNowUserId();
            RouteNavigator.openInviteBrowser(myInviteWebUrl, ResourceUtils.getString(R.string.my_invite));
        } else if (view.getId() == R.id.myHomeSiv) {
            //我的主页
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Me_mypage");
            RouteNavigator.openMomentLine(true, AppPreferences.getInstance().getNowUserId(), false);
        } else if (view.getId() == R.id.myCommunitySiv) {
            //我的砰社区
            AnalyticsTracker.trackEvent(activity, "Me_MyWow");
            RouteNavigator.openMyCommunity();
        } else if (view.getId() == R.id.myGroupSiv) {
            //我的群聊
            AnalyticsTracker.trackEvent(activity, "Me_groupchat");
            RouteNavigator.openGroupList(0);
        } else if (view.getId() == R.id.myOfficialSiv) {
            //我的官微
            AnalyticsTracker.trackEvent(activity, "Me_officialacct");
            RouteNavigator.openOfficialList(0);
        } else if (view.getId() == R.id.callShowSiv) {
            //防止快速点击多次
            if (ClickThrottle.isRapidClick()) {
                return;
            }
            RouteNavigator.openCallShowContainer(1);
            // The flag is written after navigation; onResume then hides the call-show dot on the
            // next resume.
            PrefsUtils.putBoolean(getActivity(), "call_show_is_clicked", true);
        } else if (view.getId() == R.id.lifeServiceSiv) {
            //我的生活服务
            RouteNavigator.openCommonServices();
        } else if (view.getId() == R.id.settingSiv) {
            //设置
            AnalyticsTracker.trackEvent(activity, "Me_Settings_Entrance");
            // Opens the settings screen directly with its start helper, not through the router.
            SettingActivity.start(activity);
        } else if (view.getId() == R.id.friendCountTv || view.getId() == R.id.friendTipTv) {
            //好友
            AnalyticsTracker.trackEvent(activity, "Me_friends");
            RouteNavigator.openContactList(2);
        } else if (view.getId() == R.id.followCountTv || view.getId() == R.id.followTipTv) {
            //关注
            AnalyticsTracker.trackEvent(activity, "Me_follow");
            RouteNavigator.openContactList(1);
        } else if (view.getId() == R.id.fansCountTv || view.getId() == R.id.fansTipTv) {
            //粉丝
            AnalyticsTracker.trackEvent(activity, "Me_fans");
            RouteNavigator.openContactList(3);
        }
    }

    private void bindLongClickHints() {
        // Both long presses return true, which consumes the event so no click is also delivered;
        // the two menus differ only in hint text and the final flag.
        imTv.setOnLongClickListener(view -> {
            TextCopyHelper.showCopyMenuOptions(activity, view, getString(R.string.mine_im_hint), false);
            return true;
        });

        nameTv.setOnLongClickListener(view -> {
            TextCopyHelper.showCopyMenuOptions(activity, view, getString(R.string.mine_nick_hint), true);
            return true;
        });
    }

    /**
     * 刷新红点
     */
    public void refreshRedTip() {
        // Reads the persisted flag that the new-fans observer writes, so it can be called from
        // outside after the event that observer posts.
        redTv.setVisibility(AppPreferences.getInstance().isNewFansNotice() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_fragment_mine;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Skin labels are applied before anything else is set up.
        applySkin();

        areaView = new MineAreaView(activity);
        // The area view starts with the region-selection title until refreshUserInfo supplies the
        // user's area.
        areaView.setText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.mine_local_select_activity_title));

        // The left area view opens region selection, and the first right image logs an event and
        // opens the QR code screen.
        toolbarView.setLeftCustomView(areaView)
                .setLeftClickListener(v -> startActivity(new Intent(activity, SelectRegionActivity.class)))
                .setRightImage1ClickListener(v -> {
                    AnalyticsTracker.trackEvent(activity, "Me_ShowMyQRCode");
                    MyQRCodeActivity.launch(activity);
                })
                .bindFragment(this);

        // The view model is scoped to this fragment, and each observer below uses the fragment as
        // its lifecycle owner.
        viewModel = new ViewModelProvider(this).get(MineViewModel.class);
        viewModel.shareLiveData.observe(this, share -> shareManager.showShare(activity, this,share, null));

        viewModel.fansCountLiveData.observe(this, fansCount -> {
            //粉丝
            fansCountTv.setText(formatFansCount(fansCount));
            // Caching the count lets refreshUserInfo show it later without waiting for the view
            // model.
            PrefsUtils.putInt(getContext(),"fans_count",fansCount);
        });
        viewModel.newFansCountLiveData.observe(this, newCount -> {
            //新粉丝数量
            redTv.setVisibility(newCount > 0 ? View.VISIBLE : View.GONE);
            // One emission updates the dot, the field behind isRedTipShown and the persisted
            // notice flag, then posts action 81 so other subscribers can react.
            redTipShown = newCount > 0;
            AppPreferences.getInstance().setNewFansNotice(newCount > 0);
            EventBusHelper.post(81);

        });
        viewModel.coinBalanceLiveData.observe(this, balance -> {
            //余额
            myWalletSiv.setContentText(formatBalance(balance));
            PrefsUtils.putInt(getContext(),"balance",balance);
            // The received balance is passed back to the view model after being shown and cached.
            viewModel.updateBalance(balance);
        });
        viewModel.invitationAwardLiveData.observe(this, invitationAward -> {
           //获取激励
            inviteSiv.setContentText(formatInviteReward(invitationAward));
            // The reward is cached under "invitation_award", which refreshUserInfo reads.
            PrefsUtils.putInt(getContext(),"invitation_award",invitationAward);
        });

        // The picker gets both the activity and this fragment.
        backgroundPicker = new MediaPickerHelper(activity, this);
        shareManager = ShareHelper.newInstance();
        bindLongClickHints();

        labelView.setOnExpandListener(new LabelView.OnExpandListener() {
            @Override
            public void onExpand(int heightScrolled) {
                ViewGroup.LayoutParams params = backgroundIv.getLayoutParams();
                // The background grows by the tag view's expansion over a 340dp base; with
                // heightScrolled 60, the height becomes dp2px(340) plus 60 pixels.
                params.height = DensityUtil.dp2px(BaseApplication.getAppContext(), 340f) + heightScrolled;
                backgroundIv.setLayoutParams(params);
            }

            @Override
            public void onClose() {
                ViewGroup.LayoutParams params = backgroundIv.getLayoutParams();
                // Closing the tag view restores the 340dp base height.
                params.height = DensityUtil.dp2px(BaseApplication.getAppContext(), 340f);
                backgroundIv.setLayoutParams(params);
            }
        });

        // Runs last because it writes to areaView and the views and helpers set up above.
        refreshUserInfo();
    }

    @Override
    public void onResume2() {

    }

    @Override
    public void onDestroy2() {

    }
}
