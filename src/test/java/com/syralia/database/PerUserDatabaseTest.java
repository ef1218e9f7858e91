package com.syralia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.syralia.base.storage.AccountState;
import com.syralia.database.bean.Account;
import com.syralia.database.dao.DaoMaster;
import com.syralia.database.utils.DatabasePrefs;
import com.syralia.login.R;
import com.syralia.login.components.MobileEditText;
import com.syralia.login.mvp.ui.activity.SignInActivity;
import com.syralia.network.api.ApiClient;
import com.syralia.testing.LocalServerScreens;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Signing in opens the user's own database file; one left by an earlier version of the app
 * (schema 38) is upgraded on the way, its messages kept and the pending data upgrades run.
 */
public class PerUserDatabaseTest extends LocalServerScreens {

    @Before
    public void callBackOnTheMainThread() {
        // Retrofit hands its callbacks to the main thread on Android (not on the JVM): so here too
        Handler main = new Handler(Looper.getMainLooper());
        ApiClient.INSTANCE.setRetrofit(ApiClient.INSTANCE.getRetrofit().newBuilder().callbackExecutor(main::post).build());
    }

    /** The database an earlier app version left for this user: schema 38, a chat message and a retired notice type. */
    private void leaveOldDatabase(String userId) {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(userId + "_syralia.db"), null);
        DaoMaster.createAllTables(new StandardDatabase(old), false);
        old.execSQL("DROP TABLE SKIN");
        old.execSQL("INSERT INTO USER_MESSAGE (SEQ, TYPE, FROM_USER_ID, TO_USER_ID, FROM_USER_TYPE, FROM_USER_RELATION,"
                + " TIMESTAMP, FROM_DEVICE_TYPE, TO_DEVICE_TYPE, STATUS, UUID, CONTENT) VALUES"
                + " (1, 1, 'bob', ?, 0, 0, 1, 0, 0, 0, 'kept', 'see you'), (2, 10060, 'bob', ?, 0, 0, 2, 0, 0, 0, 'retired', '')",
                new Object[]{userId, userId});
        old.setVersion(38);
        old.close();
    }

    @Test
    public void signInOpensTheUsersOwnDatabaseUpgradedFromAnEarlierVersion() throws Exception {
        String mobile = "+8613600000001";
        call("PUT", "/v1/vcode/create/" + mobile, "{}", null);
        String userId = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}", null).getAsJsonObject("data").get("user_id").getAsString();
        leaveOldDatabase(userId);

        // signs in on the sign-in screen with the texted code
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, new Intent(app, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_OPEN_TYPE, SignInActivity.OPEN_TYPE_LOGIN)).setup().get();
        MobileEditText number = signIn.findViewById(R.id.login_mobile);
        number.setMobileCode("+86");
        ((EditText) number.findViewById(R.id.login_mobile_edit)).setText("13600000001");
        signIn.findViewById(R.id.login_get_code_button).performClick();
        waitUntil("code input shown", () -> signIn.findViewById(R.id.login_input_code_layout).getVisibility() == View.VISIBLE);
        ((EditText) signIn.findViewById(R.id.login_code_view).findViewById(R.id.item_edittext)).setText(server.verificationCode(mobile));
        waitUntil("signed in", () -> {
            Account account = AccountState.getAccount();
            return account != null && account.getToken() != null && userId.equals(account.getUserId());
        });

        assertEquals(userId + "_syralia.db", DatabasePrefs.getCurrentDbName(app));
        assertNotNull(DatabaseManager.getProfileDao().findByUuidAndSender("kept", "bob"));
        assertNull(DatabaseManager.getProfileDao().findByUuidAndSender("retired", "bob"));
        assertEquals(0, DatabaseManager.getInstance().getDaoSession().getUpgradeTableDao().count());
        assertEquals(0, DatabaseManager.getInstance().getDaoSession().getSkinDao().count());
    }
}
