/*
 * Maps an integer sex code to drawable resources for three UI spots. Code 2 selects the woman
 * variant and code 1 the man variant; any other value, including 0 or a negative number, selects
 * the neutral fallback.
 */
package com.syralia.base.util;

import com.syralia.base.R;

public class SexIconRes {
    public static int getSexIcon(int sex) {
        if(sex == 2) {
            return R.drawable.ic_personal_sex_woman;
        } else if (sex == 1) {
            return R.drawable.ic_personal_sex_man;
        }
        return R.drawable.ic_personal_sex_unknow;
    }

    public static int getDetailsPageIcon(int sex) {
        if(sex == 2) {
            return R.drawable.ic_onlookers_details_page_woman;
        } else if (sex == 1) {
            return R.drawable.ic_onlookers_details_page_man;
        }
        return R.drawable.ic_onlookers_details_page_male;
    }

    public static int getCornerBackground(int sex) {
        if(sex == 2) {
            return R.drawable.base_bg_corner_red_ff5e8a_50;
        } else if (sex == 1) {
            return R.drawable.base_bg_corner_blue_3bc3ff_50;
        }
        return R.drawable.base_bg_corner_gray_9a9a9a_50;
    }

}
