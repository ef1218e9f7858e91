/*
 * Starts the Umeng SDK with log output on, passing the shared app key, the channel label "Umeng",
 * the phone device type and the message secret from AppKeys.
 */
package app.analytics.umeng;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import app.analytics.keys.AppKeys;

public class UmengInitializer {

    public static void init(Context context) {
        // 是否开启log输出
        UMConfigure.setLogEnabled(true);
        // 友盟初始化
        UMConfigure.init(
                context,
                AppKeys.UMENG_APP_KEY,
                "Umeng",
                UMConfigure.DEVICE_TYPE_PHONE,
                AppKeys.UMENG_MESSAGE_SECRET
        );
    }

}
