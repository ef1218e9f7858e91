/*
 * Runs nearby and keyword place searches against two back ends, an HTTP places API reached through
 * MessageApiHolder and the AMap PoiSearch SDK. Each hit becomes a MapItem that carries its
 * distance from the user's own position. All searches are asynchronous, and results reach the
 * caller only through MapItemsListener or MapDataListener. Google paging state lives in the static
 * nextPageToken, which every nearby search overwrites. formatDistance and
 * formatDistanceWithAddress turn metre distances into display text.
 */
package com.syralia.message.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.LocationHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.bean.GoogleLocation;
import com.syralia.message.bean.GoogleNearBy;
import com.syralia.message.bean.MapItem;
import com.syralia.message.callback.MapDataListener;
import com.syralia.message.callback.MapItemsListener;
import com.syralia.message.repository.MessageApiHolder;
import com.syralia.base.bean.QueryResult;
import com.syralia.network.bean.Optional;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Description : 地图附近搜索相关服务
 */
public class NearbySearch {

    public static final String TAG = "MapManager";


    // ===============================Google Map=====================================
    /*
    地图类型代码	说明
    120000	交通
    150000	金融
    050000	购物
    070000	政府机构、社会团体
     */

    // 是否可以继续下一页
    public static String nextPageToken;


    // 搜索半径 10/公里
    private static final int SEARCH_RADIUS = 10000;

