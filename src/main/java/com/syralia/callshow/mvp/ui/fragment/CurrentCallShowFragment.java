package com.syralia.callshow.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.callshow.R;
import com.syralia.callshow.mvp.ui.activity.CallShowPreviewActivity;
import com.syralia.callshow.mvp.ui.view.ItemCallShowView;
import com.syralia.database.bean.CallShow;

/**
 * Second tab when opened for one person: the call show that person currently has.
 */
public class CurrentCallShowFragment extends BaseFragment {

    private ItemCallShowView videoView;

    private CallShow callShow;

    public static CurrentCallShowFragment newInstance(CallShow callShow) {
        CurrentCallShowFragment fragment = new CurrentCallShowFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("CONTENT", callShow);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.call_show_fragment_current;
    }

    @Override
    public String computeTitle() {
        return null;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = rootView.findViewById(R.id.call_show_view);
        rootView.findViewById(R.id.preview_tv).setOnClickListener(v -> onPreviewClick());
        callShow = getArguments().getParcelable("CONTENT");
        if (callShow != null) {
            videoView.setCallShow(callShow);
        }
    }

    private void onPreviewClick() {
        CallShowPreviewActivity.startPreview(activity, callShow);
    }

    @Override
    public void onResume2() {
        if (callShow != null) {
            videoView.startVideo();
        }
    }

    @Override
    public void onDestroy2() {
        videoView.resetToCover();
    }
}
