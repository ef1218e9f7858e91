/*
 * Runs a map screen in one of three modes picked from intent extras: showing a peer's shared
 * location from a chat, searching nearby places and sending a map snapshot, or picking a place to
 * publish. initView builds the toolbar and views for the mode and then asks LocationHelper for a
 * fix. onLocationResultWithCity creates an AMapFragment or a MapBoxFragment and moves the map.
 * moveMapTo reruns NearbySearch, whose results reach the list adapter through onPoiLoaded.
 * currentLat/currentLng hold the map centre, myLat/myLng the device fix, and useAMap selects the
 * search backend and its paging scheme. Results leave through setResult: publish returns a name
 * and coordinates, and search returns a cropped snapshot saved by onSnapshotTaken.
 */
package com.syralia.message.mvp.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.CoordinateConverter;
import com.syralia.base.bean.LocationGeoInfo;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.CoordinateUtil;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.simpledatalist.SimpleDataLoadMoreView;
import com.syralia.base.view.LoadingView;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.bean.MapItem;
import com.syralia.message.callback.MapCallback;
import com.syralia.message.manager.NearbySearch;
import com.syralia.message.mvp.ui.adapter.MapItemListAdapter;
import com.syralia.message.mvp.ui.fragment.AMapFragment;
import com.syralia.message.mvp.ui.fragment.MapBoxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/Message/MapActivity")
public class MapActivity extends BaseActivity implements MapCallback {
    /**
     * Request code used when clickSearch starts SearchMapActivity; onActivityResult acts only on
     * this code with RESULT_OK.
     */
    private static final int REQUEST_CODE_SEARCH = 12;

    /**
     * AMap paging unit: the load-more listener asks for page count / PAGE_SIZE + 1 and stops once
     * fewer than this many rows are loaded.
     */
    public static final int PAGE_SIZE = 20;

