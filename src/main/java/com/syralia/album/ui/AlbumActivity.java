/*
 * Hosts the album picker: it reads route extras into flags, builds one argument bundle for a media
 * grid and a folder list, and keeps its own copy of the selected media. The grid reports selection
 * changes and camera taps back through listener callbacks. The folder list reports the chosen
 * folder. Both paths end in reloadFolder on the grid. Results leave through setResult and finish:
 * on send, on a confirmed preview, after an edit, or on a camera request.
 */
package com.syralia.album.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syralia.album.R;
import com.syralia.album.bean.AlbumFolder;
import com.syralia.album.util.MediaChecker;
import com.syralia.base.helper.PermissionChecker;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.MediaBeanHelper;
import com.syralia.base.util.PermissionDialogs;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.bean.MediaBean;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示相册的 Activity， 实现了文件夹和相应的预览功能。
 */
@Route(path = "/Album/AlbumActivity")
public class AlbumActivity extends BaseActivity implements AlbumFolderFragment.OnFolderSelectedListener,
        AlbumGridFragment.OnGridInteractionListener {

    /**
     * Extra key under which the selection snapshot is handed to the preview screen.
     */
    public static final String EXTRA_ALBUM = "extra_album";

    //是否显示预览功能，默认展示
    @Autowired(name = "noPreview")
    boolean noPreview;
    //是否显示原图功能，默认展示
    @Autowired(name = "noOriginal")
    boolean noOriginal;
    //原图是否默认选中，，默认不选中
    @Autowired(name = "isOriginal")
    boolean isOriginal;
    //是否显示 发送功能，默认展示
    @Autowired(name = "noRight")
    boolean noRight;
    //图片和视频选择的总的数量
    @Autowired(name = "count")
    int count;
    // 是否只能选择一个图片或者视频，默认为false
    @Autowired(name = "isOne")
    boolean isOne;
    //判断是否是朋友圈图片和视频
    @Autowired(name = "isMoment")
    boolean isMoment;
    //是否仅仅是收藏相关媒体文件
    @Autowired(name = "isCollect")
    boolean isCollect;
    //是否仅仅是图片媒体文件
    @Autowired(name = "onlyPicture")
    boolean onlyPicture;
    //是否显示拍摄按钮, 默认不展示
    @Autowired(name = "withCamera")
    boolean withCamera;

    //被选中的多媒体文件列表
    private List<MediaBean> selectedMedias = new ArrayList<>();
    //当前预览的相册
    private AlbumFolder currentFolder;
    //协调fragment之间转换
    private FragmentManager fragmentManager;
    //文件夹列表
    private AlbumFolderFragment folderFragment;
    //网格列表
    private AlbumGridFragment gridFragment;
    //预览回调码
    private final int previewRequestCode = 51;
    //编辑回调码
    private final int editRequestCode = 52;
    //编辑相关的信息
    private ArrayList<String> editData = new ArrayList<>();

    @BindView(R.id.toolbar)
    ToolbarView toolbarView;
    @BindView(R.id.origin_cb)
    CheckBox originCb;
    @BindView(R.id.preview_bt)
    Button previewBt;
    // 遮罩
    @BindView(R.id.mask)
    View mask;

    /**
     * Holds the running submit chain. submitSelection starts a new chain only while this is null
     * or disposed, and onDestroy disposes it.
     */
    private Disposable mediaDisposable;

    /**
     * 拍摄照片和视频的权限检查，避免重复申请。
     */
    private static boolean cameraPermissionRequested = false;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_activity_album;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Injection must run first, because every @Autowired flag above keeps its Java default
        // until this call fills it from the route extras.
        ARouter.getInstance().inject(this);

        toolbarView.setRightText(isMoment ? R.string.base_ok : R.string.base_send).setRightTextClickListener(view -> submitSelection());

        // Count is forced to 1 before the bundle is built, so both fragments and the toolbar
        // counter see a limit of 1 in single-select mode.
        if (isOne) {
            count = 1;
        }

        // Media passed in by the caller; the grid preselects them only in moment mode.
        ArrayList<MediaBean> medias = getIntent().getParcelableArrayListExtra("medias");

        // One bundle instance is given to both fragments, so they start from identical flags and
        // limits.
        Bundle args = new Bundle();
        args.putInt("totalNum", count);
        args.putBoolean("isMoment", isMoment);
        args.putBoolean("isCollect", isCollect);
        args.putBoolean("onlyPicture", onlyPicture);
        args.putBoolean("withCamera", withCamera);
        args.putBoolean("isOne", isOne);
        args.putInt("totalNum",  count);
        args.putParcelableArrayList("medias", medias);

        fragmentManager = getSupportFragmentManager();
        gridFragment = new AlbumGridFragment();
        gridFragment.setArguments(args);
        folderFragment = new AlbumFolderFragment();
        folderFragment.setArguments(args);

        // Only the grid is attached here; onFolderBtClicked and hideFolderList add and remove the
        // folder list on demand.
        fragmentManager.beginTransaction().add(R.id.album_grid_layout, gridFragment, "album_grid").commit();

        // Starts at the all-media folder, which matches the grid's own default, so a preview
        // return reloads the same view.
        currentFolder = AlbumFolder.all();

        originCb.setVisibility(noOriginal ? View.GONE : View.VISIBLE);
        originCb.setChecked(isOriginal);

        if (noRight) {
            toolbarView.setRightText(null).setRightTextClickListener(null);
        }

        previewBt.setVisibility(noPreview ? View.INVISIBLE : View.VISIBLE);

        // Sets the initial disabled label, because the selection is still empty at this point.
        updateToolbarState();
    }

    @Override
    public void onFolderSelected(AlbumFolder folder) {
        // The folder is remembered so that a later preview return (resultCode -2) or a submit
        // reloads this folder instead of the default.
        currentFolder = folder;
        // The host's selection is passed along, so items chosen in other folders stay checked
        // after the reload.
        gridFragment.reloadFolder(folder, selectedMedias);
        hideFolderList();
        toolbarView.setTitle(folder.getDisplayName(this));
    }

    @Override
    public void onMediaListChanged(List<MediaBean> mediaBeans) {

        // A null list keeps the previous selection rather than clearing it; the toolbar is
        // refreshed either way.
        if (mediaBeans != null) {
            selectedMedias = mediaBeans;
        }
        updateToolbarState();
        // In single-select mode the first pick is submitted at once, without a send tap.
        if (selectedMedias.size() == 1 && isOne) {
            submitSelection();
        }
    }

    private void updateToolbarState() {
        // Runs 20 ms later on a Handler bound to the calling thread's looper, so the label
        // reflects the list at that moment. Example: with count 9 and three items selected, the
        // label is the send text followed by "(3/9)". An empty list shows the plain label and
        // disables the button.
        new Handler().postDelayed(() -> {
            if (selectedMedias.size() > 0) {
                int count = this.count;
                //如果单选朋友圈多媒体文件设置为1
                if (isMoment && selectedMedias.get(0).mimeType.startsWith("video")) {
                    count = 1;
                }
                toolbarView.setRightText(getString(isMoment ? R.string.base_ok : R.string.base_send) + "(" + selectedMedias.size() + "/" + count + ")");
                toolbarView.setRightEnabled(true);
            } else {
                toolbarView.setRightText(isMoment ? R.string.base_ok : R.string.base_send);
                toolbarView.setRightEnabled(false);
            }
        }, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 预览点击确定的回调
        if (previewRequestCode == requestCode) {
            // When the preview is confirmed, its result is passed straight through to this
            // screen's caller and the screen closes.
            if (RESULT_OK == resultCode) {
                setResult(RESULT_OK, data);
                finish();
            } else if (-2 == resultCode && data != null) {
                List<MediaBean> mediaBeans = data.getParcelableArrayListExtra("albums");
                boolean isOrigin = data.getBooleanExtra("isOrigin", originCb.isChecked());
                originCb.setChecked(isOrigin);
                gridFragment.reloadFolder(currentFolder, mediaBeans);
                onMediaListChanged(mediaBeans);
            }
        } else if(editRequestCode == requestCode) {
            //编辑相关的回调
            if (resultCode == RESULT_OK && data != null) {
                // The edited file path is turned into a MediaBean through an async helper. When it
                // emits, the bean is returned both as a "path" extra and as a one-item "medias"
                // list, and the screen closes.
                disposable = MediaBeanHelper.createMediaBeanAsync(data.getStringExtra("path")).subscribe(mediaBean->{
                    Intent intent = new Intent();
                    intent.putExtra("path", mediaBean.path);
                    List<MediaBean> mediaBeans = new ArrayList<>();
                    mediaBeans.add(mediaBean);
                    intent.putParcelableArrayListExtra("medias", (ArrayList<MediaBean>) mediaBeans);

                    setResult(RESULT_OK, intent);
                    finish();
                });
            } else if (isMoment) {
                // A cancelled edit in moment mode with exactly one item selected makes that item
                // the only selection in the grid again.
                if (selectedMedias != null && selectedMedias.size() == 1) {
                    MediaBean mediaBean = selectedMedias.get(0);
                    gridFragment.addMedia(mediaBean);
                    updateToolbarState();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the submit chain from calling back into a destroyed activity.
        if (mediaDisposable != null && !mediaDisposable.isDisposed()) {
            mediaDisposable.dispose();
        }
    }

    @OnClick(R.id.folder_bt)
    public void onFolderBtClicked() {
        // Works as a toggle: if the list was showing it is removed; otherwise it slides in and the
        // mask is shown to catch outside taps.
        boolean isHidden = hideFolderList();
        if (!isHidden) {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.bottom_push, R.anim.bottom_pop)
                    .add(R.id.album_folder_layout, folderFragment, "album_folder").commit();
            mask.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.mask)
    public void onMaskClicked() {
        hideFolderList();
    }

    private boolean hideFolderList() {
        // Looks the list up by the tag used when adding it. Returns true only if it removed a
        // visible list, which tells onFolderBtClicked whether to open it instead.
        Fragment folderList = fragmentManager.findFragmentByTag("album_folder");
        if (folderList != null && folderList.isVisible()) {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.bottom_push, R.anim.bottom_pop).remove(folderList).commit();
            mask.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @OnClick(R.id.preview_bt)
    public void onPreviewBtClicked() {
        // With nothing selected no preview opens, but an open folder list is still closed below.
        if (selectedMedias != null && selectedMedias.size() > 0) {
            Intent intent = new Intent(this, AlbumPreviewActivity.class);
            // A copy is sent, so the preview works on a snapshot rather than the live list the
            // grid updates.
            intent.putExtra(EXTRA_ALBUM, new ArrayList<>(selectedMedias));
            intent.putStringArrayListExtra("editData",editData);
            intent.putExtra("isOrigin", originCb.isChecked());
            intent.putExtra("isMoment", isMoment);
            intent.putExtra("totalNum",  count);
            startActivityForResult(intent, previewRequestCode);
        }
        hideFolderList();
    }

    private void submitSelection() {
        // The loading indicator is shown first. The guard below keeps a repeated tap from starting
        // a second chain while one is still running.
        showLoading();
        if (mediaDisposable == null || mediaDisposable.isDisposed())  {
            boolean isOriginal = originCb != null && originCb.isChecked();
            // MediaChecker receives the count, a stream over the selection, the original flag, the
            // mode, the edit request code and editData. The closing callback clears the grid's
            // selection on the current folder and resets the label.
            mediaDisposable = MediaChecker.processSelection(selectedMedias.size(), Observable.fromIterable(selectedMedias), this, isOriginal, isMoment, editRequestCode,editData, () -> {
                //更新最终的信息
                if (gridFragment != null) {
                    gridFragment.reloadFolder(currentFolder, new ArrayList<>());
                    updateToolbarState();
                }
            });
        }
    }

    @Override
    public void onCameraRequested() {
        // With withCamera off, a header tap (the grid also shows the header in moment mode)
        // returns the camera result without any permission step.
        if (withCamera) {
            // The flag is static, so it persists across instances in the process. The first
            // request goes through PermissionChecker. A later request, while camera permission is
            // still missing, opens the settings dialog instead.
            if (lacksCameraPermission() && cameraPermissionRequested) {
                PermissionDialogs.showCameraSettingsDialog(this, dialogInterface -> {
                });
            } else {
                cameraPermissionRequested = true;
                PermissionChecker.runWithPermissionSettings(this, () -> returnCameraResult());
            }
        } else {
            returnCameraResult();
        }
    }

    public boolean lacksCameraPermission() {
        // True only when the CAMERA permission is currently denied to this context.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED;
    }

    private void returnCameraResult() {
        // The caller is told to capture through a result with camera set to true; this screen does
        // not capture anything itself.
        Intent intent = new Intent();
        intent.putExtra("camera", true);
        setResult(RESULT_OK, intent);
        finish();
    }

}
