/*
 * Shows a vertical list of album folders fed by a cursor loader whose media types come from the
 * fragment arguments. onCreateView2 finds the list and picks the mime types. onViewCreated then
 * wires the adapter and starts the loader, and the loader callbacks swap each new cursor into the
 * adapter. A tapped folder goes from the adapter to the host, which must implement
 * OnFolderSelectedListener.
 */
package com.syralia.album.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.album.R;
import com.syralia.album.adapter.AlbumFolderAdapter;
import com.syralia.album.bean.AlbumFolder;
import com.syralia.album.bean.MimeType;
import com.syralia.album.loader.AlbumCursorLoader;
import com.syralia.base.mvp.ui.fragment.BaseFragment;

import java.util.Set;

/**
 * desc : 图库文件夹Fragment
 */
public class AlbumFolderFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Identifies this fragment's loader; the callbacks check it so cursors from any other loader
     * on the same manager are ignored.
     */
    private static final int LOADER_ID = 31;

    private RecyclerView folderRecycler;
    private AlbumFolderAdapter folderAdapter;
    private OnFolderSelectedListener listener;

    private Set<MimeType> mimeTypes;


    /**
     * Implemented by the hosting context; onAttach rejects any host that does not implement it.
     */
    public interface OnFolderSelectedListener {
        void onFolderSelected(AlbumFolder folder);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (LOADER_ID == loader.getId()) {
            // Dropping the cursor here keeps the adapter from reading one the loader is about to
            // close.
            folderAdapter.swapCursor(null);
        }
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Reads mimeTypes, so onCreateView2 must have run first; the id and args are not used.
        return AlbumCursorLoader.create(getContext(), mimeTypes);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if ( context instanceof  OnFolderSelectedListener) {
            listener = (OnFolderSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        folderRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        folderAdapter = new AlbumFolderAdapter(getContext(), null, 0);
        // Folder taps reach the host through the listener captured in onAttach.
        folderAdapter.setOnFolderSelectedListener(folder -> listener.onFolderSelected(folder));
        folderRecycler.setAdapter(folderAdapter);
        // Started last, once the adapter exists, because onLoadFinished swaps the cursor into it.
        getLoaderManager().initLoader(LOADER_ID, Bundle.EMPTY, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_fragment_album_folder;
    }

    @Override
    public String computeTitle() {
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (LOADER_ID == loader.getId()) {
            folderAdapter.swapCursor(data);
        }
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        folderRecycler= rootView.findViewById(R.id.album_folder_rv);
        mimeTypes = MimeType.ofAll();
        // Without arguments every media type is kept. Flags are checked in the order moment,
        // collect, picture, so the first one set wins; totalNum falls back to 9 when absent.
        if (getArguments() != null) {
            int maxNum = getArguments().getInt("totalNum", 9);
            boolean isMoment = getArguments().getBoolean("isMoment");
            boolean onlyPicture = getArguments().getBoolean("onlyPicture");
            boolean isCollect = getArguments().getBoolean("isCollect");

            if (isMoment) {
                mimeTypes = MimeType.ofMomentAll();
                // For example, a moment with totalNum 3 narrows to moment images only, while the
                // default of 9 keeps all moment types.
                if (maxNum < 9) {
                    mimeTypes = MimeType.ofMomentImage();
                }
            } else if (isCollect) {
                mimeTypes = MimeType.ofCollectAll();
            } else if (onlyPicture) {
                mimeTypes = MimeType.ofImage();
            }
        }
    }

    @Override
    public void onResume2() {

    }
}
