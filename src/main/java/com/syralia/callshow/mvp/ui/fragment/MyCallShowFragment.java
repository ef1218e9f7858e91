package com.syralia.callshow.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.storage.ImageLoader;
import com.syralia.callshow.R;
import com.syralia.callshow.helper.CallShowHelper;
import com.syralia.callshow.mvp.ui.activity.CallShowPreviewActivity;
import com.syralia.callshow.mvp.ui.activity.LookUpContactActivity;
import com.syralia.database.bean.CallShow;

/**
 * "Mine" tab: the call shows already applied on this device; tap to preview one, or open the
 * contacts it applies to.
 */
public class MyCallShowFragment extends BaseFragment {

    private BaseQuickAdapter<CallShow, BaseViewHolder> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.call_show_fragment_mine;
    }

    @Override
    public String computeTitle() {
        return null;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new BaseQuickAdapter<CallShow, BaseViewHolder>(R.layout.call_show_item_mine) {
            @Override
            protected void convert(BaseViewHolder helper, CallShow item) {
                ImageLoader.loadCenterCropImage(mContext, item.getImgUrl(), R.drawable.ic_show_page_big_bg, helper.getView(R.id.cover_iv));
                helper.setGone(R.id.look_up_contact_tv, item.getRelativeFriends() != null && !item.getRelativeFriends().isEmpty());
                helper.addOnClickListener(R.id.look_up_contact_tv);
            }
        };
        adapter.setOnItemClickListener((a, view, position) ->
                CallShowPreviewActivity.startPreview(activity, adapter.getItem(position)));
        adapter.setOnItemChildClickListener((a, view, position) ->
                LookUpContactActivity.startLookUp(activity, adapter.getItem(position)));
        RecyclerView mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume2() {
        adapter.setNewData(CallShowHelper.getInstance().getCallShowHistory());
    }

    @Override
    public void onDestroy2() {
    }
}
