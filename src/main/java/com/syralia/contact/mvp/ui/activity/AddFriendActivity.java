/*
 * Runs the add-friend screen, a menu whose entries each open another screen through RouteNavigator
 * or start a request whose result opens a share sheet. Clicks arrive in onViewClicked, which
 * dispatches on the view id. requestShareInfo shows a loading indicator, and fetchFacebookShare is
 * guarded by the isSharing flag; both end in showShareDialog, whose Facebook results return
 * through onActivityResult and the shared callbackManager. initData must run before any click
 * because it creates the repository and callback manager, and onDestroy disposes both kinds of
 * subscription.
 */
package com.syralia.contact.mvp.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.syralia.base.bean.share.Share;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.PermissionDialogs;
import com.syralia.base.view.SearchWrapView;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ShareBottomSheetDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.contact.R;
import com.syralia.contact.R2;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.router.navigation.RouteNavigator;
import app.channel.AnalyticsTracker;
import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

@Route(path = "/Contact/AddFriendActivity")
public class AddFriendActivity extends BaseActivity {

    @BindView(R2.id.mobile_search_view)
    SearchWrapView mobileSearchView;
    @BindView(R2.id.my_qrcode_tv)
    TextView myQrCodeTv;

    /**
     * Created in initData, and the share request depends on it.
     */
    private ContactRepository presenter;
    /**
     * Passed to every share dialog and fed by onActivityResult; a result that is not forwarded
     * here never reaches the FacebookCallback.
     */
    private CallbackManager callbackManager;
    /**
     * Holds only the latest Facebook share request; isSharing stops a second request from starting
     * while this one is live, so the field is not overwritten mid-flight.
     */
    private Disposable disposable;
    private final CompositeDisposable shareInfoDisposables = new CompositeDisposable();
    /**
     * True from the moment fetchFacebookShare subscribes until either callback runs, whether the
     * result succeeds or fails.
     */
    private boolean isSharing = false;

