package com.syralia.community.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.storage.AppPreferences;
import com.syralia.community.R;
import com.syralia.community.bean.ComeAcrossStranger;
import com.syralia.community.contract.ComeAcrossListContract;
import com.syralia.community.location.LocationCallback;
import com.syralia.community.location.LocationHelper;
import com.syralia.community.mvp.ui.activity.ComeAcrossStatus;
import com.syralia.community.mvp.ui.view.ComeAcrossDataSheetDialog;
import com.syralia.community.mvp.ui.view.ComeAcrossPermissionDialog;
import com.syralia.community.mvp.ui.view.ComeAcrossSheetController;
import com.syralia.community.presenter.ComeAcrossV2Presenter;

import java.util.List;

/**
 * Body of ComeAcrossActivity: people nearby. The start button locates the user and searches
 * strangers through ComeAcrossV2Presenter; results slide up in the data sheet, which asks for the
 * next page through startSearch.
 */
public class ComeAcrossV2Fragment extends BaseFragment<ComeAcrossV2Presenter>
        implements ComeAcrossListContract.ComeAcrossListView<ComeAcrossV2Presenter> {

    /** Status filter sent as "star" with every search. */
    private static final int STAR_ALL = 0;

    private ComeAcrossDataSheetDialog sheet;
    private ComeAcrossSheetController sheetController;
    private TextView statusTv;
    private View startBtn;
    private ComeAcrossStatus status;

    @Override
    public String computeTitle() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_fragment_come_across;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new ComeAcrossV2Presenter(this, this);
        statusTv = rootView.findViewById(R.id.status_tv);
        startBtn = rootView.findViewById(R.id.start_btn);
        sheet = rootView.findViewById(R.id.data_sheet);
        sheet.setFragment(this);
        sheet.initAdapter();
        sheetController = new ComeAcrossSheetController(sheet);
        startBtn.setOnClickListener(v -> {
            AppPreferences.getInstance().setComeAcrossOnboarding(true);
            locateAndSearch();
        });
        presenter.refreshStatus();
    }

    private void locateAndSearch() {
        LocationHelper.getInstance().startLocationWithCallback(activity, new LocationCallback() {
            @Override
            public void onFailure() {
                onStatusChanged(ComeAcrossStatus.NO_PERMISSION);
            }

            @Override
            public void onProviderReady() {
                // the search sends the coordinates that the app's location helper keeps
                com.syralia.base.storage.LocationHelper.locate(activity, cn -> restartSearch());
            }

            @Override
            public void onLocationChanged() {
            }
        }, true);
    }

    private void restartSearch() {
        presenter.disposeRequest();
        presenter.setOffset(null);
        sheetController.hide();
        sheet.initAdapter();
        startSearch();
    }

    /**
     * Asks for the next page of strangers (the first page after a restart).
     */
    public void startSearch() {
        presenter.setSearchEnabled(STAR_ALL, presenter.getOffset() != null);
    }

    @Override
    public void onStatusChanged(ComeAcrossStatus comeAcrossStatus) {
        status = comeAcrossStatus;
        switch (comeAcrossStatus) {
            case ON_BOARDING:
                statusTv.setText(R.string.come_across_onboarding);
                startBtn.setVisibility(View.VISIBLE);
                break;
            case IDLE:
                statusTv.setText(R.string.come_across_idle);
                startBtn.setVisibility(View.VISIBLE);
                break;
            case FLYING:
                statusTv.setText(R.string.come_across_searching);
                startBtn.setVisibility(View.GONE);
                break;
            case RESULT:
                statusTv.setText("");
                if (!sheetController.isShown()) {
                    sheetController.show();
                }
                break;
            case NO_PERMISSION:
                statusTv.setText(R.string.come_across_no_permission);
                startBtn.setVisibility(View.VISIBLE);
                ComeAcrossPermissionDialog.showDialog(activity, dialog -> {
                    dialog.dismiss();
                    locateAndSearch();
                });
                break;
            default:
                // TRY_AGAIN, TRY_AGAIN_FAILED, TRY_AGAIN_NO_DATA, MORE_STRANGERS
                sheetController.hide();
                statusTv.setText(comeAcrossStatus == ComeAcrossStatus.TRY_AGAIN_FAILED
                        ? R.string.come_across_failed : R.string.come_across_no_data);
                startBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    public ComeAcrossStatus getStatus() {
        return status;
    }

    @Override
    public void showEmptyList() {
        sheet.setStranger(null, "");
    }

    @Override
    public void setListRefreshing(boolean enable) {
        startBtn.setEnabled(enable);
    }

    @Override
    public void showStrangersWithTag(List<ComeAcrossStranger> allStrangers, String tag) {
        sheet.setStranger(allStrangers, tag);
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void onDestroy2() {
    }
}
