/*
 * Publish lifecycle of a moment: 0 unpublished, then 1 publishing, ending in 2 for success or 3
 * for failure.
 */
package com.syralia.database.constants;

public class PublishState {

    public static final int MOMENT_PUBLISH_STATE_UNPUBLISHED = 0;//未发布
    public static final int MOMENT_PUBLISH_STATE_PUBLISHING = 1;//正在发布
    public static final int MOMENT_PUBLISH_STATE_SUCCESS = 2;//发布成功
    public static final int MOMENT_PUBLISH_STATE_FAIL = 3;//发布失败

}
