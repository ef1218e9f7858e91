/*
 * Screen for editing the user's own nickname in a group, built on BaseEditActivity. It supplies
 * the texts, allows empty input, hands submit to GroupCardPresenterImpl, and returns the saved
 * name when the presenter reports back through onCardNameUpdated.
 */
package com.syralia.message.mvp.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.gms.common.util.Strings;
import com.syralia.base.storage.AppPreferences;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.message.R;
import com.syralia.message.contract.GroupCardContract;
import com.syralia.message.presenter.GroupCardPresenterImpl;

@Route(path = "/Message/EditGroupCardActivity")
public class EditGroupCardActivity extends BaseEditActivity<GroupCardPresenterImpl>
        implements GroupCardContract.GroupCardPresenter<GroupCardPresenterImpl> {

    @Override
    public String getTitleText() {
        return ResourceUtils.getString(activity, R.string.my_group_nickname);
    }

    @Override
    public String getHintText() {
        return ResourceUtils.getString(activity, R.string.set_my_group_nickname);
    }

    @Override
    public String getLabelText() {
        return ResourceUtils.getString(activity, R.string.set_group_nickname_label_text);
    }

    @Override
    public boolean allowEmpty() {
        return true;
    }

    @Override
    public boolean interceptSubmit(String input) {
        // The group id comes from the ID extra; the screen's result is sent later from
        // onCardNameUpdated, not here.
        presenter.onCardEdited(getIntent().getStringExtra("ID"), input);

        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Move the label to the end of its container
        ViewGroup contentEtPanel = (ViewGroup) labelTv.getParent();
        contentEtPanel.removeView(labelTv);
        // The label is removed first because a view that still has a parent cannot be added again.
        contentEtPanel.addView(labelTv);

        // Attached after super.initView, once the base views exist.
        attachPresenter(new GroupCardPresenterImpl(this));
    }

    @Override
    public void onCardNameUpdated(String input) {
        String name = input;
        // A blank result such as "  " is replaced by the current user's stored name; if no user
        // row is found, the blank value is returned unchanged.
        if (Strings.isEmptyOrWhitespace(name)) {
            User user = DatabaseManager.getUserRepository()
                    .findUser(AppPreferences.getInstance().getNowUserId());

            if (user != null) {
                name = user.getName();
            }
        }
        returnResult(name);
    }
}
