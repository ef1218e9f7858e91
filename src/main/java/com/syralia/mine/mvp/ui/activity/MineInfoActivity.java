/*
 * Profile-editing screen: it shows the current user's photos, voice signature, nickname, id,
 * gender, area, hometown, birthday and bound phone, and each row opens its own editor.
 * refreshUserInfo copies the local user record, stored preferences and the account ext into the
 * views. It runs on start and again whenever an EventMessage with code 51 arrives. The back key
 * and the toolbar's left button both go through saveAndExit, which hands the images, user and
 * publish flag to MineViewModel. successLiveData then closes the page or offers to give up. The
 * saving flag stops refreshes from overwriting the screen while a save is pending.
 */
package com.syralia.mine.mvp.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.CountryManager;
import com.syralia.base.storage.MediaPickerHelper;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.util.TextCopyHelper;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.base.view.draggablelayout.DraggableItemView;
import com.syralia.base.view.draggablelayout.DraggableSquareView;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.icon.EventMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.mvp.model.MineViewModel;
import com.syralia.router.navigation.RouteNavigator;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/Mine/MineInfoActivity")
public class MineInfoActivity extends BaseActivity {

    /**
     * Request codes route onActivityResult. PICK leads to CROP and then to the photo editor,
     * BACKGROUND uploads its result straight away, and PERSONAL_IMAGE replaces the photo slot
     * remembered in currentImageItem.
     */
    private static final int REQUEST_PERSONAL_IMAGE = 1;
    private static final int REQUEST_BACKGROUND = 2;
    private static final int REQUEST_PICK_IMAGE = 10;
    private static final int REQUEST_CROP_IMAGE = 20;

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;
    @BindView(R2.id.voiceSignatureSiv)
    SettingItemView voiceSignatureSiv;
    @BindView(R2.id.personalTagsSiv)
    SettingItemView personalTagsSiv;
    @BindView(R2.id.personalImagesDSV)
    DraggableSquareView personalImagesDSV;
    @BindView(R2.id.nicknameSiv)
    SettingItemView nicknameSiv;
    @BindView(R2.id.imSiv)
    SettingItemView imSiv;
    @BindView(R2.id.sexSiv)
    SettingItemView sexSiv;
    @BindView(R2.id.areaSiv)
    SettingItemView areaSiv;
    @BindView(R2.id.hometownSiv)
    SettingItemView hometownSiv;
    @BindView(R2.id.birthdaySiv)
    SettingItemView birthdaySiv;
    @BindView(R2.id.mobileSiv)
    SettingItemView mobileSiv;
    @BindView(R2.id.needPublishWrap)
    View needPublishWrap;
    @BindView(R2.id.needPublishCb)
    CheckBox needPublishCb;
    @BindView(R2.id.changeBackgroundSiv)
    SettingItemView changeBackgroundSiv;
    @BindView(R2.id.qrCodeSiv)
    SettingItemView qrCodeSiv;

    private MediaPickerHelper mediaPicker;
    private MineViewModel viewModel;
    private User user;
    /**
     * The photo slot whose picker was opened most recently. It is set in the photo action listener
     * and read when a REQUEST_PERSONAL_IMAGE result arrives.
     */
    private DraggableItemView currentImageItem;
    /**
     * True from saveAndExit until a failed save is reported. While it is set, refreshUserInfo
     * returns without reloading anything.
     */
    private boolean saving = false;

    @OnClick({R2.id.nicknameSiv, R2.id.voiceSignatureSiv, R2.id.personalTagsSiv, R2.id.areaSiv, R2.id.birthdaySiv, R2.id.hometownSiv, R2.id.sexSiv, R2.id.imSiv, R2.id.mobileSiv, R2.id.qrCodeSiv, R2.id.changeBackgroundSiv})
    public void OnClickItem(View view) {
        int i = view.getId();
        if (i == R.id.nicknameSiv) {
            // Relies on user having been loaded by refreshUserInfo during initView. The current
            // nickname is passed as the editor's starting value.
            ChangeNickActivity.start(this, user.getNickName());
        } else if (i == R.id.voiceSignatureSiv) {
            startActivity(new Intent(this, VoiceSignatureActivity.class));
        } else if (i == R.id.personalTagsSiv) {
            RouteNavigator.openPersonalLabel(this, 100);
        } else if (i == R.id.changeBackgroundSiv) {
            mediaPicker.showMediaMenu(1, REQUEST_BACKGROUND);
        } else if (i == R.id.areaSiv) {
            startActivity(new Intent(this, SelectRegionActivity.class));
        } else if (i == R.id.birthdaySiv) {
            startActivity(new Intent(this, SelectBirthdayActivity.class).putExtra("birthday", user.getBirthday()));
        } else if (i == R.id.hometownSiv) {
            startActivity(new Intent(this, SelectHometownActivity.class));
        } else if (i == R.id.sexSiv) {
            // Genders 1 and 2 are shown as boy and girl. Once either is set, the dialog blocks
            // changing it and offers a conversation with the special contact. Any other value
            // opens the gender editor.
            if (user.getGender() == 1 || user.getGender() == 2) {
                new CommonDialog(context).setContentRes(R.string.mine_change_sex_error).setNegativeButtonText(android.R.string.cancel)
                        .setPositiveButtonTextAndListener(R.string.notescontact, v -> {
                            Contact c = DatabaseManager.getContactDao().findSpecialContact();
                            // When no special contact exists, the positive button opens nothing.
                            if (c != null) {
                                RouteNavigator.openConversation(c.getUserId(), "", "", "", false);
                            }
                        })
                        .show();
            } else {
                ChangeSexActivity.start5(this, user.getGender());
            }
        } else if (i == R.id.qrCodeSiv) {
            MyQRCodeActivity.launch(this);
        }
    }

