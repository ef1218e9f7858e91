package com.syralia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.network.RequestException;
import com.syralia.base.storage.AccountState;
import com.syralia.database.bean.Account;
import com.syralia.login.components.MobileEditText;
import com.syralia.login.components.MobileEditText2;
import com.syralia.login.mvp.ui.activity.SendCodeActivity;
import com.syralia.login.mvp.ui.activity.SettingPasswordActivity;
import com.syralia.login.mvp.ui.activity.SignInActivity;
import com.syralia.login.mvp.ui.activity.SingOutActivity;
import com.syralia.login.mvp.ui.activity.TokenInvalidDialogActivity;
import com.syralia.testing.LocalServerScreens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in against the local server through the sign-in screens (code, password,
 * Facebook hand-over, welcome back, forgotten password, session ended), with
 * the request fields encrypted as the screens send them. The app is its base Application (the
 * messager module that extends it is not in this build).
 */
@Config(application = BaseApplication.class)
public class LoginJobsTest extends LocalServerScreens {

    /** A tap, then the main loop runs (a tap is ignored until the previous one's frame has passed). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SignInActivity openSignIn() {
        Intent intent = new Intent(app, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_OPEN_TYPE, SignInActivity.OPEN_TYPE_LOGIN);
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    /** Types the number and taps "get code"; returns the code the server sent by SMS. */
    private static String requestCode(SignInActivity activity, String number) throws Exception {
        MobileEditText mobile = activity.findViewById(R.id.login_mobile);
        mobile.setMobileCode("+86");
        ((EditText) mobile.findViewById(R.id.login_mobile_edit)).setText(number);
        tap(activity.findViewById(R.id.login_get_code_button));
        waitUntil("code sent", () -> server.verificationCode("+86" + number) != null);
        waitUntil("code input shown", () -> activity.findViewById(R.id.login_input_code_layout).getVisibility() == View.VISIBLE);
        return server.verificationCode("+86" + number);
    }

