/*
 * Keeps the app's display language. This is a language code in preferences, seeded from the system
 * on first read, plus an optional per-account language stored in the account's JSON extra.
 * getAccountLocale merges these into one Locale, and applyLocale pushes it into a Context's
 * resources. An instance records the locale applied to an activity, so restartIfChanged can
 * recreate that activity when the effective locale later differs.
 */
package com.syralia.base.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.syralia.base.BaseApplication;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;

import java.util.Locale;

/**
 * Handles state of display language.
 *
 */
public class LocaleManager {
    private final static String TAG = "g1";
    private boolean languageChanged = false;

    private Locale locale;

    public final static String KEY_APP_LANGUAGE = "app_language";

    /**
     * Only km, zh and th keep the given locale, country included; every other language, English
     * among them, becomes Locale.US.
     */
    private static Locale supportedOrDefault(Locale locale) {

        // English always maps to Locale.US
        if (!locale.getLanguage().equalsIgnoreCase("en")
                && (locale.getLanguage().equalsIgnoreCase("en")
                || locale.getLanguage().equalsIgnoreCase("km")
                || locale.getLanguage().equalsIgnoreCase("zh")
                || locale.getLanguage().equalsIgnoreCase("th"))) {
            return locale;
        }

        return Locale.US;
    }

    /**
     * The first read with nothing stored saves the system's first language, so later changes to
     * the system language no longer affect the result.
     */
    public static String getAppLanguage() {
        String language = AppPreferences.getInstance().getString(KEY_APP_LANGUAGE);
        if (TextUtils.isEmpty(language)) {
            Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
            language = locale.getLanguage();
            saveAppLanguage(language);
        }
        return language;
    }

    public static Locale getAppLocale() {
        String language = getAppLanguage();

        // Unknown languages fall back to en-US, the same as English.
        switch(language) {
            case "zh":
                return new Locale("zh", "CN");
            case "en":
                return new Locale("en", "US");
            case "th":
                return new Locale("th", "TH");
            case "km":
                return new Locale("km", "KH");
            default:
                return new Locale("en", "US");
        }
    }

    public static Locale getCurrentLocale() {
        return getAccountLocale(false);
    }

    /**
     * An account language in the ext JSON wins as it is, without the supported-language filter;
     * otherwise the app locale is passed through supportedOrDefault. When the DAO is absent, the
     * account step is skipped.
     */
    public static Locale getAccountLocale(boolean local) {
        if (DatabaseManager.getAccountDao() != null) {
            Account account = DatabaseManager.getAccountDao().loadAccount(local);
            Locale result;
            if (!TextUtils.isEmpty(getAppLanguage())) {
                result = getAppLocale();
            } else {
                result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
            }

            if (account == null) {
                return supportedOrDefault(result);
            }

            String language = JsonUtils.fromJson(account.getExt(), AccountExt.class).language;
            if (language == null) {
                return supportedOrDefault(result);
            }

            // A tag like en-US splits into language and country; a plain code such as fr gives a
            // Locale with only a language.
            if (language.contains("-")) {
                String[] that = language.split("-");
                if (that.length > 1) {
                    return new Locale(that[0], that[1]);
                }
                return new Locale(language);
            }
            return new Locale(language);
        }

        Locale result;
        if (!TextUtils.isEmpty(getAppLanguage())) {
            result = getAppLocale();
        } else {
            result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
        }

        return supportedOrDefault(result);
    }

    /**
     * Substring check: for example, zh-CN matches the app language zh.
     */
    public static boolean isCurrentLanguage(String lang) {
        return lang.contains(getAppLanguage());
    }

    public static void saveAccountLocale(Locale locale) {
        Account account = DatabaseManager.getAccountDao().getAccount();
        // Stored as language-country, for example th-TH, which is the form getAccountLocale splits
        // again.
        String language = locale.getLanguage() + "-" + locale.getCountry();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        accountExt.language = language;
        account.setExt(JsonUtils.toJson(accountExt));
        DatabaseManager.getAccountDao().updateAccount(account);
    }

    public static void saveAppLanguage(String language) {
        AppPreferences.getInstance().putString(KEY_APP_LANGUAGE, language);
    }

    public static void applyLocale(Context context, Locale locale) {
        if (context == null) {
            return;
        }
        Configuration config = context.getResources().getConfiguration();
        Locale currentLocale = config.locale;
        // Only a change is applied, and the new language is saved as well, so the app language
        // follows whatever locale was applied last.
        if (currentLocale != null && !currentLocale.equals(locale)) {
            config.locale = locale;
            saveAppLanguage(locale.getLanguage());

            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            context.getResources().updateConfiguration(config, dm);
        }
    }

    public boolean isLanguageChanged() {
        return languageChanged;
    }

    /**
     * Must run before restartIfChanged, which reads the locale saved here.
     */
    public void applyToActivity(Activity activity) {
        locale = getCurrentLocale();
        LocaleManager.applyLocale(activity, locale);
        LocaleManager.applyLocale(BaseApplication.getAppContext(), locale);
    }

    public void restartIfChanged(Activity activity) {
        // Restarts with the same intent and no transition animation, so the recreated activity
        // picks up the new resources.
        if (!this.locale.equals(getCurrentLocale())) {
            final Intent intent = activity.getIntent();
            activity.finish();
            TransitionHelper.disableTransition(activity);
            activity.startActivity(intent);
            TransitionHelper.disableTransition(activity);

            languageChanged = true;
        }
    }

    // helper to disable the activity transition animation
    private static final class TransitionHelper {
        static void disableTransition(final Activity activity) {
            activity.overridePendingTransition(0, 0);
        }
    }
}
