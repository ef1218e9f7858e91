/*
 * Integer event codes, built on the shared error-code constants, that identify moment timeline,
 * detail, publish, delete, comment, privacy, message and location changes; the detail presenter
 * posts one of them on the event bus.
 */
package com.syralia.moment.common;

import com.syralia.base.storage.ErrorCodes;

public class MomentCodes extends ErrorCodes {
    public static final int EVENT_MOMENT_LINE_REFRESH = 10001;
    public static final int EVENT_MOMENT_DETAIL_REFRESH = 10002;
    public static final int EVENT_MOMENT_PUBLISH = 10003;
    public static final int EVENT_MOMENT_DELETE = 10004;
    public static final int EVENT_COMMENT_ADD = 10005;
    public static final int EVENT_COMMENT_DELETE = 10006;
    public static final int EVENT_MOMENT_PRIVACY = 10007;
    /**
     * The message and location codes sit in a 4000 range, apart from the 10000 range of the moment
     * codes above.
     */
    public static final int EVENT_MESSAGE_REFRESH = 4001;
    public static final int EVENT_MOMENT_LOCATION = 4002;
}
