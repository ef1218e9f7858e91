/*
 * Reads the distribution channel that the Walle tool wrote into the installed package, falling
 * back to a changeable default, and maps that channel to a numeric code. Every query reads the
 * channel again, so a default set with setDefaultChannel applies to later calls.
 */
package app.channel;

import android.content.Context;

import com.syralia.lib.base.util.LogUtils;
import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtil {

    private static final String TAG = "ChannelUtil";
    /**
     * getChannel returns this when the package carries no Walle channel. It starts as googleplay
     * and is replaced by setDefaultChannel.
     */
    private static String defaultChannel = ChannelUtil.GOOGLE_PLAY;
    /**
     * The field is public and non-final, so other code can reassign it. isInternalTest compares
     * against its current value.
     */
    public static String internalTestChannel = "internal_test";

    public static final String OFFICIAL = "official";
    public static final String GOOGLE_PLAY = "googleplay";
    public static final String GALAXY = "galaxy";
    public static final String AMAZON = "amazon";
    public static final String APPDODO = "appdodo";
    public static final String MOBO = "mobo";
    public static final String APPS_9 = "9apps";
    public static final String MOBILE_9 = "mobile9";
    public static final String TWEAKBOX = "tweakbox";
    public static final String HUAWEI = "huawei";
    public static final String OPPO = "oppo";
    public static final String VIVO = "vivo";
    public static final String XIAOMI = "xiaomi";
    public static final String YINGYONGBAO = "yingyongbao";
    public static final String CHANNEL_360 = "360";
    public static final String BAIDU = "baidu";

    public static String getChannel(Context context) {
        //获取渠道名字
        LogUtils.logDebug("getAppMetaData: " + WalleChannelReader.getChannel(context, defaultChannel));
        return WalleChannelReader.getChannel(context, defaultChannel);
    }

    /**
     * Any channel not listed falls through to 3, including googleplay and internal_test. For
     * example, "huawei" gives 13 and "googleplay" gives 3. No channel yields 2, 4 or 7.
     */
    public static int getChannelCode(Context context) {
        String channel = getChannel(context);

        // A switch on a String compares with equals, so matching is case-sensitive and "Huawei"
        // returns 3, not 13.
        switch (channel) {
            case OFFICIAL: {
                // 官网
                return 1;
            }
            case GALAXY: {
                // galaxy
                return 5;
            }
            case AMAZON: {
                // 亚马逊
                return 6;
            }
            case APPDODO: {
                return 8;
            }
            case MOBO: {
                // MOBO
                return 9;
            }
            case APPS_9: {
                return 10;
            }
            case MOBILE_9: {
                return 11;
            }
            case TWEAKBOX: {
                return 12;
            }
            case HUAWEI: {
                return 13;
            }
            case OPPO: {
                return 14;
            }
            case VIVO: {
                return 15;
            }
            case XIAOMI: {
                return 16;
            }
            case YINGYONGBAO: {
                return 17;
            }
            case CHANNEL_360: {
                return 18;
            }
            case BAIDU: {
                return 19;
            }
        }
        return 3;
    }

    public static boolean isGooglePlay(Context context) {
        return GOOGLE_PLAY.equals(getChannel(context));
    }

    /**
     * The result follows the current internalTestChannel value, so reassigning that field changes
     * what this returns.
     */
    public static boolean isInternalTest(Context context) {
        return internalTestChannel.equals(getChannel(context));
    }

    /**
     * Applies from the next getChannel call, and only when the package has no embedded channel.
     */
    public static void setDefaultChannel(String channel) {
        ChannelUtil.defaultChannel = channel;
    }
}