    private static void typeCode(SignInActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.login_code_view).findViewById(R.id.item_edittext)).setText(code);
    }

    private static void signInWithPassword(SignInActivity activity, String number, String password) {
        tap(activity.findViewById(R.id.login_pwd_login_button));
        MobileEditText2 mobile = activity.findViewById(R.id.login_mobile_2);
        mobile.setMobileCode("+86");
        ((EditText) mobile.findViewById(R.id.login_mobile_edit)).setText(number);
        ((EditText) activity.findViewById(R.id.et_login_password).findViewById(R.id.login_password_edit)).setText(password);
        tap(activity.findViewById(R.id.login_button));
    }

    /** Whether the account now signed in on the device is this number's (not an earlier test's). */
    private static boolean signedIn(String number) {
        Account account = AccountState.getAccount();
        return account != null && account.getToken() != null && ("+86" + number).equals(account.getMobile());
    }

    @Test
    public void newNumberSignsUpByCodeAndKeepsItsToken() throws Exception {
        SignInActivity activity = openSignIn();
        String code = requestCode(activity, "13800000001");
        typeCode(activity, code);
        waitUntil("signed in", () -> signedIn("13800000001"));

        Account account = AccountState.getAccount();
        // the server read the encrypted device description: its id comes back as the account's device
        assertEquals(Build.SERIAL, account.getDeviceId());
        assertEquals("+8613800000001", account.getMobile());
        JsonObject profile = call("GET", "/v1/user/profile", null, account.getToken());
        assertEquals(0, profile.get("code").getAsInt());
        assertEquals(account.getUserId(), profile.getAsJsonObject("data").get("user_id").getAsString());
    }

    @Test
    public void wrongCodeIsRefusedAndNobodySignsIn() throws Exception {
        SignInActivity activity = openSignIn();
        String code = requestCode(activity, "13800000002");
        typeCode(activity, code.equals("000000") ? "111111" : "000000");
        waitUntil("told", () -> ShadowToast.getLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(activity.getString(RequestException.getMessageRes(31001))));

        assertEquals(activity.getString(RequestException.getMessageRes(31001)), ShadowToast.getTextOfLatestToast());
        assertFalse(signedIn("13800000002"));
        assertEquals("", ((TextView) activity.findViewById(R.id.login_code_view).findViewById(R.id.item_edittext)).getText().toString());
    }

    @Test
    public void passwordSignsInAndAWrongOneIsRefused() throws Exception {
        // an account that has set its password (through the server, as the settings screen would)
        String number = "13800000003";
        call("PUT", "/v1/vcode/create/+86" + number, "{}", null);
        JsonObject login = call("POST", "/v1/login",
                "{\"mobile\":\"+86" + number + "\",\"verify_code\":\"" + server.verificationCode("+86" + number) + "\"}", null);
        String token = login.getAsJsonObject("data").get("token").getAsString();
        assertEquals(0, call("PUT", "/v1/user/password", "{\"password\":\"secret-42\"}", token).get("code").getAsInt());

        SignInActivity activity = openSignIn();
        signInWithPassword(activity, number, "wrong-one");
        waitUntil("told", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(RequestException.getMessageRes(41002)), ShadowToast.getTextOfLatestToast());
        assertFalse(signedIn(number));

        signInWithPassword(activity, number, "secret-42");
        waitUntil("signed in", () -> signedIn(number));
        assertEquals(login.getAsJsonObject("data").get("user_id").getAsString(), AccountState.getAccount().getUserId());
    }

    @Test
    public void backFromPasswordSignInShowsTheNumberStepAlone() {
        SignInActivity activity = openSignIn();
        tap(activity.findViewById(R.id.login_pwd_login_button));
        tap(activity.findViewById(R.id.login_password_back_button));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_input_mobile_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_password_sign_in_layout).getVisibility());
    }

    @Test
    public void knownNumberIsWelcomedBackAndSignsInByCode() throws Exception {
        SignInActivity first = openSignIn();
        typeCode(first, requestCode(first, "13800000004"));
        waitUntil("signed in", () -> signedIn("13800000004"));
        String userId = AccountState.getAccount().getUserId();

        String oldToken = AccountState.getAccount().getToken();

        SingOutActivity activity = Robolectric.buildActivity(SingOutActivity.class).setup().get();
        String masked = ((TextView) activity.findViewById(R.id.login_sing_out_name_or_phone)).getText().toString();
        assertEquals("86138****0004", masked);

        tap(activity.findViewById(R.id.login_sing_out_get_code));
        waitUntil("code sent", () -> server.verificationCode("+8613800000004") != null);
        ((EditText) activity.findViewById(R.id.login_sing_out_input_code).findViewById(R.id.item_edittext))
                .setText(server.verificationCode("+8613800000004"));
        waitUntil("new token", () -> !oldToken.equals(AccountState.getAccount().getToken()));
        assertEquals(userId, AccountState.getAccount().getUserId());
        assertFalse(oldToken.equals(AccountState.getAccount().getToken()));
    }

    @Test
    public void forgottenPasswordIsResetThroughTheSmsCode() throws Exception {
        String number = "13800000005";
        call("PUT", "/v1/vcode/create/+86" + number, "{}", null);
        String token = call("POST", "/v1/login", "{\"mobile\":\"+86" + number + "\",\"verify_code\":\""
                + server.verificationCode("+86" + number) + "\"}", null).getAsJsonObject("data").get("token").getAsString();
        call("PUT", "/v1/user/password", "{\"password\":\"old-secret\"}", token);

        Intent intent = new Intent(app, SendCodeActivity.class)
                .putExtra(SendCodeActivity.EXTRA_OPEN_TYPE, SendCodeActivity.OPEN_TYPE_FIND_PASSWORD);
        SendCodeActivity sendCode = Robolectric.buildActivity(SendCodeActivity.class, intent).setup().get();
        MobileEditText2 mobile = sendCode.findViewById(R.id.login_send_code_mobile_edit_text);
        mobile.setMobileCode("+86");
        ((EditText) mobile.findViewById(R.id.login_mobile_edit)).setText(number);
        tap(sendCode.findViewById(R.id.login_send_code_get_code));
        waitUntil("code sent", () -> server.verificationCode("+86" + number) != null);
        ((EditText) sendCode.findViewById(R.id.login_code_input).findViewById(R.id.item_edittext))
                .setText(server.verificationCode("+86" + number));
        Intent[] next = new Intent[1];
        waitUntil("next screen", () -> (next[0] = shadowOf(sendCode).getNextStartedActivity()) != null);
        assertEquals(SettingPasswordActivity.class.getName(), next[0].getComponent().getClassName());

        SettingPasswordActivity setting = Robolectric.buildActivity(SettingPasswordActivity.class, next[0]).setup().get();
        ((EditText) setting.findViewById(R.id.login_setting_password_edit_text).findViewById(R.id.login_password_edit)).setText("new-secret");
        tap(setting.findViewById(R.id.login_setting_password_done));
        waitUntil("password set", setting::isFinishing);

        String signIn = "{\"mobile\":\"+86" + number + "\",\"password\":\"%s\"}";
        assertEquals(0, call("POST", "/v1/login", String.format(signIn, "new-secret"), null).get("code").getAsInt());
        assertEquals(41002, call("POST", "/v1/login", String.format(signIn, "old-secret"), null).get("code").getAsInt());
    }

    @Test
    public void facebookButtonHandsOverToTheFacebookSdk() {
        SignInActivity activity = openSignIn();
        tap(activity.findViewById(R.id.login_facebook_button));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", started.getComponent().getClassName());
    }

    @Test
    public void signedInElsewhereShowsTheNameAndReturnsToLogin() {
        Intent intent = new Intent(app, TokenInvalidDialogActivity.class)
                .putExtra("TYPE", 2).putExtra("NAME", "Pixel").putExtra("FROM", "X").putExtra("ERROR_CODE", 401);
        TokenInvalidDialogActivity activity = Robolectric.buildActivity(TokenInvalidDialogActivity.class, intent).setup().get();
        String text = ((TextView) activity.findViewById(R.id.tip_content)).getText().toString();
        assertTrue(text, text.contains("(Pixel)") && text.endsWith("(X401)"));

        tap(activity.findViewById(R.id.tip_sure));
        assertTrue(activity.isFinishing());
    }
}
