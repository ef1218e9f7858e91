/*
 * Shows the device's recent photos and videos in a four-column grid, after two header cells that
 * run host-supplied camera and album click listeners. A loader queries the media, and its cursor
 * is swapped into the adapter as results arrive or are reset. Checking an item does not select it
 * at once: the item must pass MediaChecker and a size test and then opens the editor. Only a
 * RESULT_OK from the editor selects the returned file. Selection changes reach the host through
 * SelectListener.
 */
package com.syralia.album.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.album.R;
import com.syralia.album.adapter.RecentlyMediaAdapter;
import com.syralia.album.adapter.SelectableMediaAdapter;
import com.syralia.album.bean.AlbumFolder;
import com.syralia.album.bean.MimeType;
import com.syralia.album.util.MediaChecker;
import com.syralia.base.BaseApplication;
import com.syralia.base.util.EmptyViews;
import com.syralia.base.util.MediaBeanHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.UriUtils;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.album.loader.AlbumGridLoaders;
import app.channel.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class RecentPhotoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Marks this fragment's loader in the LoaderManager callbacks; onLoadFinished and
     * onLoaderReset ignore any other id.
     */
    private static final int LOADER_ID = 9009;
    /**
     * Request code sent to the editor from interceptSelect and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_PREVIEW = 9901;
    private RecentlyMediaAdapter adapter;
    private RecentPhotoFragment.SelectListener selectListener;
    private View.OnClickListener albumClickListener;
    private View.OnClickListener cameraClickListener;
    RecyclerView recyclerView;
    private MediaBean pendingMedia;

    /**
     * Adds the camera header, then the album header. The listeners are copied into an array here,
     * so setHeaderClickListeners must run before onViewCreated. A later call does not reach these
     * headers, and a null listener makes its header ignore clicks.
     */
    private void addHeaderItems() {
        int[] icons = new int[]{R.drawable.icon_input_camera_black, R.drawable.icon_input_album};
        final View.OnClickListener[] listeners = new View.OnClickListener[]{this.cameraClickListener, this.albumClickListener};
        for (int i = 0; i < 2; i++) {
            final int index = i;
            View headerView = EmptyViews.inflateView(this.requireContext(), R.layout.album_item_album_recently);
            // Header cells reuse the media item layout, so its checkbox and video badge are
            // hidden.
            headerView.findViewById(R.id.albumRecentlySelectCb).setVisibility(View.GONE);
            headerView.findViewById(R.id.albumRecentlyVideoFlag).setVisibility(View.GONE);
            ImageView cameraIv = headerView.findViewById(R.id.albumRecentlyIv);
            cameraIv.setBackgroundResource(R.color.base_gray_f3f2f4);
            cameraIv.setImageResource(icons[i]);
            cameraIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            cameraIv.setOnClickListener(v -> {
                if (listeners[index] != null) {
                    listeners[index].onClick(v);
                }
            });
            adapter.addHeaderView(headerView);
        }
    }

    public void setMediaList(List<MediaBean> list) {
        adapter.setSelectedList(list);
        adapter.notifyDataSetChanged();
    }

    public void setHeaderClickListeners(View.OnClickListener albumClickListener, View.OnClickListener cameraClickListener) {
        this.albumClickListener = albumClickListener;
        this.cameraClickListener = cameraClickListener;
    }

    public void setSelectListener(RecentPhotoFragment.SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Releases the adapter's hold on the cursor the loader is resetting, so the grid stops
        // reading it.
        if (LOADER_ID == loader.getId()) {
            this.adapter.swapCursor(null);
        }
    }


    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Ignores id and args; the query covers all folders and the MimeType.ofMomentAll types.
        return AlbumGridLoaders.create(this.getContext(), AlbumFolder.all(), MimeType.ofMomentAll());
    }

    public void addMediaList(ArrayList<MediaBean> list) {
        this.adapter.addMediaWithMode(list);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the query or, if the loader already exists, reconnects to it and redelivers its
        // last cursor through onLoadFinished.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, Bundle.EMPTY, this);
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled preview leaves the selection unchanged.
        if (requestCode == REQUEST_CODE_PREVIEW && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            String path = data.getStringExtra("path");
            // The bean arrives later through the Rx callback, which returns early when no adapter
            // has been created.
            MediaBeanHelper.createMediaBeanAsync(path).subscribe(mediaBean -> {
                if (adapter == null) {
                    return;
                }

                // The edited file replaces the whole selection, and the host is handed the new
                // list from here.
                adapter.selectOnly(mediaBean);
                adapter.notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onSelected(adapter.getSelectedList());
                }
            });
        }
    }

    @Override
    @SuppressLint({"InflateParams"})
    public void onViewCreated(@NonNull View parent, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);
        this.recyclerView = parent.findViewById(R.id.listRv);
        this.adapter = new RecentlyMediaAdapter(this.getContext(), 1);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        this.recyclerView.setAdapter(this.adapter);
        // Runs after the adapter is set, because addHeaderItems adds the headers to it.
        this.addHeaderItems();
        this.adapter.setSelectionListener(new SelectableMediaAdapter.SelectionListener() {
            // Returns true when the selection must not go through
            @Override
            public boolean interceptSelect(MediaBean media, boolean isChecked, int position) {
                // MediaChecker decides first, using the current selection count and fixed limits.
                // When it refuses, its result is returned as is and no further check runs.
                boolean isBanned = MediaChecker.isRestricted(media, isChecked, position, getContext(), RecentPhotoFragment.this.adapter.getSelectedList().size(),
                        1, 52428800, 300000, 9,
                        1024 * 1024 * 20);
                if (!isBanned) {
                    // Once MediaChecker passes, any item under 100 pixels on either side is
                    // refused with a toast, e.g. 80×200. This test comes before the isChecked
                    // branch.
                    if (media.width < 100 || media.height < 100) {
                        ToastUtils.show(R.string.warning_short_picture);
                        return true;
                    }
                    // A check opens the editor on the item's file and is still intercepted; the
                    // item is selected only in onActivityResult after RESULT_OK. An uncheck
                    // returns false, which lets the adapter deselect.
                    if (isChecked) {
                        pendingMedia = media;
                        RouteNavigator.openVideoEditorWithPathFlag(requireActivity(), REQUEST_CODE_PREVIEW, UriUtils.toFile(pendingMedia.getUri()).getAbsolutePath(), null, 1, 2, null,
                                -1L, -1L, true);
                        return true;
                    }
                }
                return isBanned;
            }

            @Override
            public void onSelectionChanged() {
                // Each selection change that gets past interceptSelect is logged as an analytics
                // event and then forwarded to the host.
                AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Post_fastchoosearea");
                if (selectListener != null) {
                    selectListener.onSelected(adapter.getSelectedList());
                }
            }
        });
    }

    public interface SelectListener {
        void onSelected(List<MediaBean> selected);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (LOADER_ID == loader.getId()) {
            this.adapter.swapCursor(cursor);
        }
    }

    public RecentPhotoFragment() {
        // Passing the layout to Fragment makes it inflate the view that onViewCreated searches for
        // listRv.
        super(R.layout.album_fragment_recent_photo);
    }

    /**
     * Removes the given media from the adapter and redraws the whole grid.
     */
    public void insertMedia(MediaBean media) {
        adapter.removeMedia(media);
        adapter.notifyDataSetChanged();
    }
}
