/*
 * Entry screen for an outside app's SDK login. It copies the caller's intent extras into the
 * shared UserInfo singleton, then runs OpenApiAuthorizer if a valid token is stored, or opens
 * SignInActivity if not. When the user returns, onResume reads the outcome from UserInfo and hands
 * it back with setResult.
 */
package com.syralia.login.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syralia.base.account.UserInfo;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.AccountState;
import com.syralia.comp.base.g.a.a.Mvp.Presenter;
import com.syralia.login.R;
import com.syralia.login.mvp.ui.activity.SignInActivity;
import com.syralia.login.openapi.OpenApiAuthorizer;

public class SyraliaLoginActivity extends BaseActivity {

    /**
     * Marks the resume that follows initView, so that only resumes after returning from the
     * authorizer or sign-in screen report a result.
     */
    private boolean firstResume = true;

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_syralia_login;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        boolean hasToken = AccountState.hasValidToken();

        String clientId = getIntent().getStringExtra("SDK_EXTRA_CLIENT_ID");
        String language = getIntent().getStringExtra("SDK_EXTRA_LANGUAGE");
        String countryCode = getIntent().getStringExtra("SDK_EXTRA_COUNTRY_CODE");
        String state = getIntent().getStringExtra("SDK_EXTRA_STATE");

        // The extras go into UserInfo fields exactly as named here, and the avatar URL is cleared
        // so a stale value is not read as an access code in onResume.
        UserInfo.getInstance().setAvatarUrl(null);
        UserInfo.getInstance().setUserId(clientId);
        UserInfo.getInstance().setNickname(language);
        UserInfo.getInstance().setPhone(countryCode);
        UserInfo.getInstance().setAccount(state);
        UserInfo.getInstance().setAge(2);

        if (hasToken) {
            // A nonzero status finishes at once; with status 0 the activity stays open and
            // onResume reports later.
            new OpenApiAuthorizer(this, this).authorize(status -> {
                if (status != 0) {
                    finish();
                }
            });
        } else {
            SignInActivity.startFromSdk(this);
        }
    }

    public void onBaseEvent(Presenter p) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            // The avatar URL slot carries the access code and the token slot an error message. A
            // code wins if both are set; if neither is, the activity finishes without calling
            // setResult.
            String code = UserInfo.getInstance().getAvatarUrl();
            String token = UserInfo.getInstance().getToken();
            if (!TextUtils.isEmpty(code)) {
                Intent intent = new Intent();
                intent.putExtra("SDK_EXTRA_ACCESS_CODE", code);
                setResult(20201, intent);
            } else if (!TextUtils.isEmpty(token)) {
                Intent intent = new Intent();
                intent.putExtra("SDK_EXTRA_ERROR_MSG", token);
                setResult(20203, intent);
            }
            finish();
        }

    }
}
