/*
 * Country picker that hosts CountrySelectFragment and a search entry, and returns the chosen
 * country to the activity that started it. A choice comes either from finishWithCountry or from
 * SearchCountryActivity, whose RESULT_OK intent is passed through unchanged. Both carry
 * countryName and countryNumber with a plus-prefixed code.
 */
package com.syralia.login.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.bean.Country;
import com.syralia.base.mvp.ui.activity.BaseWithSearchActivity;
import com.syralia.login.R;
import com.syralia.login.country.select.CountrySelectFragment;

/**
 * 国家选择
 */
@Route(path = "/Login/SelCountryActivity")
public class SelCountryActivity extends BaseWithSearchActivity {

    /**
     * Only this request code, together with RESULT_OK, closes this screen from a search result.
     */
    private static final int REQUEST_SEARCH_COUNTRY = 2259;

    /**
     * The caller gets the chosen country in onActivityResult under its own requestCode.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, SelCountryActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getTitleResId() {
        return R.string.login_title_input_country;
    }

    @Override
    protected void startSearchTransition(boolean transitionNeeded, ActivityOptionsCompat optionsCompat) {
        // Opens the search screen with the supplied transition options, expecting a result under
        // REQUEST_SEARCH_COUNTRY.
        Intent intent = new Intent(this, SearchCountryActivity.class);
        startActivityForResult(intent, REQUEST_SEARCH_COUNTRY, optionsCompat.toBundle());
    }

    public void finishWithCountry(Country country) {
        Intent intent = new Intent();
        intent.putExtra("countryName", country.name);
        // Uses the same extras as SearchCountryActivity, so callers read either source the same
        // way; code 44 becomes "+44".
        intent.putExtra("countryNumber", "+" + country.code);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // After the base setup, the fragment replaces whatever is in content_wrap.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_wrap, new CountrySelectFragment()).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search leaves this screen open for another choice.
        if (REQUEST_SEARCH_COUNTRY == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