    public static final int MODE_CHAT = 1;
    public static final int MODE_SEARCH = 2;
    public static final int MODE_PUBLISH = 3;
    /**
     * Replaced in initView. Most handlers return early unless they run in one particular mode.
     */
    private int mode = MODE_CHAT;
    /**
     * Counter that clickSearch resets to 0 and uses to stamp each list item's position before
     * passing the list to the search screen.
     */
    private int itemIndex;
    /**
     * Created only in publish mode and started after clickSearch launches the search screen; null
     * in the other modes, so clickSearch checks it.
     */
    private ObjectAnimator animator;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned item's position is the index clickSearch stamped on it; an item built by
        // the search screen itself can carry a negative value.
        if (REQUEST_CODE_SEARCH == requestCode && Activity.RESULT_OK == resultCode) {
            MapItem mapItem = data.getParcelableExtra("locationBean");
            if (mapItem == null) {
                return;
            }
            // In publish mode, choosing a result in search ends this screen at once with that
            // item.
            if (MODE_PUBLISH == mode) {
                returnSelectedItem(mapItem);
                return;
            }
            int position = mapItem.position;
            if (position >= 0) {
                onPoiClick(mapItem);
                // Selection and scroll are posted 100 ms later. position indexes the list as it
                // was when clickSearch stamped it.
                new Handler().postDelayed(() -> {
                    adapter.setSelectedPosition(position);
                    poiListRv.smoothScrollToPosition(position);
                }, 100);
            } else {
                // Item not from this list: the map recentres on it, which outside chat mode starts
                // a fresh nearby search, and a SELF item built from its fields becomes the shown
                // selection.
                moveMapToItem(mapItem);
                showSelectedItem(MapItem.SELF(mapItem.lat, mapItem.lng, mapItem.addr, mapItem.name, mapItem.distance));
            }
        }
    }

    /**
     * Created only outside chat mode, so it stays null in chat mode; onPoiLoaded and addCityItem
     * check for that.
     */
    private MapItemListAdapter adapter;

    @BindView(R2.id.map_shot_fl)
    FrameLayout mapShotFl;
    @BindView(R2.id.poi_list_rv)
    RecyclerView poiListRv;
    @BindView(R2.id.loading_view)
    LoadingView loadingView;
    @BindView(R2.id.select_item_view)
    View selectedItemView;
    @BindView(R2.id.peer_item_view)
    View peerItemView;

    @BindView(R2.id.list_wrap)
    View listWrap;
    @BindView(R2.id.map_search_view)
    View mapSearchView;
    @BindView(R2.id.toolbar_view)
    View toolbarView;
    @BindView(R2.id.replace_view)
    View replaceView;


    private String peerName;
    private String peerAddr;
    /**
     * Point the map is centred on and nearby searches run around; in chat mode it stays the peer's
     * location from the intent.
     */
    private double currentLat;
    private double currentLng;

    /**
     * true selects AMap search with numeric pages, false selects Google search paged by
     * NearbySearch.nextPageToken.
     */
    private boolean useAMap;

    /**
     * Device's own position, first copied from the intent coordinates and then replaced by
     * location results.
     */
    double myLat, myLng;
    private String avatarUrl;

    private Fragment mapFragment;
    MapItem selfItem;

    /**
     * Last item shown in the selection card; returnResultWithImage reads it to build the
     * search-mode result.
     */
    private MapItem selectedItem;

    private void requestLocation() {
        LocationHelper.locate(this, new MapPermissionListener(this));
    }

    /**
     * Publish mode's start-up: puts an EMPTY row at index 0 when the list is empty, which gives
     * addCityItem (it needs at least one row) slot 1 for the city row.
     */
    private void initEmptyState() {
        if (adapter.getData().size() == 0) {
            adapter.addData(0, MapItem.EMPTY());
        }
        LocationHelper.locate(this, new MapPermissionCallback(this));
    }

    /**
     * useAMap is updated even when the coordinates are rejected.
     */
    private void setLocationState(boolean isAmap, double lat, double lng) {
        useAMap = isAmap;
        // 361 is the default initView uses when the lat/lng extras are absent; if either value
        // equals it, no position is stored.
        if (lat == 361 || lng == 361) {
            return;
        }

        // In chat mode the centre stays on the peer, and only the own position is updated.
        if (MODE_CHAT != mode) {
            currentLat = lat;
            currentLng = lng;
        }
        myLat = lat;
        myLng = lng;
    }

    /**
     * A "none" item returns an empty name but still returns its coordinates.
     */
    private void returnSelectedItem(MapItem item) {
        Intent intent = new Intent();
        intent.putExtra("name", item.isNone ? "" : item.name);
        intent.putExtra("lat", item.lat);
        intent.putExtra("lng", item.lng);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void returnResultWithImage(String path) {

        // Without a selection or a path, nothing is returned and the screen stays open.
        if (selectedItem == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("latitude", selectedItem.lat);
        intent.putExtra("longitude", selectedItem.lng);
        intent.putExtra("name", selectedItem.name);
        intent.putExtra("addr", selectedItem.addr);
        intent.putExtra("imagePath", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns early after the bindings are cleared (selectedItemView null). The address line is
     * hidden when the formatted distance and address text is empty.
     */
    final void showSelectedItem(MapItem item) {
        if (item == null || selectedItemView == null) {
            return;
        }
        selectedItem = item;
        selectedItemView.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.sel_name_tv)).setText(item.name);
        String distanceAddr = NearbySearch.formatDistanceWithAddress(item.distance, item.addr);
        findViewById(R.id.sel_address_tv).setVisibility(TextUtils.isEmpty(distanceAddr) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.sel_address_tv)).setText(distanceAddr);
    }

    /**
     * Recentres the map, then outside chat mode starts a fresh nearby search: page 0 for AMap, no
     * page token for Google. The backend is chosen by useAMap here but by fragment type in
     * onLocationPicked and onMapCleared.
     */
    public void moveMapTo(double lat, double lng) {
        currentLat = lat;
        currentLng = lng;

        if (mapFragment instanceof AMapFragment) {
            ((AMapFragment) mapFragment).moveToLocation(lat, lng);
        } else if (mapFragment instanceof MapBoxFragment) {
            ((MapBoxFragment) mapFragment).setLocation(lat, lng);
        }

        if (MODE_CHAT != mode) {
            if (useAMap) {
                NearbySearch.searchAmapNearby(this, myLat, myLng, currentLat, currentLng, 0, this::onPoiLoaded);
            } else {
                NearbySearch.searchGoogleNearby(myLat, myLng, currentLat, currentLng, null, this::onPoiLoaded);
            }
        }

    }

    public void moveMapToItem(MapItem item) {
        moveMapTo(item.lat, item.lng);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        boolean isChat = getIntent().getBooleanExtra("fromConversation", false);
        boolean isPublish = getIntent().getBooleanExtra("isPublish", false);
        // 361 marks a missing coordinate; setLocationState and the fragment factories receive it
        // unchanged.
        currentLat = getIntent().getDoubleExtra("lat", 361);
        currentLng = getIntent().getDoubleExtra("lng", 361);
        myLat = currentLat;
        myLng = currentLng;
        peerName = getIntent().getStringExtra("title");
        peerAddr = getIntent().getStringExtra("addr");
        avatarUrl = getIntent().getStringExtra("avatar");

        // isPublish wins over fromConversation; with neither flag the screen runs in search mode.
        if (isPublish) {
            mode = MODE_PUBLISH;
        } else if (isChat) {
            mode = MODE_CHAT;
        } else {
            mode = MODE_SEARCH;
        }

        if (MODE_PUBLISH == mode) {

            // The right-hand OK text calls navigate, which in publish mode returns the adapter's
            // selected item.
            toolbarHelper = new ToolbarHelper.Builder()
                    .setBackIconResPair(R.drawable.ic_button_close_white, R.drawable.ic_button_close_black)
                    .setSubtitleRes(R.string.message_title_my_location)
                    .setRightTextRes(R.string.base_ok)
                    .setRightListener(v -> navigate())
                    .buildWithActivity(MapActivity.this);

            toolbarView.setVisibility(View.VISIBLE);
            replaceView.setVisibility(View.VISIBLE);
            listWrap.setVisibility(View.VISIBLE);
            mapSearchView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);

            // The slide animator hides replaceView when search opens; onResume restores it.
            animator = toolbarHelper.createSlideAnimator(this, replaceView);

        } else if (MODE_CHAT == mode) {

            toolbarHelper = new ToolbarHelper.Builder()
                    .setBackIconResPair(R.drawable.contact_ic_close, R.drawable.contact_ic_close)
                    .setThemeColor(android.R.color.transparent)
                    .setStatusBarRes(R.drawable.shape_gradient_statusbar)
                    .buildWithActivity(MapActivity.this);

            mapShotFl.setVisibility(View.VISIBLE);
            peerItemView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.peer_name_tv)).setText(peerName);
            ((TextView) findViewById(R.id.peer_name_tv)).setVisibility(TextUtils.isEmpty(peerName) ? View.GONE : View.VISIBLE);
            ((TextView) findViewById(R.id.peer_addr_tv)).setText(peerAddr);
            ((TextView) findViewById(R.id.peer_addr_tv)).setVisibility(TextUtils.isEmpty(peerAddr) ? View.GONE : View.VISIBLE);

            // In chat mode navigate hands the peer's coordinates to an external map app.
            findViewById(R.id.navigation_btn).setOnClickListener(v -> navigate());
        } else {

            // Search mode puts its search box into the toolbar. Card width is the screen width
            // minus 100 dp; if dpToPx gives 300 px, a 1080 px screen gets a 780 px card.
            View searchContentView = LayoutInflater.from(this).inflate(R.layout.message_item_map_search, null);
            int resultWidth = DensityUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 100f);
            ViewGroup.LayoutParams params = searchContentView.findViewById(R.id.search_card).getLayoutParams();
            params.width = resultWidth;
            searchContentView.findViewById(R.id.search_card).setLayoutParams(params);
            // From here mapSearchView points into the toolbar layout, so clickSearch's scene
            // transition uses this view and not the one bound from the activity layout.
            mapSearchView = searchContentView.findViewById(R.id.map_search_view);

            toolbarHelper = new ToolbarHelper.Builder()
                    .setBackIconResPair(R.drawable.contact_ic_close, R.drawable.contact_ic_close)
                    .setThemeColor(android.R.color.transparent)
                    .setStatusBarRes(R.drawable.shape_gradient_statusbar)
                    .setCustomView(searchContentView)
                    .buildWithActivity(MapActivity.this);

            // Taps anywhere on the toolbar content open search.
            searchContentView.setOnClickListener(v -> clickSearch());

            mapShotFl.setVisibility(View.VISIBLE);
            listWrap.setVisibility(View.VISIBLE);
            ImageLoader.loadAvatar(this, AppPreferences.getInstance().getMineAvatar(), R.drawable.default_avatar, (ImageView) findViewById(R.id.sel_avatar_iv));
            // The send button in the selection card triggers the snapshot flow through navigate.
            findViewById(R.id.sel_send_iv).setOnClickListener(v -> navigate());
        }

        // Only the search and publish modes have a place list.
        if (MODE_CHAT != mode) {
            poiListRv.setLayoutManager(new LinearLayoutManager(this));
            adapter = new MapItemListAdapter();
            // Rows are selectable only in publish mode, where navigate returns
            // adapter.getSelectedItem().
            adapter.setSelectable(MODE_PUBLISH == mode);
            poiListRv.setAdapter(adapter);
            adapter.setListener(this::onPoiClick);
            adapter.bindToRecyclerView(poiListRv);
            adapter.disableLoadMoreIfNotFullPage();
            adapter.setLoadMoreView(new SimpleDataLoadMoreView());
            // Does nothing on an empty list. With AMap, 40 loaded rows request page 3, and fewer
            // than 20 rows end paging. With Google, paging goes on while the last search left a
            // nextPageToken.
            adapter.setOnLoadMoreListener(() -> {
                int count = adapter.getData().size();
                if (count == 0) {
                    return;
                }
                if (useAMap) {
                    if (count < PAGE_SIZE) {
                        adapter.loadMoreEnd();
                    } else {
                        NearbySearch.searchAmapNearby(MapActivity.this, myLat, myLng, currentLat, currentLng, count / PAGE_SIZE + 1, this::onPoiLoaded);
                    }
                } else {
                    if (!TextUtils.isEmpty(NearbySearch.nextPageToken)) {
                        NearbySearch.searchGoogleNearby(myLat, myLng, currentLat, currentLng, NearbySearch.nextPageToken, this::onPoiLoaded);
                    } else {
                        adapter.loadMoreEnd();
                    }
                }

            }, poiListRv);
        }

        // Publish mode locates through initEmptyState with its own callback instead of
        // requestLocation.
        if (MODE_PUBLISH != mode) {
            requestLocation();
        }


        if (MODE_PUBLISH == mode) {
            initEmptyState();
        }

    }

    @Override
    public void onLocationPicked(double lat, double lng) {

        LogUtils.logDebug("touch map to move map : " + lat + "," + lng);
        // Distance from the current centre to the touched point; a move that yields less than 1 is
        // ignored.
        int distance = LocationHelper.calculateDistance(currentLat, currentLng, lat, lng);

        if (distance < 1) {
            return;
        }

        // Only search mode re-centres on a touched point; the other modes return before the
        // selection is cleared.
        if (MODE_SEARCH != mode) {
            return;
        }
        adapter.clearSelection();
        currentLat = lat;
        currentLng = lng;

        if (mapFragment instanceof AMapFragment) {
            NearbySearch.searchAmapNearby(this, myLat, myLng, currentLat, currentLng, 0, this::onPoiLoaded);
        } else if (mapFragment instanceof MapBoxFragment) {
            NearbySearch.searchGoogleNearby(myLat, myLng, currentLat, currentLng, null, this::onPoiLoaded);
        }

        // Reverse geocoding of the touched point runs alongside the nearby search.
        LocationHelper.reverseGeocodeSystem(this, lat, lng, new MapGeocodeCallback(this, lat, lng));

    }

    public void onLocationResultWithCity(boolean isAmap, double lat, double lng, String city) {
        LogUtils.logDebug("map location result (activity1):lat: " + lat + ", lng: " + lng + ", city: " + city);
        // The fragment is created once, from the first result. Its type follows isAmap, and it
        // starts at currentLat/currentLng, not at the reported fix.
        if (mapFragment == null) {
            mapFragment = isAmap ?
                    AMapFragment.newInstance(currentLat, currentLng, peerName) :
                    MapBoxFragment.newInstance(currentLat, currentLng, peerName);
            getSupportFragmentManager().beginTransaction().replace(R.id.map_shot_fl, mapFragment).commit();
        }

        if (MODE_CHAT == mode) {
            // Chat mode shows the distance from the peer's location to this fix, in front of the
            // peer's address.
            int distance = LocationHelper.calculateDistance(currentLat, currentLng, lat, lng);
            ((TextView) findViewById(R.id.peer_addr_tv)).setText(NearbySearch.formatDistanceWithAddress(distance, peerAddr));

        } else {

            // Outside chat mode only a valid fix is used: it becomes the own position, sets the
            // backend, recentres the map (which searches nearby) and is reverse-geocoded.
            if (LocationHelper.isValidCoordinate(lat, lng)) {
                myLat = lat;
                myLng = lng;

                useAMap = isAmap;

                moveMapTo(lat, lng);
                LocationHelper.reverseGeocodeSystem(this, myLat, myLng, new MapLocationCallback(this));

            }

        }
    }

    /**
     * Publish-mode location result. A rejected 361 coordinate leaves myLat/myLng unchanged, so the
     * search below runs at the previous position.
     */
    public void onLocationResultForPublish(boolean isAmap, double lat, double lng, String city) {
        LogUtils.logDebug("map location result (activity2):lat: " + lat + ", lng: " + lng + ", city: " + city);
        setLocationState(isAmap, lat, lng);

        // A city given with the fix is used directly; otherwise it comes from reverse geocoding.
        if (!TextUtils.isEmpty(city)) {
            addCityItem(city);
        } else {
            LocationHelper.reverseGeocodeSystem(this, myLat, myLng, new MapGeoInfoCallback(this));
        }

        if (isAmap) {
            NearbySearch.searchAmapNearby(this, myLat, myLng, currentLat, currentLng, 0, this::onPoiLoaded);
        } else {
            NearbySearch.searchGoogleNearby(myLat, myLng, currentLat, currentLng, null, this::onPoiLoaded);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onMapReady() {

        // The avatar is loaded synchronously and the marker layout is rendered to a bitmap on an
        // io thread; the marker is added on the main thread.
        Observable
                .create((ObservableEmitter<Bitmap> emitter) -> {
                    View layout = LayoutInflater.from(this).inflate(R.layout.message_item_map_avatar_marker, null);
                    ImageView ivAvatar = layout.findViewById(R.id.avatar_iv);
                    Bitmap bitmap = ImageLoader.loadBitmapSync(this, avatarUrl, R.drawable.default_avatar);
                    if (bitmap != null) {
                        ivAvatar.setImageBitmap(bitmap);
                    }
                    Bitmap marker = ImageUtil.viewToBitmap(layout);
                    if (marker == null) {
                        emitter.onError(new Throwable("cannot convert view to bitmap"));
                    } else {
                        emitter.onNext(marker);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if (mapFragment instanceof AMapFragment) {
                        ((AMapFragment) mapFragment).addMarker(bitmap);
                    } else if (mapFragment instanceof MapBoxFragment) {
                        ((MapBoxFragment) mapFragment).addMarker(bitmap);
                    }
                }, throwable -> {
                    // On failure the fragment still gets addMarker, with null in place of a
                    // bitmap.
                    LogUtils.logInfo(throwable.getMessage());
                    if (mapFragment instanceof AMapFragment) {
                        ((AMapFragment) mapFragment).addMarker(null);
                    } else if (mapFragment instanceof MapBoxFragment) {
                        ((MapBoxFragment) mapFragment).addMarker(null);
                    }
                });
    }

    public void onCityLocated(LocationGeoInfo info) {

        addCityItem(info.city);
    }

    @OnClick(R2.id.map_search_view)
    @SuppressLint("CheckResult")
    public void clickSearch() {
        // Stamps each adapter item in place with positions 0..n-1 so the search screen can report
        // an index back. The ArrayList copy is what goes into the intent extra.
        itemIndex = 0;
        Observable
                .fromIterable(adapter.getData())
                .map(o -> {
                    o.position = itemIndex++;
                    return o;
                }).toList()
                .subscribe(data -> {
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, mapSearchView, getString(R.string.extra_share_search_avatar));
                    startActivityForResult(new Intent(activity, SearchMapActivity.class)
                                    .putExtra("maplist", new ArrayList<>(data))
                                    .putExtra("isGoogleMap", !useAMap)
                                    .putExtra("myLat", myLat)
                                    .putExtra("myLng", myLng),
                            REQUEST_CODE_SEARCH, optionsCompat
                                    .toBundle());
                    if (animator != null) {
                        animator.start();
                    }
                });
    }

    public void onSelfLocated(double lat, double lng, LocationGeoInfo info) {
        MapItem item = MapItem.SELF(lat, lng, info.address);
        showSelectedItem(item);
    }

    public void onPoiClick(MapItem item) {
        LogUtils.logDebug("click item to move map");
        // Only search mode reacts. The centre moves without a new search, so the list stays as it
        // is.
        if (MODE_SEARCH != mode) {
            return;
        }

        currentLat = item.lat;
        currentLng = item.lng;
        showSelectedItem(item);

        if (mapFragment instanceof AMapFragment) {
            ((AMapFragment) mapFragment).moveToLocation(item.lat, item.lng);
        } else if (mapFragment instanceof MapBoxFragment) {
            ((MapBoxFragment) mapFragment).setLocation(item.lat, item.lng);
        }
    }

    /**
     * Keeps at most one city row, at index 1. [EMPTY] becomes [EMPTY, CITY]. [EMPTY, CITY(old)]
     * has its city row replaced. [EMPTY, poi] gets the city inserted, and poi moves to 2. An empty
     * list, a missing adapter or an empty city changes nothing.
     */
    public void addCityItem(String city) {
        if (!TextUtils.isEmpty(city) && adapter != null && adapter.getData().size() >= 1) {
            if (adapter.getData().size() > 1) {
                MapItem item = adapter.getData().get(1);
                if (item.isCity) {
                    adapter.setData(1, MapItem.CITY(myLat, myLng, city));
                } else {
                    adapter.addData(1, MapItem.CITY(myLat, myLng, city));
                }
            } else {
                adapter.addData(1, MapItem.CITY(myLat, myLng, city));
            }
        }
    }

    /**
     * Returns early when the bindings are cleared or in chat mode, where the adapter is null.
     */
    public void onPoiLoaded(List<MapItem> data, boolean replace) {
        if (adapter == null || loadingView == null) {
            return;
        }
        // A replace with no data is ignored. A page append with no data ends paging below.
        if (replace && data == null) {
            return;
        }

        // The loading spinner is hidden on the first result that gets past the checks above.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.stopAnimation();
            loadingView.setVisibility(View.GONE);
        }

        if (data == null) {
            adapter.loadMoreEnd();
            return;
        }

        // A publish-mode replace keeps the existing city and "none" rows at the top and puts the
        // new results after them.
        if (replace && MODE_PUBLISH == mode) {
            List<MapItem> tmp = new ArrayList<>();
            for (int i = 0; i < adapter.getData().size(); i++) {
                MapItem item = adapter.getItem(i);
                if (item != null && (item.isCity || item.isNone)) {
                    tmp.add(adapter.getItem(i));
                }
            }
            tmp.addAll(data);
            adapter.setNewData(tmp);

        } else if (!replace) {
            adapter.addData(data);
        } else {
            // A plain replace scrolls back to the top before swapping in the new list.
            poiListRv.scrollToPosition(0);
            adapter.setNewData(data);
        }

        //多页检测
        if (!useAMap) {
            if (TextUtils.isEmpty(NearbySearch.nextPageToken)) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        } else {
            // AMap paging always stays open here; it ends through the count < PAGE_SIZE check in
            // the load-more listener.
            adapter.loadMoreComplete();
        }
    }

    public void navigate() {
        // Search mode asks the fragment for a snapshot; the result arrives in onSnapshotTaken.
        if (MODE_SEARCH == mode) {
            if (mapFragment instanceof AMapFragment) {
                ((AMapFragment) mapFragment).captureScreenshot();
            } else if (mapFragment instanceof MapBoxFragment) {
                ((MapBoxFragment) mapFragment).takeSnapshot();
            }
        } else if (MODE_CHAT == mode) {
            // The centre is converted through CoordinateUtil when CoordinateConverter reports AMap
            // data for the point, and used as is otherwise. It is then sent as a geo: URI.
            double[] latLng = CoordinateConverter.isAMapDataAvailable(currentLat, currentLng) ?
                    CoordinateUtil.convert(currentLat, currentLng) :
                    new double[]{currentLat, currentLng};
            Uri gmmIntentUri = Uri.parse("geo:" + latLng[0] + "," + latLng[1]);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, gmmIntentUri));
            } catch (Exception e) {
                // Thrown when no installed app handles the geo URI.
                ToastUtils.show(R.string.message_no_map);
                LogUtils.logInfo(e.getMessage());
            }
        } else {
            // Publish mode returns the list's selected row.
            returnSelectedItem(adapter.getSelectedItem());
        }
    }

    @Override
    public void onMapMoved() {
        // Recentres on the device's own fix, which in search and publish modes also reruns the
        // nearby search.
        moveMapTo(myLat, myLng);
        showSelectedItem(selfItem);
    }

    @Override
    public void onMapCleared() {

        // Reruns the nearby search around the current centre, choosing the backend by fragment
        // type.
        if (mapFragment instanceof AMapFragment) {
            NearbySearch.searchAmapNearby(this, myLat, myLng, currentLat, currentLng, 0, this::onPoiLoaded);
        } else if (mapFragment instanceof MapBoxFragment) {
            NearbySearch.searchGoogleNearby(myLat, myLng, currentLat, currentLng, null, this::onPoiLoaded);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MODE_PUBLISH == mode) {
            // Brings back replaceView after the slide animator hid it for the search screen.
            toolbarHelper.restoreSlideView(this, replaceView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_map;
    }

    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void onSnapshotTaken(Bitmap bitmap) {
        // The marker is drawn with its bottom centre on the bitmap's centre: x is offset by half
        // its width, y by its full height.
        Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_ic_sel_loc);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(markerBitmap, bitmap.getWidth() / 2.0f - markerBitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f - markerBitmap.getHeight(), new Paint());

        // Crop size, scaled down to the screen width while keeping its proportion; a 720 px screen
        // gives 720 x 302 (348 * 720 / 828 with integer division).
        int[] shotSize = new int[]{828, 348};
        int newWidth = DensityUtil.getScreenWidth(this);
        if (shotSize[0] > newWidth) {
            shotSize[1] = shotSize[1] * newWidth / shotSize[0];
            shotSize[0] = newWidth;
        }

        // The crop is centred horizontally on the screen width and vertically on the map
        // container's height.
        bitmap = Bitmap.createBitmap(bitmap, (DensityUtil.getScreenWidth(this) - shotSize[0]) / 2, (mapShotFl.getHeight() - shotSize[1]) / 2, shotSize[0], shotSize[1]);
        FileOutputStream fos;
        try {
            String path = StorageDirs.newTempPhotoPath();
            fos = new FileOutputStream(path);
            // JPEG at quality 20 is written to a temporary path.
            boolean successful = bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);

            try {
                // Flush and close each catch their own IOException, so a failed flush still leads
                // to the close.
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (successful) {
                // The temp file's MD5 names the public cache copy, which gets the same name each
                // time for the same bytes.
                String hash = Md5Util.md5(new File(path));
                File targetFile = StorageDirs.publicCacheFile(hash + ".jpg");
                FileUtils.copyFile(new File(path), targetFile);
                DatabaseManager.getSettingStore().saveThumbnail(FileUtils.getFileName(path), targetFile.getAbsolutePath(), hash);
                // the card carries the snapshot's bytes, which the send reads back by its path
                DatabaseManager.getSettingStore().saveThumbnailBytes(FileUtils.readBytes(targetFile.getAbsolutePath()), targetFile.getAbsolutePath(), hash);
                // Only a successful compress returns a result and finishes; a failure is logged
                // and the screen stays open.
                returnResultWithImage(targetFile.getAbsolutePath());
                LogUtils.logDebug("位置截图路径:" + targetFile.getAbsolutePath());

            } else {
                LogUtils.logInfo("截屏失败");
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


}