    /**
     * 获取谷歌地图poi
     *
     * @param userLatitude  用户当前位置维度
     * @param userLongitude 用户当前位置经度
     * @param eventLat      事件发生位置维度/聚焦地图位置维度
     * @param eventLon      事件发生位置经度/聚焦地图位置经度
     * @param pageToken     分页标记
     * @param listener      监听
     */
    @SuppressLint("CheckResult")
    public static void searchGoogleNearby(final double userLatitude, final double userLongitude, double eventLat, double eventLon,
                                          final String pageToken, @NonNull final MapItemsListener listener) {
        // The static token is replaced before the request starts and again when the response
        // arrives, so a read made in between sees the token just passed in.
        nextPageToken = pageToken;

        // 获取谷歌地图参数
        Observable<QueryResult<String>> googleMapNearbyObservable = MessageApiHolder.getApi().searchNearbyPlaces(String.valueOf(eventLat),
                String.valueOf(eventLon), SEARCH_RADIUS);
        // A non-empty token switches to the page-fetch endpoint, which takes only the token, so
        // eventLat, eventLon and the radius play no part.
        if (!TextUtils.isEmpty(pageToken)) {
            googleMapNearbyObservable = MessageApiHolder.getApi().fetchNearbyPlacesPage(pageToken);
        }

        // The request runs on the io scheduler, and the subscriber below, including JSON parsing,
        // runs on the Android main thread. Errors are only logged, and the listener is not called.
        googleMapNearbyObservable.compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    // An empty result returns without any listener call, whereas a non-OK status
                    // reports null.
                    if (optional.isEmpty())
                        return;
                    GoogleNearBy googleNearBy = JsonUtils.fromJson(optional.get(), GoogleNearBy.class);
                    LogUtils.logDebug("谷歌地图搜索附近POI status:" + googleNearBy.status+",token:" + googleNearBy.nextPageToken);
                    // The response's token replaces the stored one even when the response holds
                    // none, so after the last page nextPageToken may be null.
                    nextPageToken = googleNearBy.nextPageToken;
                    if ("OK".equalsIgnoreCase(googleNearBy.status) && googleNearBy.results != null && googleNearBy.results.length != 0) {
                        // 展示
                        List<MapItem> mapItems = new ArrayList<>();
                        for (int i = 0;i < googleNearBy.results.length; i++) {
                            // On the first page (no token passed in), the result at index 0 is
                            // left out. On later pages, every result is kept.
                            if (i == 0 && TextUtils.isEmpty(pageToken)) continue;
                            GoogleLocation location = googleNearBy.results[i];
                            MapItem item = new MapItem(location.name, location.vicinity,
                                    location.geometry.location.lat, location.geometry.location.lng,
                                    LocationHelper.calculateDistance(userLatitude, userLongitude, location.geometry.location.lat, location.geometry.location.lng),
                                    i == 0);
                            mapItems.add(item);
                        }

                        // Items are ordered by ascending distance in metres, so 850, 120 and 3000
                        // become 120, 850, 3000.
                        Collections.sort(mapItems, (o1, o2) -> Integer.compare(o1.distance, o2.distance));

                        // The second argument is true only for the first page, which lets the
                        // listener tell a fresh list from an appended page.
                        listener.onMapItemsLoaded(mapItems, TextUtils.isEmpty(pageToken));
                    } else {
                        // A non-OK status, a null results array and an empty one all end here with
                        // a null list, not an empty one.
                        listener.onMapItemsLoaded(null, TextUtils.isEmpty(pageToken));
                    }
                }, throwable -> Log.e("googleNearBy", throwable.getMessage()));
    }


    /**
     * 根据类型获取获取谷歌地图poi
     *
     * @param userLatitude  用户当前位置维度
     * @param userLongitude 用户当前位置经度
     * @param keyword       关键词
     * @param listener      监听
     */
    @SuppressLint("CheckResult")
    public static void searchGoogleNearbyByType(final double userLatitude, final double userLongitude, final String keyword,
                                                @NonNull final MapDataListener listener) {
        // 获取谷歌地图参数
        MessageApiHolder.getApi().searchPlacesByText(keyword, String.valueOf(userLatitude), String.valueOf(userLongitude),SEARCH_RADIUS)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    // The text search is centred on the user's position rather than a focused
                    // point, uses the same 10 000 m radius, and skips the listener on an empty
                    // result.
                    if (optional.isEmpty())
                        return;
                    GoogleNearBy googleNearBy = JsonUtils.fromJson(optional.get(), GoogleNearBy.class);
                    LogUtils.logDebug("谷歌地图搜索附近POI status:" + googleNearBy.status);
                    if ("OK".equalsIgnoreCase(googleNearBy.status) && googleNearBy.results != null && googleNearBy.results.length != 0) {
                        // 展示
                        List<MapItem> mapItems = new ArrayList<>();
                        for (int i = 0; i < googleNearBy.results.length; i++) {
                            GoogleLocation location = googleNearBy.results[i];
                            // Text results supply formattedAddress where nearby results supply
                            // vicinity, and no result is skipped here.
                            MapItem item = new MapItem(location.name, location.formattedAddress,
                                    location.geometry.location.lat, location.geometry.location.lng,
                                    LocationHelper.calculateDistance(userLatitude, userLongitude, location.geometry.location.lat, location.geometry.location.lng),
                                    i == 0);
                            mapItems.add(item);
                        }

                        Collections.sort(mapItems, (o1, o2) -> Integer.compare(o1.distance, o2.distance));

                        listener.onMapDataLoaded(mapItems);
                    } else {
                        listener.onMapDataLoaded(null);
                    }
                }, throwable -> {
                    Log.e("googleNearBy", throwable.getMessage());
                    // A failed request reaches the caller as onMapDataStart, never as
                    // onMapDataLoaded(null).
                    listener.onMapDataStart();
                });
    }

    // =============================Amap Map==========================================

    /**
     * 高德地图搜索附近
     *
     * @param context       上下文
     * @param userLatitude  用户当前位置维度
     * @param userLongitude 用户当前位置经度
     * @param eventLat      事件发生位置维度/聚焦地图位置维度
     * @param eventLon      事件发生位置经度/聚焦地图位置经度
     * @param pageIndex     搜索页索引
     * @param listener      监听
     */
    public static void searchAmapNearby(Context context, double userLatitude, double userLongitude, double eventLat, double eventLon,
                                        int pageIndex, @NonNull final MapItemsListener listener) {
        LogUtils.logDebug("高德地图搜索附近POI 当前页码:" + pageIndex);
        // The language is an SDK-wide setting, so it is set before each query: zh-CN when the app
        // language equals "zh" ignoring case, otherwise en.
        ServiceSettings.getInstance().setLanguage("zh".equalsIgnoreCase(LocaleManager.getAppLanguage()) ? "zh-CN" : "en");
        // An empty keyword and an empty city, together with four type codes joined by '|', ask for
        // any place of those types. parseTypeCode knows the same four prefixes.
        final PoiSearch.Query query = new PoiSearch.Query("", "150000|050000|120000|070000", "");
        query.setPageNum(pageIndex);
        // Twenty items per page, and pageIndex is passed through unchanged.
        query.setPageSize(20);
        // Server-side distance sorting is off because the list is ordered locally, first by type
        // and then by distance from the user.
        query.setDistanceSort(false);

        final PoiSearch poiSearch = new PoiSearch(context, query);

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int errorCode) {
                LogUtils.logDebug("高德地图搜索附近POI errorCode:" + errorCode);
                // Only error code 1000 with a non-empty POI list counts as success. Anything else
                // reports null.
                if (1000 == errorCode && poiResult != null && poiResult.getPois() != null && !poiResult.getPois().isEmpty()) {
                    List<PoiItem> poiItems = poiResult.getPois();

                    // 排序
                    Collections.sort(poiItems, new PoiTypeComparator());

                    List<MapItem> mapItems = new ArrayList<>();
                    for (int i = 0; i < poiItems.size(); i++) {
                        MapItem item = new MapItem(poiItems.get(i).getTitle(),
                                poiItems.get(i).getSnippet(),
                                poiItems.get(i).getLatLonPoint().getLatitude(),
                                poiItems.get(i).getLatLonPoint().getLongitude(),
                                LocationHelper.calculateDistance(userLatitude, userLongitude, poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude()),
                                i == 0 && pageIndex <= 1);
                        mapItems.add(item);
                    }

                    Collections.sort(mapItems, (o1, o2) -> Integer.compare(o1.distance, o2.distance));
                    listener.onMapItemsLoaded(mapItems, pageIndex == 0);
                } else {
                    listener.onMapItemsLoaded(null, pageIndex == 0);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });

        // 设置搜附近POI的范围
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(eventLat, eventLon), SEARCH_RADIUS));
        // 异步搜索
        poiSearch.searchPOIAsyn();
    }


    /**
     * 高德地图根据关键词搜索
     *
     * @param context       上下文
     * @param userLatitude  用户当前位置维度
     * @param userLongitude 用户当前位置经度
     * @param keyword       关键词
     * @param pageIndex     搜索页索引
     * @param listener      监听
     */
    public static void searchAmapByKeyword(Context context, double userLatitude, double userLongitude, String keyword, int pageIndex,
                                           @NonNull final MapDataListener listener) {
        ServiceSettings.getInstance().setLanguage("zh".equalsIgnoreCase(LocaleManager.getAppLanguage()) ? "zh-CN" : "en");
        // The keyword alone drives this query: there is no type filter, no city and no bound, so
        // results are not held to the 10 km radius. Every item's flag is false.
        final PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        query.setPageNum(pageIndex);
        query.setPageSize(20);
        final PoiSearch search = new PoiSearch(context, query);

        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int errorCode) {
                LogUtils.logDebug("高德地图搜索附近POI errorCode:" + errorCode);
                if (1000 == errorCode && poiResult != null && poiResult.getPois() != null && !poiResult.getPois().isEmpty()) {
                    List<PoiItem> poiItems = poiResult.getPois();

                    List<MapItem> mapItems = new ArrayList<>();
                    for (int i = 0; i < poiItems.size(); i++) {
                        MapItem item = new MapItem(poiItems.get(i).getTitle(),
                                poiItems.get(i).getSnippet(),
                                poiItems.get(i).getLatLonPoint().getLatitude(),
                                poiItems.get(i).getLatLonPoint().getLongitude(),
                                LocationHelper.calculateDistance(userLatitude, userLongitude, poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude()),
                                false);
                        mapItems.add(item);
                    }

                    // 排序
                    Collections.sort(mapItems, (o1, o2) -> Integer.compare(o1.distance, o2.distance));
                    // The list is sorted by ascending distance. A failure or an empty page gives
                    // null, with no first-page argument.
                    listener.onMapDataLoaded(mapItems);
                } else {
                    listener.onMapDataLoaded(null);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        search.searchPOIAsyn();
    }


    /**
     * 格式化距离
     *
     * @param distance m
     * @return km/m
     */
    public static String formatDistance(int distance) {
        // Negative values give an empty string, 0 to 999 give whole metres such as "999m", and
        // 1000 and above give one-decimal kilometres, so 1234 becomes "1.2km". The default locale
        // picks the decimal mark, so some locales print "1,2km".
        if (distance < 0) {
            return "";
        } else if (distance < 1000) {
            return distance + "m";
        }
        return String.format(Locale.getDefault(), "%.1fkm", (distance / 1000f));
    }

    /**
     * 格式化
     *
     * @param distance m
     * @param address  地址
     * @return 1m | 地址
     */
    public static String formatDistanceWithAddress(int distance, String address) {
        StringBuilder text = new StringBuilder(formatDistance(distance));
        // Blank, null and the literal text "null" all count as no address. The separator appears
        // only when both parts exist: (1500, "Main St") gives "1.5km | Main St", (-1, "Main St")
        // gives "Main St", and (500, null) gives "500m".
        boolean noAddress = TextUtils.isEmpty(address) || "null".equalsIgnoreCase(address);
        if (distance >= 0 && !noAddress) {
            text.append(" | ");
        }
        if (!noAddress)
            text.append(address);
        return text.toString();
    }

    /**
     * 高德地图POI排序器
     */
    private static class PoiTypeComparator implements Comparator<PoiItem> {

        /**
         * Orders POIs by the number parseTypeCode derives from each type code, lowest first. A
         * null type code makes contains throw inside parseTypeCode, which aborts the sort.
         */
        @Override
        public int compare(PoiItem poiItem1, PoiItem poiItem2) {
            String value1 = poiItem1.getTypeCode();
            String value2 = poiItem2.getTypeCode();

            int intValue1 = parseTypeCode(value1);
            int intValue2 = parseTypeCode(value2);

            return Integer.compare(intValue1, intValue2);
        }
    }

    /**
     * Keeps the part before the first '|' and swaps the two-digit prefix so the order is finance,
     * shopping, transport, government: "150100" gives 100100, "050100" gives 110100, "120100"
     * gives 120100, and "070100" gives 130100. Any other code keeps its prefix, so "060000" gives
     * 60000 and sorts first. Non-digit text makes Integer.parseInt throw NumberFormatException.
     */
    private static int parseTypeCode(String typeCode) {
        String resultStr = typeCode;
        if (resultStr.contains("|")) {
            resultStr = resultStr.substring(0, resultStr.indexOf("|"));
        }
        // 修改待排序的字符串
        if (resultStr.startsWith("15")) {
            // 金融
            resultStr = resultStr.replaceAll("^15", "10");
        } else if (resultStr.startsWith("05")) {
            // 购物
            resultStr = resultStr.replaceAll("^05", "11");
        } else if (resultStr.startsWith("12")) {
            // 交通
            resultStr = resultStr.replaceAll("^12", "12");
        } else if (resultStr.startsWith("07")) {
            // 政府机构、社会团体
            resultStr = resultStr.replaceAll("^07", "13");
        }
        // 转换后字符串就是排序的标准字符串
        return Integer.parseInt(resultStr);
    }
}
