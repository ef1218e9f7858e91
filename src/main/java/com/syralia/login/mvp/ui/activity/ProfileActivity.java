/*
 * Multi-step profile setup: a non-swipeable pager holds the nickname, gender and avatar pages, and
 * a seek bar shows the step as page index plus one. initView reads the starting nickname, avatar
 * path and gender from intent extras, builds the adapter, and restoreStep jumps to the first page
 * whose value is missing. nextPage and previousPage move through the pages. On the first page, and
 * on the avatar page once that step is forced, the back key shows an exit confirmation. Avatar
 * picking is a chain of activity results: album, then crop, then photo editor, whose returned path
 * goes to the adapter.
 */
package com.syralia.login.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonObject;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.UserAccountManager;
import com.syralia.base.util.StatusBarHelper;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.NoScrollViewPager;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.login.R;
import com.syralia.login.presenter.ProfilePresenter;
import com.syralia.login.repository.PersonalRepository;
import com.syralia.login.mvp.ui.adapter.ProfileInfoPagerAdapter;
import com.syralia.login.openapi.OpenApiAuthorizer;
import com.syralia.router.navigation.RouteNavigator;

import java.util.List;

@Route(path = "/Login/ProfileActivity")
public class ProfileActivity extends BaseActivity<ProfilePresenter> {

    /**
     * onActivityResult handles these three codes in this chain: pick media (10), then crop (20),
     * then the editor result (0x01).
     */
    private static final int REQUEST_AVATAR_PICK = 0x01;
    private static final int REQUEST_PICK_MEDIA = 10;
    private static final int REQUEST_CROP_AVATAR = 20;

    @BindView(R.id.toolbar)
    ToolbarView toolbarView;

    @BindView(R.id.login_profile_car_container)
    NoScrollViewPager mViewPage;
    @BindView(R.id.login_profile_seek)
    SeekBar mSeekBar;

    private String nickName;

    private String headIconPath;

    private int gender;

    private ProfileInfoPagerAdapter pagerAdapter;

    /**
     * True when an avatar exists, either from the intent extra or after the editor returns a path.
     */
    private boolean hasHeadIcon2 = false;

    /**
     * Only its exit method is used, from the exit dialog, with a ProfileActivityListener bound to
     * this screen.
     */
    UserAccountManager loadingHelper = new UserAccountManager();

    /**
     * From the isNeedTips extra; when true, a toast shows at start and finishProfile opens main
     * tab index 0 instead of the messages tab.
     */
    private boolean needTips;

    /**
     * Set by restoreStep when the nickname and gender exist but the avatar does not; after that,
     * back no longer pages backwards.
     */
    private boolean needHeadIconStep = false;

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public String getPageName() {
        return ProfileActivity.class.getSimpleName();
    }

    /**
     * Makes the bar screen width plus its left padding and then removes all padding; for example,
     * a 1080 px screen with 24 px padding gives a 1104 px bar with no padding.
     */
    private void adjustSeekBarWidth() {
        Point point = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        int padding = mSeekBar.getPaddingLeft();
        // The cast requires the seek bar's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        layoutParams.width = screenWidth + padding;
        mSeekBar.setLayoutParams(layoutParams);
        mSeekBar.setPadding(0, 0, 0, 0);
    }


    private void initPager() {
        nickName = getIntent().getStringExtra("nick_name");
        headIconPath = getIntent().getStringExtra("has_headIcon");
        gender = getIntent().getIntExtra("gender", 0);
        // A missing or empty avatar path counts as no avatar.
        hasHeadIcon2 = !TextUtils.isEmpty(headIconPath);
        pagerAdapter = new ProfileInfoPagerAdapter(this, nickName, headIconPath, gender);
        mViewPage.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        mViewPage.setOffscreenPageLimit(3);
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts the bar at step 1; restoreStep may move it later.
        setStep(1);
    }

