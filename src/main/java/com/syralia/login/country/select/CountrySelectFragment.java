/*
 * Shows the countries with their phone codes for the user to pick from, above them a header with
 * the located current country and a hot-country list. onFixedHeadCreated builds the header and
 * requests the hot countries. onActivityCreated loads and sorts the full list, fills the side bar
 * letters, and starts locating when both location permissions are granted. A location result goes
 * through LocationResultListener to onLocationResult, and sometimes through reverse geocoding and
 * LocationCallback, before it reaches updateLocation. updateLocation stores the country fields
 * that the header click reads later.
 */
package com.syralia.login.country.select;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.syralia.base.bean.Country;
import com.syralia.base.bean.LocationGeoInfo;
import com.syralia.base.storage.CountryManager;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.mvp.ui.fragment.BaseListFragment;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.util.EmptyViews;
import com.syralia.base.view.SettingItemView;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.WorkerThreadPool;
import com.syralia.login.R;
import com.syralia.login.repository.CountryCodeRepository;
import com.syralia.login.api.LoginApiProvider;
import com.syralia.login.mvp.ui.activity.SelCountryActivity;
import com.syralia.login.mvp.ui.adapter.CountryListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手机号所属的国家区号选择界面
 *
 */
public class CountrySelectFragment extends BaseListFragment {

    /**
     * Adapter for the header's hot-country list. It is assigned in onFixedHeadCreated before
     * loadHotCountries runs, because showHotCountries writes into it.
     */
    private CountryListAdapter hotCountryAdapter;

    private SettingItemView currentCountryView;

    /**
     * The last located country. An empty countryName means none is known yet, and phoneCode keeps
     * a leading "+" that the header click strips again.
     */
    private String countryName;
    private String phoneCode;
    private String countryCode;

