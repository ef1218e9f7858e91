/*
 * Lists the message menu actions, each pairing a string resource for its label with an index.
 * Translate, ReTranslate and Origin share index 0.
 */
package com.syralia.message.bean;

import androidx.annotation.StringRes;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.message.R;

public enum Menu {

    Translate(R.string.message_more_translate, 0),

    ReTranslate(R.string.message_more_re_translate, 0),

    Origin(R.string.message_more_origin_text, 0),

    Collect(R.string.message_more_collect, 1),

    Copy(R.string.message_more_copy,2),

    Forward(R.string.message_more_relay,3),

    ReSend(R.string.resend_message,4),

    Delete(R.string.message_more_delete, 5),

    TakeBack(R.string.message_more_take_back, 6),

    Recognize(R.string.recognize, 7),

    PictureEditor(R.string.edit, 8);

    Menu(@StringRes int nameRes, int index) {
        this.nameRes = nameRes;
        this.index = index;
    }

    public int index;

    @StringRes
    public int nameRes;


    /**
     * Resolves the label from nameRes through the application context on every call rather than
     * storing the text.
     */
    public String menu() {
        return ResourceUtils.getString(BaseApplication.getAppContext(), nameRes);
    }



}
