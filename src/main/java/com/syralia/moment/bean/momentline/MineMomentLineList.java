/*
 * One Gson-parsed page of timeline entries, together with an offset value.
 */
package com.syralia.moment.bean.momentline;

import java.util.List;

public class MineMomentLineList {
    public long offset;
    public List<MineMomentLine> moments;
}