    /**
     * 加载热门国家
     */
    @SuppressLint("CheckResult")
    private void loadHotCountries() {
        // The request runs on the API worker pool and its result is handled on the main thread.
        // Only a non-empty result updates the list, and failures are only logged.
        LoginApiProvider.getApi()
                .getTelCodes()
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.from(WorkerThreadPool.API_REQUEST_EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (!res.isEmpty()) {
                        showHotCountries(res.get());
                    }
                }, e -> {
                    LogUtils.logError("获取热门国家失败：", e);
                });
    }

    /**
     * 开始定位
     */
    private void requestLocation() {
        LocationHelper.locate(getActivity(), new LocationResultListener(this));
    }

    /**
     * 更新定位位置
     *
     * @param info 定位信息
     */
    private void updateLocation(LocationGeoInfo info) {
        countryName = info.countryName;
        // The "+" is added here and removed again on a header click: code 86 becomes "+86" and is
        // parsed back to 86.
        phoneCode = "+" + info.countryPhoneCode;
        countryCode = info.countryCode;
        if (currentCountryView != null) {
            // The view changes are posted to the UI thread because updateLocation is reached from
            // location callbacks. The fields above are stored even when the header does not exist
            // yet.
            requireActivity().runOnUiThread(() -> {
                currentCountryView.setClickable(true);
                currentCountryView.setTitle(getString(R.string.login_country_location_lab_text) + " " + info.countryName);
                currentCountryView.setContentText(null);
            });
        }

    }

    /**
     * 展示热门国家列表
     *
     * @param codes 热门国家列表
     */
    private void showHotCountries(String[] codes) {
        List<Country> list = new ArrayList<>();
        for (String code : codes) {
            // Each code is a string such as "+44". The "+" is stripped, 44 is parsed, and
            // libphonenumber maps it to its main region, "GB". A non-numeric entry makes parseInt
            // throw.
            int countryCode = Integer.parseInt(code.replace("+", ""));
            String countryId = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countryCode);
            String countryName = CountryCodeRepository.getCountryDisplayName(countryId);
            Country country = new Country(countryId, countryName, countryCode);
            list.add(country);
        }
        this.hotCountryAdapter.setNewData(list);
    }

    public void onLocationResult(boolean inChina, double latitude, double longitude, String countryCode, String countryName) {
        LogUtils.logDebug("map location result (activity):lat: " + latitude + ", lng: " + longitude + ", code: " + countryCode
                + ", country: " + countryName);

        // A result that already has both a code and a name is used directly. Otherwise reverse
        // geocoding runs only when neither coordinate equals 361.
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(countryName)) {
            updateLocation(new LocationGeoInfo("", countryName, "", "", countryCode));
        } else if (latitude != 361 && longitude != 361) {
            // Positions in China go to the AMap geocoder and all others go to Mapbox. Both report
            // back through LocationCallback into updateLocation.
            if (inChina) {
                LocationHelper.reverseGeocodeAMap(getContext(), latitude, longitude, new LocationCallback(this));
            } else {
                LocationHelper.reverseGeocodeMapbox(getContext(), latitude, longitude, new LocationCallback(this));
            }
        }
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        CountryListAdapter adapter = new CountryListAdapter();
        adapter.enableCatalog();
        adapter.enablePlaceholder();
        // Taps are ignored on an empty list or a missing item. A pick finishes the host only when
        // it is a SelCountryActivity.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            if (adapter.getItemCount() == 0) {
                return;
            }

            Country item = adapter.getItem(position);
            if (item == null) {
                return;
            }

            if (getActivity() instanceof SelCountryActivity) {
                ((SelCountryActivity) getActivity()).finishWithCountry(item);
            }
        });
        return adapter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CountryManager.getInstance(true).loadCountries(list -> {
            // Sort letters "B", "#", "@", "A" end up as "@", "A", "B", "#". Entries with equal
            // letters compare as 0 and keep their order, because Collections.sort is stable.
            Collections.sort(list, (o1, o2) -> {
                // Forces "@" entries to the top and "#" entries to the bottom.
                if (o1.sortLetter.equals(o2.sortLetter)) {
                    return 0;
                } else if (o1.sortLetter.equals("@") || o2.sortLetter.equals("#")) {
                    return -1;
                } else if (o1.sortLetter.equals("#") || o2.sortLetter.equals("@")) {
                    return 1;
                } else {
                    return o1.sortLetter.compareTo(o2.sortLetter);
                }
            });
            // The side bar letters are rebuilt from the sorted list, one per country in list
            // order. Each sortLetter must therefore be non-empty for substring(0, 1).
            sideBarItems.clear();
            for (Country country : list) {
                sideBarItems.add(country.sortLetter.substring(0, 1));
            }

            ((CountryListAdapter) adapter).setNewData(list);
        });

        // Locating starts now only when both coarse and fine location are granted, and the header
        // is made non-clickable while it runs. Without permission the header stays clickable, so a
        // tap starts locating. currentCountryView has no null check here, so onFixedHeadCreated
        // must have set it first.
        if ((androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) && (
                androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {
            currentCountryView.setClickable(false);
            currentCountryView.setContentText(null, R.color.base_text_333333);
            requestLocation();
        } else {
            currentCountryView.setClickable(true);
        }

    }

    @Override
    protected void onFixedHeadCreated(FrameLayout container) {
        sideBarEnabled = true;

        View view = EmptyViews.inflateView(getContext(), R.layout.login_view_sel_country_header);
        currentCountryView = view.findViewById(R.id.currentCountrySiv);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height that fits
        // the content.
        currentCountryView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        currentCountryView.setTitle(getString(R.string.login_country_location_lab_text) + getString(R.string.login_country_location_unknow));
        currentCountryView.setOnClickListener(v -> {
            // With no located country, a tap disables the header and locates again. Otherwise it
            // builds a Country from the stored fields and finishes with it.
            if (TextUtils.isEmpty(countryName)) {
                currentCountryView.setClickable(false);
                requestLocation();
            } else {
                Country country = new Country(countryCode, countryName, Integer.parseInt(phoneCode.replace("+", "")));
                if (getActivity() instanceof SelCountryActivity) {
                    ((SelCountryActivity) getActivity()).finishWithCountry(country);
                }
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.hotCountryListRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        hotCountryAdapter = new CountryListAdapter();
        hotCountryAdapter.enablePlaceholder();
        hotCountryAdapter.setOnItemClickListener((adapter1, view1, position) -> {
            if (hotCountryAdapter.getItemCount() == 0) {
                return;
            }

            Country item = hotCountryAdapter.getItem(position);
            if (item == null) {
                return;
            }

            if (getActivity() instanceof SelCountryActivity) {
                ((SelCountryActivity) getActivity()).finishWithCountry(item);
            }
        });
        recyclerView.setAdapter(hotCountryAdapter);

        container.addView(view);

        // Called last so that hotCountryAdapter exists when the result arrives.
        loadHotCountries();
    }

    /**
     * Static bridge that lets LocationCallback reach the private updateLocation.
     */
    public static void setLocation(CountrySelectFragment fragment, LocationGeoInfo info) {
        fragment.updateLocation(info);
    }
}
