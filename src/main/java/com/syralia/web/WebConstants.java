/*
 * Request and result codes for the web screens; DownloadTransferActivity starts with
 * REQUEST_CODE_DOWNLOAD and may return RESULT_CODE_ERROR.
 */
package com.syralia.web;

import com.syralia.base.AppEnvironment;

public class WebConstants extends AppEnvironment {
    public static final int REQUEST_CODE_WEB = 10001;
    public static final int REQUEST_CODE_DOWNLOAD = 10002;

    public static final int RESULT_CODE_ERROR = 10;//发生错误，界面关闭


}
