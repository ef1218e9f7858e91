/*
 * Lists service accounts and, in return mode, lets the caller pick one. createContentFragment
 * builds OfficialServiceFragment with the filter user when hasReturn is set, and
 * OfficialListFragment otherwise. Search goes to SearchOfficialActivity under officialRequestCode.
 * A user id that comes back from search, or is passed to the public finishWithOfficial, is
 * returned to the caller.
 */
package com.syralia.contact.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.bean.ServiceOfficial;
import com.syralia.contact.R;
import com.syralia.contact.mvp.ui.fragment.OfficialListFragment;
import com.syralia.contact.mvp.ui.fragment.OfficialServiceFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 服务号列表
 */
@Route(path = "/Contact/ServiceOfficialListActivity")
public class ServiceOfficialListActivity extends BaseWithSearchFragmentActivity {

    private int officialRequestCode = 1100;
    /**
     * Handed to search only outside return mode; in return mode search gets a fresh empty list.
     */
    public List<ServiceOfficial> officialList = new ArrayList<>();

    @Override
    protected int getTitleResId() {
        return R.string.contact_officallist;
    }

    @Override
    protected void startSearchTransition(boolean hasReturn, ActivityOptionsCompat options) {
        SearchOfficialActivity.launchWithOptions(this, hasReturn ? new ArrayList<>() : officialList, true, hasReturn, officialRequestCode, options.toBundle());
    }

    @Override
    protected Fragment createContentFragment(boolean hasReturn) {
        String filterUserId = getIntent().getStringExtra("filterUserId");
        if (hasReturn) {
            return OfficialServiceFragment.newInstance(true, filterUserId);
        } else {
            return OfficialListFragment.newInstance(true);
        }
    }

    public void finishWithOfficial(String userId) {
        // A null or empty id leaves the screen open with no result.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent();
        // One-element userIds list plus isOfficial true, the same shape SelectContactActivity
        // passes on unchanged under request 22422.
        intent.putExtra("userIds", new ArrayList<>(Collections.singletonList(userId)));
        intent.putExtra("isOfficial", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires RESULT_OK, this request code and a non-null intent; anything else is ignored.
        if (Activity.RESULT_OK == resultCode && officialRequestCode == requestCode && null != data) {
            String userId = data.getStringExtra("userId");
            finishWithOfficial(userId);
        }
    }
}