    /**
     * Checks the values in order and stops at the first missing one: empty nickname goes to page
     * 0, gender 0 or below to page 1, empty avatar to page 2. When all three are present, nothing
     * changes and the pager stays on page 0.
     */
    private void restoreStep() {
        if (TextUtils.isEmpty(nickName)) {
            mViewPage.setCurrentItem(0, false);
            setStep(1);
        } else if (gender <= 0) {
            mViewPage.setCurrentItem(1, false);
            setStep(2);
        } else if (TextUtils.isEmpty(headIconPath)) {
            //跳转到上传头像界面
            needHeadIconStep = true;
            mViewPage.setCurrentItem(2, false);
            setStep(3);
            // With the arrow gone on the avatar step, onBackPressed decides whether the user can
            // leave.
            toolbarView.setLeftImage(null).setLeftClickListener(null);
        }
    }

    public void goPrevious() {
        previousPage();
    }

    @Override
    public void close() {
        finish();
    }

    private void showExitDialog() {
        new ConfirmDialog(this)
                .setContentRes(R.string.mine_setting_tip_exit)
                .hideTitle()
                .setPositiveButtonTextAndListener(R.string.base_sure, view -> {
                    showLoading();
                    // showLoading runs first so the indicator is up while exit runs; the listener
                    // tied to this screen is handed to exit.
                    ProfileActivityListener profileListener = new ProfileActivityListener(this);
                    loadingHelper.exit(profileListener);
                }).show();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Toolbar back: the exit dialog on the first page, otherwise the previous page.
        toolbarView.setLeftClickListener(view -> {
            if (mViewPage.getCurrentItem() == 0) {
                showExitDialog();
            } else {
                goPrevious();
            }
        });

        StatusBarHelper.init(this);
        adjustSeekBarWidth();
        initPager();
        // The presenter is built after initPager because setMax and restoreStep need the adapter.
        // setMax uses the page count, so 3 pages give a range of 0 to 3 and step 3 fills the bar.
        presenter = new ProfilePresenter(new PersonalRepository(), this);
        mSeekBar.setMax(pagerAdapter.getCount());
        restoreStep();

        // Read after the pager is set up; only the toast and finishProfile use it.
        needTips = getIntent().getBooleanExtra("isNeedTips", false);

        if (needTips) {
            ToastUtils.showToast(this, R.string.nack_of_message_or_forbidden);
        }
    }



    public void saveNickname() {
        // Sends the adapter's current nickname through the presenter.
        presenter.updateNickName(pagerAdapter.getNickname());
    }

    public void saveProfile() {
        // Builds one JSON body from the selected sex and the nickname and sends it along with the
        // adapter's avatar URL.
        JsonObject json = presenter.createNickNameJson(pagerAdapter.getSelectedSex(), pagerAdapter.getNickname());
        presenter.updateAvatar(pagerAdapter.getAvatarUrl(), json);
    }

    public boolean hasHeadIcon() {
        return hasHeadIcon2;
    }

    /**
     * The progress value is the step number, not a page index; callers pass index + 1.
     */
    public void setStep(int step) {
        mSeekBar.setProgress(step);
    }

    public void openPhotoPicker() {
        // Options ask the album for one picture with camera allowed; the result returns to
        // onActivityResult under REQUEST_PICK_MEDIA.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOne", true);
        bundle.putBoolean("onlyPicture", true);
        bundle.putBoolean("withCamera", true);
        bundle.putBoolean("noPreview", true);
        bundle.putBoolean("noOriginal", true);
        RouteNavigator.openAlbumWithOptions(this, REQUEST_PICK_MEDIA, bundle);
    }

    public void clearAvatar() {
        pagerAdapter.showInvalidName();
    }

    private boolean showPassButton = false;

    /**
     * Adds a toolbar skip action that ends the flow through finishProfile, and records that it was
     * shown.
     */
    public void showPassButton2() {
        showPassButton = true;
        toolbarView.setRightText(R.string.login_pass_text).setRightTextClickListener(view -> finishProfile());
    }

