/*
 * OkHttp interceptor that adds Referer and User-Agent to every request. Requests whose host is
 * part of the current API URL also get JSON content headers, a token, an X-DEVICE descriptor, and
 * a host chosen from a stored line table by country code. Token, language and device id come from
 * the Account row for the current user id, looked up again for each header. The setters supply
 * values used only when that row exists but lacks them.
 */
package com.syralia.base.network;

import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocaleManager;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.dao.AccountDao;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.VersionUtils;
import com.syralia.lib.message.bean.notice.AppSettingsNotice;

import app.channel.ChannelUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 * @description 全局添加 header 拦截器
 */

public class RequestHeadInterceptor implements Interceptor {

    private static final String TAG = "RequestHeadInterceptor";
    public static final String BASE_URL = "https://app.example/";
    public static final String USER_AGENT;
    /**
     * token 从数据库中读，如果读不到，取 APP 的缓存
     */
    private String fallbackToken;

    private String deviceId;
    private AccountDao accountDao;

    static {
        USER_AGENT = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ";) AppClient";
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFallbackToken(String token) {
        this.fallbackToken = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        // Headers go first and the line switch second, and both test the original request's host,
        // so the rewrite never changes which headers are added.
        addCommonHeaders(originalRequest, requestBuilder);

        // 按国家代码切换接口线路
        switchLine(originalRequest, requestBuilder);

        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

    /**
     * 切换新线路
     * */
    private void switchLine(Request originalRequest, Request.Builder requestBuilder) {
        HttpUrl httpUrl = originalRequest.url();
        AppSettingsNotice.ApiHost apiHost
                = JsonUtils.fromJson(PrefsUtils.getDefaultString(BaseApplication.getAppContext(), "API_HOST"), AppSettingsNotice.ApiHost.class);
        // When the stored API_HOST JSON yields no table, the request keeps its URL.
        if (null == apiHost) {
            LogUtils.logWarn("[线路切换]接口域名的线路表为空，跳过不处理");
            return;
        }
        if (!ServerConfig.INSTANCE.getCurrentApiUrl().contains(httpUrl.host())) {
            LogUtils.logWarn("[线路切换]非接口API域名的请求，跳过不处理");
            //非接口域名，不进行线路切换
            return;
        }


        String newUrl = null;
        String countryCode = PrefsUtils.getDefaultString(BaseApplication.getAppContext(), "COUNTRY_CODE");
        // A line wins when its code equals the trimmed country code, ignoring case, and its host
        // is non-empty; a match with an empty host is passed over and the search goes on. Without
        // a winner or a country code, the table's default host is used. A code of " th " matches a
        // line coded TH.
        if (!TextUtils.isEmpty(countryCode)) {
            List<AppSettingsNotice.ApiHost.Line> lines = apiHost.getLines();
            for (AppSettingsNotice.ApiHost.Line line : lines) {
                if (TextUtils.isEmpty(line.getCode()))
                    continue;
                if (line.getCode().equalsIgnoreCase(countryCode.trim())){
                    if (!TextUtils.isEmpty(line.getHost())) {
                        newUrl = line.getHost();
                        LogUtils.logWarn("[线路切换]有对应国家优化线路，采用优化线路："+newUrl);
                        break;
                    }
                }
            }
            if(TextUtils.isEmpty(newUrl)) {
                newUrl = apiHost.getHost();
                LogUtils.logWarn("[线路切换]没有对应国家优化线路，采用默认线路:"+newUrl);
            }
        } else {
            newUrl = apiHost.getHost();
            LogUtils.logWarn("[线路切换]国家代码为空，采用默认线路:"+newUrl);
        }

        // The chosen line is saved under LINE_TO_SWITCH on every API request, even when it equals
        // the current host.
        PrefsUtils.putDefaultString(BaseApplication.getAppContext(), "LINE_TO_SWITCH", newUrl);//存储线路
        Uri uri = Uri.parse(newUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Only scheme and host come from the chosen URL; the original path and query stay.
        requestBuilder.url(httpUrl.newBuilder().scheme(scheme).host(host).build());

    }

    private void addCommonHeaders(Request request, Request.Builder requestBuilder) {
        // addHeader appends, so a Referer or User-Agent already on the request is kept alongside
        // these.
        requestBuilder.addHeader("Referer", RequestHeadInterceptor.BASE_URL);
        requestBuilder.addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT);
        if (!ServerConfig.INSTANCE.getCurrentApiUrl().contains(request.url().host())) {
            return;
        }
        // Removing first leaves exactly one application/json value for each header.
        requestBuilder.removeHeader("Content-Type");
        requestBuilder.removeHeader("Accept");
        requestBuilder.addHeader("Content-Type", "application/json");
        requestBuilder.addHeader("Accept", "application/json");

        String token = getToken();
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.addHeader("X-TOKEN", token);
        }

        String dId = getDeviceId();
        if(TextUtils.isEmpty(dId)) dId = "*";
        requestBuilder.addHeader("X-DEVICE", buildDeviceHeader(getLanguage(), dId));
    }

    /**
     * Without an Account row there is no token; fallbackToken fills in only when the row exists
     * but its token is null.
     */
    private String getToken() {
        Account account = queryAccount();
        if (account == null) {
            return null;
        } else {
            return account.getToken() == null ? fallbackToken : account.getToken();
        }
    }


    /**
     * With no Account row, the app locale, or else the system's first locale, is used only if its
     * country is CN, KH, US or TH: zh_CN gives zh-CN, while fr_FR gives en-US. With a row, a
     * non-empty language in its ext JSON wins; otherwise the locale string is returned for any
     * country.
     */
    private String getLanguage() {
        Account account = queryAccount();
        Locale locale;
        if (!TextUtils.isEmpty(LocaleManager.getAppLanguage())) {
            locale = LocaleManager.getAppLocale();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
        }
        String localeLanguage = locale.getLanguage()+"-"+locale.getCountry();
        if (account == null) {
            if(locale.getCountry().equalsIgnoreCase("CN")
                    || locale.getCountry().equalsIgnoreCase("KH")
                    || locale.getCountry().equalsIgnoreCase("US")
                    || locale.getCountry().equalsIgnoreCase("TH")
            ) return localeLanguage;

            return "en-US";
        } else {
            AccountExt ext = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (!TextUtils.isEmpty(ext.language)) {
                return ext.language;
            }
            return localeLanguage;
        }
    }

    /**
     * X-DEVICE 格式：版本名,语言,11,设备 id,渠道,国家代码
     */
    private String buildDeviceHeader(String language, String deviceId) {
        // With no stored device id or country code, the value reads
        // version,language,11,*,channel,*.
        return VersionUtils.getVersionName(BaseApplication.getAppContext()) + ','
                + language + ','
                + "11" + ','
                + deviceId + ','
                + ChannelUtil.getChannelCode(BaseApplication.getAppContext())+ ','
                + PrefsUtils.getDefaultString(BaseApplication.getAppContext(), "COUNTRY_CODE", "*");
    }

    /**
     * Gives "*" with no Account row; otherwise the row's device id, or the setDeviceId value when
     * the row's id is empty.
     */
    private String getDeviceId() {
        Account account = queryAccount();
        if (account == null) {
            return "*";
        } else {
            return TextUtils.isEmpty(account.getDeviceId())?this.deviceId:account.getDeviceId();
        }
    }

    /**
     * Matches the Account whose userId equals the current user id from AppPreferences; unique
     * gives null when none matches. The DAO is fetched again on each call.
     */
    private Account queryAccount() {
        accountDao = DatabaseManager.getInstance().getDaoSession().getAccountDao();
        if (accountDao == null) {
            return null;
        } else {
            return accountDao.queryBuilder().where(AccountDao.Properties.userId.eq(AppPreferences.getInstance().getNowUserId())).unique();
        }
    }
}
