/*
 * Holds the Umeng app key and message secret used at SDK start.
 */
package app.analytics.keys;

public class AppKeys {

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

}