    /**
     * Without the tips flag this opens the messages tab, with it main tab index 0; both paths then
     * start the contact sync task and close the screen.
     */
    public void finishProfile() {
        if (!needTips) {
            RouteNavigator.openMainTabMessages();
        } else {
            RouteNavigator.openMainWithIndexes(0);
        }
        AgencyRouter.startContactSyncTask();
        finish();
    }

    /**
     * Runs the open-API authorization with this activity passed twice and closes the screen
     * whatever result it reports.
     */
    public void checkPermission() {
        new OpenApiAuthorizer(this, this)
                .authorize(result -> finish());
    }

    public void nextPage() {

        // From the last page, for example index 2 of 3, the next index 3 is out of range and
        // nothing happens.
        int position = mViewPage.getCurrentItem() + 1;

        if (position >= pagerAdapter.getCount()) {
            return;
        }
        mViewPage.setCurrentItem(position, true);
        setStep(position + 1);
    }


    public void previousPage() {
        // On the first page the index becomes -1 and is rejected; moving back from page 2 lands on
        // page 1 and sets step 2.
        int position = mViewPage.getCurrentItem() - 1;
        if (position < pagerAdapter.getCount() && position >= 0) {
            mViewPage.setCurrentItem(position, true);
            setStep(position + 1);
        }
    }

    public void updateGender() {
        final int gender = pagerAdapter.getSelectedSex();
        // A sex value of 0 or below means none was picked, so no task starts.
        if (gender <= 0) {
            return;
        }
        // Starts an "update" task with key/value pairs; the gender is sent as a string.
        AgencyRouter.startContactTaskWithCallback(
                null,
                "update",
                "worker_param_update_user", "worker_out_name_illicit",
                "worker_param_update_user_gender", String.valueOf(gender));
    }

    public void updateNickname() {
        final String nickName = pagerAdapter.getNickname();
        // An empty nickname is not sent.
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        AgencyRouter.startContactTaskWithCallback(
                null,
                "update",
                "worker_param_update_user", "worker_out_name_illicit",
                "worker_param_update_user_nickname", nickName);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the exit animation to every finish, including those from dialogs and routing.
        overridePendingTransition(R.anim.slide_none, R.anim.slide_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result stops the avatar chain at whatever stage it reached.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_MEDIA) {
            // When the picker reports the camera, the single-album route opens instead of the crop
            // screen.
            if (data.getBooleanExtra("camera", false)) {
                RouteNavigator.openSingleAlbumCount(this, 1, 0);
            } else {
                List<MediaBean> selectedImages = data.getParcelableArrayListExtra("medias");
                // Only the first picked item is cropped, matching the one-picture option.
                RouteNavigator.openCropPhoto(this, REQUEST_CROP_AVATAR, selectedImages.get(0).getUri(), null);
            }
        } else if (REQUEST_AVATAR_PICK == requestCode) {
            // The editor returns the final local path, which the adapter shows as the avatar.
            hasHeadIcon2 = true;
            String localAvatarPath = data.getStringExtra("path");
            pagerAdapter.setAvatar(localAvatarPath);
        } else if (requestCode == REQUEST_CROP_AVATAR) {
            // The cropped file opens in the photo editor, whose result comes back as
            // REQUEST_AVATAR_PICK.
            RouteNavigator.openPhotoEditorWithTime(
                    3,
                    data.getStringExtra("cropPath"), null, null, this, REQUEST_AVATAR_PICK, true, 2, 0L, 0L);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_profile;
    }

    @Override
    public void onBackPressed() {
        // Page 0 asks to exit. On a forced avatar step only page 2 asks, and back is ignored on
        // other pages. Otherwise back steps one page.
        if (mViewPage.getCurrentItem() == 0) {
            showExitDialog();
        } else if (!needHeadIconStep) {
            goPrevious();
        } else {
            if (mViewPage.getCurrentItem() == 2) {
                showExitDialog();
            }
        }
    }
}
