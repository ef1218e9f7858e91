/*
 * Country search screen built on the generic in-search base. It supplies the list, the fields to
 * match, the text for each field and what a tap returns. Countries come from CountryManager and
 * are stored in the base's dataList when the load callback fires. Tapping a result sets RESULT_OK
 * with the country name and a plus-prefixed code and then finishes; SelCountryActivity passes that
 * intent on to its own caller.
 */
package com.syralia.login.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.bean.Country;
import com.syralia.base.mvp.ui.activity.BaseInSearchActivity;
import com.syralia.base.storage.CountryManager;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.util.EmptyViews;
import com.syralia.database.bean.SearchKey;
import com.syralia.login.R;
import com.syralia.login.mvp.ui.adapter.CountryListAdapter;

import java.util.List;

public class SearchCountryActivity extends BaseInSearchActivity<Country> {

    private void initSearchHint() {
        // Replaces the no-result view with a plain text message on white, with its compound icons
        // removed.
        TextView emptyView = (TextView) EmptyViews.createEmptyView(this);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        emptyView.setText(R.string.login_search_not_hint);
        emptyView.setBackgroundResource(R.color.white);
        setNoResultView(emptyView);
    }

    @Override
    protected int getTitleRes() {
        return R.string.search_country_hint;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The empty view is set up before the base initView runs.
        setNoInputBackground(R.color.base_transparent_half);
        initSearchHint();
        // The empty view is set up before the base initView runs.
        super.initView(savedInstanceState);
        // Replaces dataList with the loaded countries when the callback fires.
        CountryManager.getInstance(true).loadCountries(countries -> dataList = countries);
    }

    @Override
    public BaseQuickAdapter<Country, ? extends BaseViewHolder> createAdapter() {
        CountryListAdapter adapter = new CountryListAdapter();
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            List<Country> countryList = adapter.getData();
            // With an empty list no result is set, so the screen finishes with the default
            // cancelled result, which SelCountryActivity ignores.
            if (countryList.size() > 0) {
                String countryName = countryList.get(position).name;
                // Code 44 becomes "+44", the same form getSearchText uses for the number field.
                String countryCode = "+" + countryList.get(position).code;
                Intent intent = new Intent();
                intent.putExtra("countryName", countryName);
                intent.putExtra("countryNumber", countryCode);
                setResult(RESULT_OK, intent);
            }
            finish();
        });
        return adapter;
    }

    @Override
    protected Pair<String[], String[]> getSearchKeys() {
        String phoneKey = "number";
        // Under a CN locale the first array also holds name; elsewhere it is empty. Both cases put
        // name and number in the second array.
        if ("CN".equalsIgnoreCase(LocaleManager.getCurrentLocale().getCountry())) {
            return new Pair<>(new String[]{ "name" }, new String[]{ "name", phoneKey });
        }
        return new Pair<>(new String[0], new String[]{ "name", phoneKey });
    }

    @Override
    protected void onSearchKeyResolved(SearchKey key) {
        ((CountryListAdapter) adapter).setFilterKeyword(key.matchRexKeys);
    }

    @Override
    protected String getSearchText(Country target, String field) {
        // The number field is matched against the code with a plus sign; any other field has no
        // text and returns null.
        if ("name".equals(field)) {
            return target.name;
        } else if ("number".equals(field)) {
            return "+" + target.code;
        }
        return null;
    }

    @Override
    protected boolean shouldSearch() {
        return true;
    }
}
