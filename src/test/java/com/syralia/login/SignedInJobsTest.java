package com.syralia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syralia.base.storage.AccountState;
import com.syralia.base.storage.AppPreferences;
import com.syralia.contact.mvp.ui.activity.MobileContactActivity;
import com.syralia.database.bean.Account;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.lib.fcm.push.FCMPushService;
import com.syralia.login.components.MobileEditText;
import com.syralia.login.mvp.ui.activity.FirstActivity;
import com.syralia.login.mvp.ui.activity.MobileContactPermissionActivity;
import com.syralia.login.mvp.ui.activity.ProfileActivity;
import com.syralia.login.mvp.ui.activity.SelCountryActivity;
import com.syralia.login.mvp.ui.activity.SignInActivity;
import com.syralia.login.mvp.ui.activity.pc.SecondaryPcActivity;
import com.syralia.login.sdk.activity.SyraliaLoginActivity;
import com.syralia.login.service.GetCountryCodeService;
import com.syralia.login.service.PcLoginService;
import com.syralia.login.service.ReportPushTokenService;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.network.api.ApiClient;
import com.syralia.qrcode.ui.activity.CaptureActivity;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.testing.LocalServerScreens;
import com.syralia.web.ui.activity.BrowserActivity;
import com.syralia.web.util.SDKBusinessJSBridge;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in module's jobs around a session, each from where the app opens it, against the local
 * server: the calling code (picked, or detected at start), completing a new profile,
 * the contacts permission, approving a PC sign-in by its QR code, signing another
 * app in, the push tokens. The app is the manifest's.
 */
public class SignedInJobsTest extends LocalServerScreens {

