/*
 * Finds the device location, then loads nearby match candidates for the recommend activity.
 * startLocating shows a loading dialog and asks LocationHelper for a fix; loadRecommendations runs
 * once, for the first valid coordinate. If permission is denied twice, loading goes ahead without
 * a fix, using the stored coordinates, which are 0 on first use. loadRecommendations hides the
 * dialog on each outcome, and reports failure when offline or when the request throws.
 */
package com.syralia.community.presenter;

import android.app.Activity;
import android.content.Context;

import com.syralia.base.BaseApplication;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.util.NetworkUtils;
import com.syralia.community.api.MatchApi;
import com.syralia.community.mvp.ui.activity.RecommendMatchMateActivity;
import com.syralia.comp.base.g.a.a.MvpContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * {@link com.syralia.community.mvp.ui.activity.RecommendMatchMateActivity} presenter
 *
 */
public class RecommendMatchMatePresenter extends MvpContract.BasePresenter2<MatchApi, RecommendMatchMateActivity> {
    private RxLifeCycleProvider lifecycleProvider;
    private Context context;
    private double latitude, longitude;
    /**
     * Counts permission denials for the current startLocating call.
     */
    int locationCallbacks = 0;
    private boolean locationReady = false;

    public RecommendMatchMatePresenter(RecommendMatchMateActivity view){
        super(new MatchApi(), view);
        this.lifecycleProvider = view;
    }


    public void startLocating(Activity activity) {
        view.showLoadingDialog();
        // The denial counter and locationReady reset here, so each call to startLocating loads for
        // its first valid coordinate.
        locationCallbacks = 0;
        locationReady = false;
        LocationHelper.locate(activity, new LocationHelper.DetailedLocationCallback() {
            @Override
            public void onResult(boolean cn) {
                // LocationHelper hands a DetailedLocationCallback the result with coordinates instead.
            }

            @Override
            public void onResult(boolean success, double latitude, double longitude, String city) {
                // Invalid coordinates, and any fix after the first valid one, are ignored.
                if (LocationHelper.isValidCoordinate(latitude, longitude) && !locationReady) {
                    RecommendMatchMatePresenter.this.latitude = latitude;
                    RecommendMatchMatePresenter.this.longitude = longitude;
                    loadRecommendations();
                    locationReady = true;
                }
            }

            @Override
            public void onPermissionDenied() {
                locationCallbacks++;
                // Exactly the second denial loads anyway, with the coordinates already stored;
                // later denials do nothing.
                if (locationCallbacks == 2) {
                    loadRecommendations();
                }
            }
        });
    }

    public void loadRecommendations() {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            view.hideLoadingDialog();
            view.showLoadFailed();
            return;
        }
        model.fetchNearbyMatches(latitude,longitude).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilDestroy())
        .subscribe(queryResult -> {
            view.hideLoadingDialog();
            // An unsuccessful result only hides the dialog; showLoadFailed is used only when
            // offline or when the request throws.
            if (queryResult.isSuccessNoHint()) {
                view.showMates(queryResult.getData());
            }
        },thro -> {
            view.hideLoadingDialog();
            view.showLoadFailed();
        });
    }

}
