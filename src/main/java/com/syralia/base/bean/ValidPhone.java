/*
 * Models a phone contact matched against accounts. parseState fills the state and account fields
 * from a pipe-separated string, and getDisplayName picks the label to show. The constants NONE to
 * BLOCKED define the state codes 0 to 3.
 */
package com.syralia.base.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syralia.base.R;
import com.syralia.comp.base.ui.ResourceUtils;

public class ValidPhone {
    public static final int NONE = 0;
    public static final int REGISTER = 1;
    public static final int FOLLOW = 2;
    public static final int BLOCKED = 3;

    public String name;
    public String number;
    public String orginNumber;
    public String sortKey;
    public String realName;
    public String nickName;
    public boolean register;
    @SerializedName("user_id")
    public String userId;
    public int state;

    /**
     * Prefers the real name, then the nick name, each prefixed with a localized label, and
     * otherwise falls back to the raw orginNumber.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(realName)) {
            return ResourceUtils.getStringById(R.string.contact_remark) + realName;
        } else if (!TextUtils.isEmpty(nickName)) {
            return ResourceUtils.getStringById(R.string.contact_nick) + nickName;
        } else {
            return orginNumber;
        }
    }

    /**
     * Splits on the pipe character: "3|u9|nk|rn" sets state to 3, userId to u9, nickName to nk and
     * realName to rn. Null or empty input changes nothing, and a non-numeric first part throws
     * NumberFormatException. String.split drops trailing empty parts, so "1||" sets only state.
     */
    public ValidPhone parseState(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            String[] strings = msg.split("\\|");
            state = Integer.parseInt(strings[0]);
            if (strings.length > 1) {
                userId = TextUtils.isEmpty(strings[1]) ? "" : strings[1];
            }
            if (strings.length > 2) {
                nickName = TextUtils.isEmpty(strings[2]) ? "" : strings[2];
            }
            if (strings.length > 3) {
                realName = TextUtils.isEmpty(strings[3]) ? name : strings[3];
            }
        }
        return this;
    }
}
