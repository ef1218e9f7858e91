/*
 * Search-enabled base activity that fills its content area with a single fragment supplied by a
 * subclass, and shows a horizontal strip of avatars for search results. initView must run before
 * updateSearchList, because only initView creates the strip helper.
 */
package com.syralia.contact.mvp.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.syralia.base.mvp.ui.activity.BaseWithSearchActivity;
import com.syralia.contact.R;
import com.syralia.contact.helper.AvatarStripView;

import java.util.ArrayList;

public abstract class BaseWithSearchFragmentActivity extends BaseWithSearchActivity {

    /**
     * Null until initView runs, so updateSearchList must not be called earlier.
     */
    protected AvatarStripView searchHelper;

    public void updateSearchList(ArrayList<String> avatars) {
        searchHelper.showAvatars(avatars);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // replace swaps out any fragment already in content_wrap, and hasReturn is passed through
        // from the base class to the subclass's factory.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_wrap, createContentFragment(hasReturn))
                .commit();
        searchHelper = new AvatarStripView(this, avatarLl, scrollViewHs);
    }

    protected abstract Fragment createContentFragment(boolean hasReturn);

}