    @Override
    public String getPageName() {
        return MineInfoActivity.class.getSimpleName();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventUpdateUser(EventMessage ev) {
        // Other event codes are ignored. During a save, the refresh itself returns early because
        // of the saving flag.
        if (ev.code == 51) {
            refreshUserInfo();
        }
    }

    /**
     * Each of the three long-press listeners opens the copy menu on its own row's content text.
     */
    private void bindCopyListeners(){
        nicknameSiv.getContentText().setOnLongClickListener(view ->
                TextCopyHelper.showCopyMenuOptions(MineInfoActivity.this, view, getString(R.string.base_already_copy), true));

        imSiv.getContentText().setOnLongClickListener(view ->
                TextCopyHelper.showCopyMenuOptions(MineInfoActivity.this, view, getString(R.string.base_already_copy), true));

        mobileSiv.getContentText().setOnLongClickListener(view ->
                TextCopyHelper.showCopyMenuOptions(MineInfoActivity.this, view, getString(R.string.base_already_copy), true));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mediaPicker = new MediaPickerHelper(this, null);

        // close the page once the profile has been saved, otherwise offer to give up
        viewModel = new ViewModelProvider(this).get(MineViewModel.class);
        viewModel.successLiveData.observe(this, saved -> {
            if (saved) {
                finish();
            } else {
                // Clearing saving lets later refreshes reload again. "Give up" finishes without
                // saving, while the other button keeps the page open so the user can retry by
                // going back.
                saving = false;
                new CommonDialog(this)
                        .setContentRes(R.string.fail_save_media)
                        .setNegativeButtonTextAndListener(R.string.give_up, v -> finish())
                        .setPositiveButtonText(R.string.base_i_know)
                        .show();
            }
        });

        // Must run before the birthday check below, since that check reads the user loaded here.
        refreshUserInfo();

        // add long press copy menu
        bindCopyListeners();

        // Prompts only when the stored birthday is empty; cancelling leaves it empty.
        if (TextUtils.isEmpty(user.getBirthday())) {
            new CommonDialog(this)
                    .setContentRes(R.string.setting_birthday_tip)
                    .setNegativeButtonText(R.string.cancel)
                    .setPositiveButtonTextAndListener(R.string.setting_immediately, v -> startActivity(new Intent(this, SelectBirthdayActivity.class)))
                    .show();
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // With swipe-back off, the back key and the toolbar's left button are the exits handled
        // here, and both call saveAndExit.
        return false;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty results are dropped. path is read up front, but only the BACKGROUND
        // and PERSONAL_IMAGE cases use it.
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        String path = data.getStringExtra("path");
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // A camera capture reopens a single-item album picker. A gallery pick sends the
                // first picked media's uri to the portrait crop, whose result comes back as
                // REQUEST_CROP_IMAGE.
                if (data.getBooleanExtra("camera", false)) {
                    RouteNavigator.openSingleAlbumVariant(this, 1, 3);
                } else {
                    RouteNavigator.openCropPhotoPortrait(this, REQUEST_CROP_IMAGE, ((MediaBean) data.getParcelableArrayListExtra("medias").get(0)).getUri(), null);
                }
                break;
            case REQUEST_CROP_IMAGE:
                // The cropped file's path comes from the cropPath extra, not from path.
                RouteNavigator.openPhotoEditorWithTime(4, data.getStringExtra("cropPath"), null, null, this, 1, true, 2, 0L, 0L);
                break;
            case REQUEST_BACKGROUND:
                LoadingDialog.show(this);
                // The chosen background is uploaded right away through the view model, separately
                // from the profile save in saveAndExit.
                viewModel.uploadProfilePicture(this, path);
                break;
            case REQUEST_PERSONAL_IMAGE:
                // Needs currentImageItem to have been set by the photo action listener before this
                // request. Its status selects the slot that gets the new path.
                personalImagesDSV.replaceImage(currentImageItem.getStatus(), path, false);
                break;
        }
    }

    private void refreshUserInfo() {
        if (saving) {
            return;
        }
        // The user is re-read from the local repository on every refresh, so edits saved by the
        // editor screens show up here.
        user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        personalImagesDSV.setPhotoActionListener((item, pos) -> {
            currentImageItem = item;
            // The tapped item is remembered for the REQUEST_PERSONAL_IMAGE result and is also
            // given to the picker as the onPicked callback.
            mediaPicker.showAvatarMenu(pos, item::onPicked, REQUEST_PICK_IMAGE);
        });
        personalImagesDSV.setImages(viewModel.buildImageUrls(user));

        needPublishWrap.setOnClickListener(v -> needPublishCb.setChecked(!needPublishCb.isChecked()));
        // Each refresh resets the checkbox from the stored preference, so a toggle not yet saved
        // is replaced.
        needPublishCb.setChecked(AppPreferences.getInstance().isPublish());

        toolbarView.setLeftClickListener(v -> saveAndExit());

        if (user.getAudioSignatureDuration() > 0) {
            // The stored duration is divided by 1000 and followed by two single quotes. For an
            // integer duration of 4500 this shows 4''.
            voiceSignatureSiv.setContentText(user.getAudioSignatureDuration() / 1000 + "''", 0, 0, R.drawable.ic_personal_voice_flag);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_personal_voice_flag);
            voiceSignatureSiv.getContentText().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            voiceSignatureSiv.getContentText().setCompoundDrawablePadding(DensityUtil.dp2px(this, 5.0F));
        } else {
            // Removes any flag drawable left by the other branch, since the same views persist
            // across refreshes.
            voiceSignatureSiv.getContentText().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            voiceSignatureSiv.setContentText(R.string.mine_no_setting);
        }

        nicknameSiv.setContentText(user.getNickName());
        String userId = "kh" + user.getUserId();
        // Without a user name the row falls back to "kh" plus the numeric id; userId 123 shows as
        // kh123.
        String tempUserName = !TextUtils.isEmpty(user.getUserName()) ? user.getUserName() : userId;
        imSiv.setContentText(tempUserName);
        sexSiv.setContentText(user.getGender() == 1 ? R.string.mine_boy : user.getGender() == 2 ? R.string.mine_girl : R.string.nul);
        // The arrow shows only while gender is unset, matching the click rule that only an unset
        // gender can be edited.
        sexSiv.setArrowVisible(!(user.getGender() == 1 || user.getGender() == 2));
        areaSiv.setContentText(user.getArea());

        // remote is true only when both the hometown name and its code are present. The flag emoji
        // is then built from that code.
        boolean remote = !TextUtils.isEmpty(user.getHometownName()) && !TextUtils.isEmpty(user.getHometown());
        if (remote) {
            hometownSiv.setContentText(user.getHometownName() + " " + CountryManager.toFlagEmoji(user.getHometown()));

        }
        birthdaySiv.setContentText(user.getBirthday());
        // The preference value is shown first and is replaced below by the account's bound number.
        // If the account or its ext is missing, the method returns early: the preference value
        // stays and the hometown fallback is skipped.
        mobileSiv.setContentText(AppPreferences.getInstance().getNowUserMobilePhone());

        Account acc = DatabaseManager.getAccountDao().getAccount();
        if (null == acc) return;
        AccountExt accountExt = JsonUtils.fromJson(acc.getExt(), AccountExt.class);
        if (null == accountExt) return;
        mobileSiv.setContentText(accountExt.bindPhoneNumber);
        // The phone row is hidden when no number is bound.
        mobileSiv.setVisibility(TextUtils.isEmpty(accountExt.bindPhoneNumber) ? View.GONE : View.VISIBLE);

        // without a saved hometown, derive the country from the bound phone number
        if (!remote && !TextUtils.isEmpty(accountExt.bindPhoneNumber)) {
            PhoneNumberUtil pnu = PhoneNumberUtil.getInstance();
            try {
                // With the unknown region "ZZ", only numbers written with a leading + and country
                // code can parse. Any other number throws, the exception is logged, and the
                // hometown row keeps whatever text it already had.
                Phonenumber.PhoneNumber pn = pnu.parse(accountExt.bindPhoneNumber, "ZZ");
                String country = pnu.getRegionCodeForNumber(pn);
                Locale locale = new Locale("", country);
                // The country name is rendered in the device's default locale, followed by the
                // flag for the same region code.
                hometownSiv.setContentText(locale.getDisplayCountry() + " " + CountryManager.toFlagEmoji(country));
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveAndExit() {
        LoadingDialog.show(this, false);
        // saving is set before the save is dispatched, so a user-update event that arrives
        // meanwhile cannot reload the record over the edited screen.
        saving = true;
        viewModel.saveUserInfo(this, personalImagesDSV.getImageUrls(), user, needPublishCb.isChecked());
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_mine_info;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the page directly. It closes only after a
        // successful save or when "Give up" is chosen in the failure dialog.
        saveAndExit();
    }
}