    /**
     * Each call adds a new subscription without checking for one already in flight. Loading is
     * hidden in both callbacks, and the dialog appears only when the result reports success, so a
     * failed result just hides the indicator.
     */
    private void requestShareInfo() {
        showLoading();
        shareInfoDisposables.add(presenter.getAddressBookShare()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        showShareDialog(result.getData());
                    }
                    hideLoading();
                }, throwable -> {
                    hideLoading();
                }));
    }

    /**
     * Called on every resume, so changes made on other screens show when the user returns. With
     * secret mode on, the row is visible and gets a red dot while secret is not enabled; with it
     * off, the row is gone.
     */
    private void updateSecretCommVisibility() {
        if (SecretModeHelper.isSecretModeOn()) {
            findViewById(R.id.contact_shard_secret_comm).setVisibility(View.VISIBLE);
            if (!SecretModeHelper.isSecretEnabled()) {
                ((SettingItemView)findViewById(R.id.contact_shard_secret_comm)).setRedDotVisible(true);
            }
        } else {
            findViewById(R.id.contact_shard_secret_comm).setVisibility(View.GONE);
        }
    }

    /**
     * Cancel is ignored, while success and error each show a toast. The style and strings come
     * from another module's R class.
     */
    private void showShareDialog(Share share) {
        new ShareBottomSheetDialog(activity, com.syralia.mine.R.style.Base_Shard_Dialog)
                .setShare(share)
                .setCallbackManager(callbackManager)
                .setFacebookCallback(new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        showToast(com.syralia.mine.R.string.base_share_success);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        showToast(com.syralia.mine.R.string.base_share_fail);
                    }
                })
                .show();
    }

    /**
     * Like requestShareInfo, this keeps its subscription so onDestroy can dispose it.
     */
    public void fetchFacebookShare() {
        if (this.isSharing) {
            return;
        }
        this.isSharing = true;
        // The flag is reset in both callbacks, so a failed request does not block later taps.
        // Errors show a network toast, and an unsuccessful result shows nothing.
        this.disposable = ContactApiHolder.getContactApi().getShareInfo("facebook")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    this.isSharing = false;
                    if (result.isSuccess()) {
                        showShareDialog(result.getData());
                    }
                }, throwable -> {
                    this.isSharing = false;
                    showToast(com.syralia.base.R.string.base_network_error);
                });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new ContactRepository();
        callbackManager = CallbackManager.Factory.create();

        // Looks up the signed-in user in the local database by the stored id; when no such user
        // exists, the label keeps its layout text.
        User nowUser = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());

        if (nowUser == null) {
            return;
        }
        // Joins the label and the name with no separator, so a label "ID: " and the name "sam"
        // give "ID: sam".
        myQrCodeTv.setText(String.format(Locale.getDefault(), "%s%s",
                getString(R.string.my_username), nowUser.getUserName()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Lets the Facebook SDK finish a share started from the dialog and call its callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Both request paths are disposed before super so their main-thread callbacks do not run
        // against a destroyed activity. A disposed composite also disposes anything added to it
        // later.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        shareInfoDisposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSecretCommVisibility();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_add_friend;
    }

    @OnClick({R2.id.mobile_search_view, R2.id.contact_add_hobbyGroup, R2.id.my_qrcode_tv, R2.id.contact_scan_qr_code, R2.id.contact_add_mobile_friends, R2.id.contact_add_facebook_friends, R2.id.contact_shard_secret_comm, R2.id.contact_add_official, R2.id.contact_create_room})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.mobile_search_view) {
            // The shared-element transition animates the search box into the search screen using a
            // transition name from resources, and the search opens with an empty query.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, mobileSearchView, getString(com.syralia.contact.R.string.extra_share_search));
            RouteNavigator.openSearchMobile(activity, "", options);

        } else if (i == R.id.contact_add_mobile_friends) {
            // Without the contacts permission, a separate permission screen opens instead and
            // receives this screen's name.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                RouteNavigator.openMobileContactPermission("AddFriendActivity");
            } else {
                RouteNavigator.openMobileContact();
            }
        } else if (i == R.id.my_qrcode_tv) {
            AnalyticsTracker.trackEvent(activity, "Me_ShowMyQRCode");
            // While the call flag is active, both QR actions are blocked with a toast, though
            // their analytics events are still logged first.
            if (CallFlags.active) {
                ToastUtils.showToast(R.string.webrtc_mini_mode_working);
                return;
            }
            RouteNavigator.openMyQRCodeDialog();

        } else if (i == R.id.contact_scan_qr_code) {
            AnalyticsTracker.trackEvent(activity, "Contact_AddFriendButton_Scan");
            if (CallFlags.active) {
                ToastUtils.showToast(R.string.webrtc_mini_mode_working);
                return;
            }
            // The scanner opens only after camera permission is granted; denial does nothing.
            PermissionDialogs.requestCameraPermission(activity, new PermissionDialogs.PermissionCallback() {
                @Override
                public void onGranted(Permission permission) {
                    RouteNavigator.openCaptureQRCode();
                }

                @Override
                public void onDenied() {

                }
            });
        } else if (i == R.id.contact_add_facebook_friends) {
            AnalyticsTracker.trackEvent(activity, "Contact_AddFriendButton_FB");
            fetchFacebookShare();
        } else if (i == R.id.contact_shard_secret_comm) {
            ((SettingItemView)findViewById(R.id.contact_shard_secret_comm)).setRedDotVisible(false);
            // The red dot is cleared above, and the notice is recorded as enabled before event
            // 3005 is posted and share info is requested.
            SecretModeHelper.setSecretNoticeEnabled(true);
            EventBusHelper.post(3005);
            requestShareInfo();
        } else if (i == R.id.contact_add_official) {
            Intent intent = new Intent(this, ServiceOfficialListActivity.class);
            startActivity(intent);
        } else if (i == R.id.contact_add_hobbyGroup) {
            Intent intent = new Intent(this, HobbyGroupListActivity.class);
            startActivity(intent);
        }else if (i == R.id.contact_create_room) {
            // Flags for the friend picker are passed to the route as they are, and this screen
            // does not read them back.
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasRoom", true);
            bundle.putBoolean("hasSecret", true);
            bundle.putBoolean("isCreateRoom", true);
            bundle.putBoolean("withSel", true);
            RouteNavigator.openSelectFriendDefault(bundle);
        }
    }
}