    /**
     * ARouter is handed this test's Application. Retrofit hands its callbacks to the main thread on
     * Android (not on the JVM): so here too.
     */
    @Before
    public void handARouterAndRetrofitThisApp() throws ReflectiveOperationException {
        handARouterThisApp();
        Handler main = new Handler(Looper.getMainLooper());
        ApiClient.INSTANCE.setRetrofit(ApiClient.INSTANCE.getRetrofit().newBuilder().callbackExecutor(main::post).build());
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity (or service) of this class the app starts; others started on the way are passed over. */
    private Intent started(Class<?> type) throws Exception {
        boolean service = android.app.Service.class.isAssignableFrom(type);
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> {
            for (Intent i; (i = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = service ? declared(i) : i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private SignInActivity openSignIn() {
        Intent intent = new Intent(app, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_OPEN_TYPE, SignInActivity.OPEN_TYPE_LOGIN);
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    /** Signs this number in on the sign-in screen with the texted code; returns the account. */
    private Account signIn(String number) throws Exception {
        SignInActivity activity = openSignIn();
        MobileEditText mobile = activity.findViewById(R.id.login_mobile);
        mobile.setMobileCode("+86");
        ((EditText) mobile.findViewById(R.id.login_mobile_edit)).setText(number);
        tap(activity.findViewById(R.id.login_get_code_button));
        waitUntil("code sent", () -> server.verificationCode("+86" + number) != null);
        waitUntil("code input shown", () -> activity.findViewById(R.id.login_input_code_layout).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.login_code_view).findViewById(R.id.item_edittext))
                .setText(server.verificationCode("+86" + number));
        waitUntil("signed in", () -> {
            Account account = AccountState.getAccount();
            return account != null && account.getToken() != null && ("+86" + number).equals(account.getMobile());
        });
        return AccountState.getAccount();
    }

    @Test
    public void callingCodeIsPickedFromTheCountryListWithTheUsedCodesOnTop() throws Exception {
        call("PUT", "/v1/vcode/create/+8613900000001", "{}", null);
        call("POST", "/v1/login", "{\"mobile\":\"+8613900000001\",\"verify_code\":\"" + server.verificationCode("+8613900000001") + "\"}", null);

        SignInActivity signIn = openSignIn();
        MobileEditText mobile = signIn.findViewById(R.id.login_mobile);
        assertEquals("+1", mobile.getMobileCode());
        tap(mobile.findViewById(R.id.login_switch_mobile_code));
        Intent pick = shadowOf(signIn).getNextStartedActivityForResult().intent;
        assertEquals(SelCountryActivity.class.getName(), pick.getComponent().getClassName());

        SelCountryActivity countries = Robolectric.buildActivity(SelCountryActivity.class, pick).setup().get();
        RecyclerView hot = countries.findViewById(R.id.hotCountryListRv);
        waitUntil("hot codes shown", () -> hot.getAdapter().getItemCount() > 0);
        hot.measure(0, 0);
        hot.layout(0, 0, 1080, 1000);
        assertEquals("+86", ((TextView) hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.countryCode)).getText().toString());
        tap(hot.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(countries.isFinishing());

        shadowOf(signIn).receiveResult(pick, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+86", mobile.getMobileCode());
    }

    @Test
    public void callingCodeIsDetectedAtStartFromTheSimElseFromTheNumber() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("de");
        Robolectric.buildActivity(FirstActivity.class).setup();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(GetCountryCodeService.JOB_ID);
        assertNotNull("the start queued no country lookup", job);
        assertEquals(GetCountryCodeService.class.getName(), job.getService().getClassName());

        runCountryLookup();
        assertEquals("de", PrefsUtils.getDefaultString(app, "COUNTRY_CODE"));

        // no SIM: the signed-in number's country
        shadowOf(telephony).setSimCountryIso("");
        AppPreferences.getInstance().setNowUserMobilePhone("+8613900000002");
        runCountryLookup();
        assertEquals("CN", PrefsUtils.getDefaultString(app, "COUNTRY_CODE"));
    }

    /** Runs the queued lookup as the job scheduler would hand it to the service. */
    private void runCountryLookup() throws Exception {
        GetCountryCodeService service = Robolectric.buildService(GetCountryCodeService.class).create().get();
        Method work = GetCountryCodeService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
    }

    @Test
    public void newUserCompletesTheProfileWithAnUploadedAvatar() throws Exception {
        Account account = signIn("13900000003");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started(ProfileActivity.class)).setup().get();

        ((EditText) profile.findViewById(R.id.login_name_edit)).setText("Ada");
        tap(profile.findViewById(R.id.login_profile_nickname_next));
        View girl = profile.findViewById(R.id.login_profile_sex_girl);
        waitUntil("sex page", () -> ((androidx.viewpager.widget.ViewPager) profile.findViewById(R.id.login_profile_car_container)).getCurrentItem() == 1);
        tap(girl);
        tap(profile.findViewById(R.id.login_profile_sex_next));

        tap(profile.findViewById(R.id.login_profile_avatar_container));
        assertNotNull("the album opened", shadowOf(profile).getNextStartedActivityForResult());
        // the album, crop and editor hand back the edited photo
        File photo = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).callOnActivityResult(0x01, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        View sure = profile.findViewById(R.id.login_profile_sure_login);
        assertTrue(sure.isEnabled());
        tap(sure);

        started(MainActivity.class);
        JsonObject me = call("GET", "/v1/user/profile", null, account.getToken()).getAsJsonObject("data");
        assertEquals("Ada", me.get("nick_name").getAsString());
        assertEquals(2, me.get("gender").getAsInt());
        try (Response avatar = new OkHttpClient().newCall(new Request.Builder()
                .url(server.apiUrl() + "/blob/" + me.get("avatar").getAsString()).build()).execute()) {
            assertEquals(200, avatar.code());
            assertEquals(photo.length(), avatar.body().bytes().length);
        }
    }

    @Test
    public void blankNicknameCannotGoOn() throws Exception {
        RouteNavigator.openProfile("", "", 0);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started(ProfileActivity.class)).setup().get();
        ((EditText) profile.findViewById(R.id.login_name_edit)).setText("   ");
        assertFalse(profile.findViewById(R.id.login_profile_nickname_next).isEnabled());
        ((EditText) profile.findViewById(R.id.login_name_edit)).setText("Bo");
        assertTrue(profile.findViewById(R.id.login_profile_nickname_next).isEnabled());
    }

    private MobileContactPermissionActivity openContactsPermission(String number) throws Exception {
        signIn(number);
        // as "add friends" opens it without the permission (AddFriendActivity)
        RouteNavigator.openMobileContactPermission("AddFriendActivity");
        Intent intent = started(MobileContactPermissionActivity.class);
        return Robolectric.buildActivity(MobileContactPermissionActivity.class, intent).setup().get();
    }

    @Test
    public void allowingContactsOpensThePhoneContacts() throws Exception {
        MobileContactPermissionActivity permission = openContactsPermission("13900000004");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(permission.findViewById(R.id.permission_syn_mobile_contact));
        started(MobileContactActivity.class);
    }

    @Test
    public void refusedContactsPermissionPointsToTheSettings() throws Exception {
        MobileContactPermissionActivity permission = openContactsPermission("13900000009");
        tap(permission.findViewById(R.id.permission_syn_mobile_contact));
        ((RxPermissions.RequestFragment) permission.getFragmentManager().findFragmentByTag("RxPermissions"))
                .onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.login_syn_not_permission), content.getText().toString());
        assertFalse(permission.isFinishing());
    }

    /** The contacts notice's "Privacy Policy" opens the policy in the app's browser. */
    @Test
    public void theContactsNoticeOpensThePrivacyPolicy() throws Exception {
        MobileContactPermissionActivity permission = openContactsPermission("13900000011");
        TextView notice = permission.findViewById(R.id.permission_jump_to_secret);
        android.text.Spanned text = (android.text.Spanned) notice.getText();
        int at = text.toString().indexOf(permission.getString(R.string.protocol_tag_part2));
        text.getSpans(at, at, android.text.style.ClickableSpan.class)[0].onClick(notice);
        assertTrue(started(BrowserActivity.class).getStringExtra("URL").contains("privacyagreement"));
    }

    /** Scans a code with the app's scanner and runs the PC sign-in service it starts. */
    private void scan(String code) throws Exception {
        RouteNavigator.openCaptureQRCode();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started(CaptureActivity.class)).setup().get();
        capture.onDecodeSuccess(new Result(code, null, null, BarcodeFormat.QR_CODE));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(PcLoginService.class, started(PcLoginService.class)).create().startCommand(0, 1);
    }

