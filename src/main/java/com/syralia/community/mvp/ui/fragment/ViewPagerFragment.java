package com.syralia.community.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.comp.base.g.a.a.Mvp;

/**
 * Base of the community pages: a content view with an optional toolbar on top. Subclasses give
 * the layout, turn the toolbar on and add their content in onCreateContentView.
 */
public abstract class ViewPagerFragment extends BaseFragment<Mvp.Presenter> {

    protected ToolbarHelper toolbarHelper;
    private boolean contentCreated;

    @Override
    public String computeTitle() {
        return "";
    }

    public boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Runs once, after the root view is attached to this fragment; toolbarHelper is set here when
     * the toolbar is enabled.
     */
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isToolbarEnabled()) {
            toolbarHelper = new ToolbarHelper.Builder().build(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!contentCreated) {
            contentCreated = true;
            onCreateContentView(getLayoutInflater(), (ViewGroup) view.getParent(), savedInstanceState);
        }
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void onDestroy2() {
    }
}
