/*
 * Shows the media of one album folder in a three-column grid fed by a cursor loader and filtered
 * by a set of mime types, chosen from the arguments or from the filter menu. The loader reads the
 * folder and mimeTypes fields when it is created, so each change sets those fields and then
 * restarts the loader. Selection lives in the adapter: MediaChecker vets each pick, and changes,
 * along with taps on the camera header, go to the host activity through OnGridInteractionListener.
 */
package com.syralia.album.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.album.R;
import com.syralia.album.adapter.MediaGridAdapter;
import com.syralia.album.adapter.SelectableMediaAdapter;
import com.syralia.album.bean.AlbumFolder;
import com.syralia.album.bean.MimeType;
import com.syralia.album.loader.AlbumGridLoaders;
import com.syralia.album.util.MediaChecker;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.comp.base.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 相册显示网格
 */
public class AlbumGridFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Id used by initLoader, restartLoader and the checks in the loader callbacks; results under
     * any other id are ignored.
     */
    public static final int LOADER_ID = 31;

    private OnGridInteractionListener listener;
    private MediaGridAdapter adapter;
    private ArrayList<MediaBean> medias;
    private int totalNum;
    /**
     * Starts with every type until the arguments or the filter menu narrow it.
     */
    private Set<MimeType> mimeTypes = MimeType.ofAll();
    private boolean isMoment;
    private boolean isCollect;
    private boolean onlyPicture;
    private boolean withCamera;
    private boolean isOne;
    private RecyclerView recyclerView;
    /**
     * Folder the loader queries. It starts at the all-media folder and only reloadFolder changes
     * it.
     */
    private AlbumFolder folder = AlbumFolder.all();

    @BindView(R.id.album_filter)
    ImageButton albumFilter;
    @BindView(R.id.album_filter_picture)
    ImageButton albumFilterPicture;
    @BindView(R.id.album_filter_video)
    ImageButton albumFilterVideo;
    @BindView(R.id.album_filter_all)
    ImageButton albumFilterAll;
    @BindView(R.id.album_filter_mask)
    View albumFilterMask;


    /**
     * 选中列表改变和拍摄请求的回调接口
     */
    public interface OnGridInteractionListener {
        void onMediaListChanged(List<MediaBean> medias);
        void onCameraRequested();
    }

    @Override
    public String computeTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_fragment_album_grid;
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.album_grid_rv);

        if (getArguments() != null) {
            // A missing totalNum defaults to 9.
            totalNum = getArguments().getInt("totalNum", 9);
            isMoment = getArguments().getBoolean("isMoment");
            isCollect = getArguments().getBoolean("isCollect");
            onlyPicture = getArguments().getBoolean("onlyPicture");
            withCamera = getArguments().getBoolean("withCamera");
            isOne = getArguments().getBoolean("isOne");
            medias = getArguments().getParcelableArrayList("medias");
        }

        //如果只限制图片，则隐藏这个图标
        if (onlyPicture && !isMoment) {
            albumFilter.setVisibility(View.GONE);
        }

        if (isMoment) {
            mimeTypes = MimeType.ofMomentAll();
            // In moment mode a limit below 9 restricts the grid to images and hides the filter.
            // Example: totalNum 9 keeps moment images and videos, while 8 allows images only.
            if (totalNum < 9 ) {
                //数量少于9时仅支持图片
                mimeTypes = MimeType.ofMomentImage();
                albumFilter.setVisibility(View.GONE);
            }
        } else if (isCollect) {
            mimeTypes = MimeType.ofCollectAll();
        } else if (onlyPicture){
            mimeTypes = MimeType.ofImage();
        }
    }

    private void toggleFilterMenu() {
        // The picture button's visibility is the only record of whether the menu is open. All four
        // views and the icon are switched together.
        if (albumFilterPicture.getVisibility() == View.VISIBLE ) {
            albumFilterPicture.setVisibility(View.GONE);
            albumFilterVideo.setVisibility(View.GONE);
            albumFilterAll.setVisibility(View.GONE);
            albumFilter.setImageResource(R.drawable.album_ic_filter_enter);
            albumFilterMask.setVisibility(View.GONE);
        } else {
            albumFilterPicture.setVisibility(View.VISIBLE);
            albumFilterVideo.setVisibility(View.VISIBLE);
            albumFilterAll.setVisibility(View.VISIBLE);
            albumFilter.setImageResource(R.drawable.album_ic_filter_cancel);
            albumFilterMask.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.album_filter, R.id.album_filter_picture, R.id.album_filter_video, R.id.album_filter_all})
    public void onClicked(View view) {
        if (R.id.album_filter == view.getId()) {
            //开启关闭筛选栏
            toggleFilterMenu();
        } else if (R.id.album_filter_picture  == view.getId()) {
            // Each filter choice replaces mimeTypes before restarting the loader, because
            // onCreateLoader reads the field. The menu is then closed.
            mimeTypes = isMoment ? MimeType.ofMomentImage() : MimeType.ofImage();
            getLoaderManager().restartLoader(LOADER_ID, Bundle.EMPTY, this);
            toggleFilterMenu();
        } else if (R.id.album_filter_video  == view.getId()) {
            mimeTypes = isMoment ? MimeType.ofMomentVideo() : MimeType.ofVideo();
            getLoaderManager().restartLoader(LOADER_ID, Bundle.EMPTY, this);
            toggleFilterMenu();
        } else if (R.id.album_filter_all  == view.getId()) {
            mimeTypes = isMoment ? MimeType.ofMomentAll() : MimeType.ofAll();
            getLoaderManager().restartLoader(LOADER_ID, Bundle.EMPTY, this);
            toggleFilterMenu();
        }
    }

    @Override
    public void onResume2() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context throws.
        if (context instanceof OnGridInteractionListener) {
            listener = (OnGridInteractionListener ) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks after detach are dropped; each use of the listener in this
        // class checks for null.
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Mode 1 in moment mode, 0 otherwise; the same choice is passed to the checker below.
        adapter = new MediaGridAdapter(getContext(), isMoment ? 1 : 0);
        adapter.setSingleSelect(isOne);
        adapter.setSelectionListener(new SelectableMediaAdapter.SelectionListener() {
            @Override
            public boolean interceptSelect(MediaBean mediaBean, boolean isOriginal, int index) {
                // Decides whether a tap may select. It passes the current selected count, limits
                // that differ between moment and normal mode, and totalNum. The last limit is the
                // same in both modes.
                return MediaChecker.checkSelectable(mediaBean, isOriginal, index, getContext(),
                        adapter.getSelectedList().size(),
                        isMoment ? 1 : 0,
                        isMoment ? 52428800 : 104857600,
                        isMoment ? 300000 : 0,
                        totalNum,
                        20971520);
            }

            @Override
            public void onSelectionChanged() {
                //回调
                if (listener != null) {
                    // The activity stores this list as its selection and refreshes its toolbar.
                    listener.onMediaListChanged(adapter.getSelectedList());
                }
            }
        });

        // Media passed in are preselected only in moment mode, and the host is told at once so its
        // counter matches.
        if (medias != null && isMoment) {
            adapter.addMediaWithMode(medias);
            if (listener != null) {
                listener.onMediaListChanged(adapter.getSelectedList());
            }
        }

        // A camera header is added in moment mode even without withCamera; the activity then
        // decides what a tap does.
        if (withCamera || isMoment) {
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.album_header_album, null);
            ImageView iv = headerView.findViewById(R.id.headerIv);
            iv.setImageResource(R.drawable.icon_album_camera);
            adapter.addHeaderView(headerView, -1);
            headerView.setOnClickListener(view1 -> {
                if (listener != null) {
                    listener.onCameraRequested();
                }
            });
        }

        recyclerView.setAdapter(adapter);

        // Started after the adapter is attached, so onLoadFinished finds an adapter to swap the
        // cursor into.
        getLoaderManager().initLoader(LOADER_ID, Bundle.EMPTY, this);
    }

    public void addMedia(MediaBean mediaBean) {
        // Makes the given item the only selection, then redraws every cell.
        adapter.selectOnly(mediaBean);
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    public List<MediaBean> getSelectedMedias() {
        return adapter.getSelectedList();
    }

    @NonNull
    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return AlbumGridLoaders.newInstance(getContext(), folder, mimeTypes);
    }

    @Override
    public void onLoadFinished(@NonNull androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        if (LOADER_ID == loader.getId()) {
            // The cursor is swapped in only for this fragment's loader id.
            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull androidx.loader.content.Loader<Cursor> loader) {
        if (LOADER_ID == loader.getId()) {
            // Passing null drops the adapter's reference to the cursor the loader is releasing.
            adapter.swapCursor(null);
        }
    }

    public void reloadFolder(AlbumFolder folder, List<MediaBean> selection) {
        // Does nothing before onViewCreated has built the adapter, or when selection is null, so a
        // null list from the activity leaves the grid unchanged. Otherwise the selection is set
        // and the folder stored before the restart reads it.
        if (adapter != null && selection != null) {
            //更新列表
            adapter.setSelectedList(selection);
            this.folder = folder;
            getLoaderManager().restartLoader(LOADER_ID, Bundle.EMPTY, this);
        }
    }
}