    @Test
    public void scannedPcCodeIsApprovedThenThePcIsSignedOut() throws Exception {
        signIn("13900000005");
        scan(server.issueQrCode(3));
        SecondaryPcActivity confirm = Robolectric.buildActivity(SecondaryPcActivity.class, started(SecondaryPcActivity.class)).setup().get();
        tap(confirm.findViewById(R.id.multi_function_tv));
        assertTrue(started(MainActivity.class).getBooleanExtra("isFromPcLogin", false));

        RouteNavigator.openSecondaryPc(true, "");
        SecondaryPcActivity signedIn = Robolectric.buildActivity(SecondaryPcActivity.class, started(SecondaryPcActivity.class)).setup().get();
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.send_file_ll).getVisibility());
        tap(signedIn.findViewById(R.id.multi_function_tv));
        waitUntil("signed out", signedIn::isFinishing);
        assertEquals(app.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownQrCodeIsToldToBeRescanned() throws Exception {
        signIn("13900000006");
        scan("qr-expired");
        waitUntil("told", () -> app.getString(R.string.qrcode_invalid_please_rescan).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Another app asks this one to sign it in; returns the authorisation page's bridge. */
    private SDKBusinessJSBridge openSdkSignIn(ActivityController<SyraliaLoginActivity>[] sdk, String number) throws Exception {
        signIn(number);
        Intent intent = new Intent().setClassName(app.getPackageName(), SyraliaLoginActivity.class.getName())
                .putExtra("SDK_EXTRA_CLIENT_ID", "demo-app").putExtra("SDK_EXTRA_LANGUAGE", "en")
                .putExtra("SDK_EXTRA_STATE", "s1");
        sdk[0] = Robolectric.buildActivity(SyraliaLoginActivity.class, intent).setup();
        Intent page = started(BrowserActivity.class);
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").startsWith(server.apiUrl() + "/openapi/authorize?client_id=demo-app"));
        sdk[0].pause().stop();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        return (SDKBusinessJSBridge) shadowOf((WebView) browser.findViewById(R.id.webView)).getJavascriptInterface("SDKBusinessJSBridge");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void otherAppGetsAnAccessCodeWhenTheUserAllows() throws Exception {
        ActivityController<SyraliaLoginActivity>[] sdk = new ActivityController[1];
        SDKBusinessJSBridge bridge = openSdkSignIn(sdk, "13900000007");
        // the page's "allow": the operate token from the app, traded for a code (on the page's thread)
        String[] code = new String[1];
        Thread page = new Thread(() -> {
            String token = bridge.getOperateToken();
            try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.apiUrl()
                    + "/openapi/code?client_id=demo-app&operate_token=" + token).build()).execute()) {
                code[0] = r.body().string();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            bridge.authorizeSuccess(code[0]);
        });
        page.start();
        page.join();
        sdk[0].restart().resume();
        assertEquals(20201, shadowOf(sdk[0].get()).getResultCode());
        assertEquals(code[0], shadowOf(sdk[0].get()).getResultIntent().getStringExtra("SDK_EXTRA_ACCESS_CODE"));
        assertTrue(code[0].startsWith("ac-demo-app-"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void otherAppIsToldWhenTheUserDenies() throws Exception {
        ActivityController<SyraliaLoginActivity>[] sdk = new ActivityController[1];
        openSdkSignIn(sdk, "13900000010").authorizeFailed("access_denied");
        sdk[0].restart().resume();
        assertEquals(20203, shadowOf(sdk[0].get()).getResultCode());
        assertEquals("access_denied", shadowOf(sdk[0].get()).getResultIntent().getStringExtra("SDK_EXTRA_ERROR_MSG"));
    }

    @Test
    public void pushTokensAreRegisteredAfterSignInAndOnRefresh() throws Exception {
        AppPreferences.getInstance().setFcmToken("fcm-1");
        PrefsUtils.putDefaultString(app, "huawei", "hw-1");
        Account account = signIn("13900000008");
        Robolectric.buildService(ReportPushTokenService.class, started(ReportPushTokenService.class)).create().startCommand(0, 1);
        waitUntil("tokens registered", () -> server.pushTokens(account.getUserId()).size() == 2);
        Map<String, String> tokens = server.pushTokens(account.getUserId());
        assertEquals("fcm-1", tokens.get("fcm"));
        assertEquals("hw-1", tokens.get("huawei"));

        Robolectric.buildService(FCMPushService.class).create().get().onNewToken("fcm-2");
        waitUntil("refreshed token registered", () -> "fcm-2".equals(server.pushTokens(account.getUserId()).get("fcm")));
        assertEquals("fcm-2", AppPreferences.getInstance().getFcmToken());
    }
}
