/*
 * Decides whether a user must fill in missing profile data: a null user never does, and otherwise
 * a gender of zero or below, or a blank name or avatar, counts as incomplete.
 */
package com.syralia.login.startup;

import com.syralia.base.util.StringUtil;
import com.syralia.database.bean.User;

import javax.annotation.Nullable;

public class ProfileCompletionChecker {

    public static boolean needsProfileCompletion(@Nullable User user) {
        return user != null && isProfileIncomplete(false, user.getGender(), user.getName(), user.getAvatar());
    }

    public static boolean isProfileIncomplete(boolean isRegister, int gender, @Nullable String name, @Nullable String avatar) {
        if (isRegister) {
            // A registration always counts as incomplete, whatever the field values are.
            return true;
        }
        return gender <= 0 || StringUtil.isNullOrBlank(name) || StringUtil.isNullOrBlank(avatar);
    }
}
