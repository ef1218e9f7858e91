/*
 * Room name editing screen on BaseEditActivity: it supplies the title and label texts, a maximum
 * length of 50, an empty hint, and returns false from interceptSubmit.
 */
package com.syralia.message.mvp.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.message.R;

@Route(path = "/Message/EditRoomNameActivity")
public class EditRoomNameActivity extends BaseEditActivity {

    @Override
    public String getTitleText() {
        return ResourceUtils.getString(activity, R.string.message_manage_edit_room_name);
    }

    @Override
    public String getLabelText() {
        return ResourceUtils.getString(activity, R.string.message_manage_room_name);
    }

    @Override
    protected int getMaxLength() {
        return 50;
    }

    @Override
    public String getHintText() {

        return "";
    }

    @Override
    public boolean interceptSubmit(String content) {
        return false;
    }
}
