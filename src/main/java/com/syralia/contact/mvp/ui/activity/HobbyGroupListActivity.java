package com.syralia.contact.mvp.ui.activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.fragment.SingleFragmentActivity;
import com.syralia.contact.bean.HobbyGroupTags;
import com.syralia.contact.mvp.ui.fragment.HobbyGroupFragment;

/**
 * The interest groups of one tag (the "tag" extra), or all recommended ones without it; opened
 * from the add-friend hub and from deep links.
 */
@Route(path = "/Contact/HobbyGroupListActivity")
public class HobbyGroupListActivity extends SingleFragmentActivity {

    @Override
    public Fragment getFragment() {
        long tagId = getIntent().getLongExtra("tag", 0);
        if (tagId <= 0) {
            return new HobbyGroupFragment();
        }
        HobbyGroupTags.Tag tag = new HobbyGroupTags.Tag();
        tag.setId(tagId);
        return HobbyGroupFragment.newInstance(tag);
    }
}
