package com.syralia.comp.dynamic.manager;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.service.DownloadService;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.BrowserUtils;
import com.syralia.base.util.NetworkUtils;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.dynamic.update.UpdateDialog;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.VersionUtils;
import com.syralia.lib.message.bean.notice.AppVersionNotice;

import java.io.File;

/**
 * Decides how the app reacts to a version update notice. onAVU filters notices against the
 * installed version and the notice last saved in AppPreferences, then resumes an accepted
 * download, stops for an ignored one, offers a downloaded package, downloads silently on Wi-Fi or
 * shows the update dialog. The saved notice is the shared state: acceptUpdate and ignoreUpdate
 * store it with response mode 1 or 2, and later notices for the same version reuse that mode. The
 * last shown dialog is kept for dismissVersionUpdateDialog.
 */
public class AVUManager {
    private static final String TAG = "AVUManager";

    private static volatile AVUManager mInstance;

    private AppCompatDialog mVersionUpdateDialog;
    /**
     * Double-checked locking; the volatile field makes other threads see a fully built instance.
     */
    public static AVUManager getInstance() {
        if (mInstance == null) {
            synchronized (AVUManager.class) {
                if (mInstance == null) {
                    mInstance = new AVUManager();
                }
            }
        }
        return mInstance;
    }

    public void showAVUDialog(AppVersionNotice notice) {
        // Without a live activity nothing is shown and no response is recorded.
        if (BaseApplication.getTopActivity() != null && !BaseApplication.getTopActivity().isFinishing()) {
            LogUtils.logWarn("【版本更新流程】弹出更新提示窗口");
            mVersionUpdateDialog = UpdateDialog.showUpdateDialog(BaseApplication.getTopActivity(), () -> {
                LogUtils.logWarn("【版本更新流程】用户同意更新");
                // The top activity is looked up again at click time. A notice that is neither an
                // external nor an internal download is still recorded as accepted.
                if (notice.isExternalDownload()) {
                    // 浏览器下载更新
                    BrowserUtils.openInBrowser(BaseApplication.getTopActivity(), notice.getUpdateUrl());
                } else if (notice.isInternalDownload()){
                    // APP内部下载更新
                    startDownloadService(notice, 1);
                }
                acceptUpdate(notice);
            }, () -> {
                // Cancel saves the notice as ignored, so later notices for this version or older
                // return early in onAVU.
                ignoreUpdate(notice);
            }, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.hava_new_version) + notice.getVersion(), notice.getUpdateLog(), notice.isForceUpdate());

        }
    }

    private void startDownloadService(AppVersionNotice notice, int mode) {
        // The file is named after the version, e.g. 2.4.1 downloads to 2.4.1.apk, the name
        // checkIfApkFileExists looks for.
        DownloadService.startDownload(BaseApplication.getAppContext(), notice.getUpdateUrl(), notice.getVersion() + ".apk", mode, notice.getFileMd5());
    }

    private boolean checkIfApkFileExists(AppVersionNotice notice, boolean install) {
        // Any exception is printed and treated as not downloaded, so callers fall back to a fresh
        // download or the dialog.
        try {
            String updateApkName = notice.getVersion() + ".apk";
            File updateApkStorage = SyraliaStorage.getSystemDownloadsDirectory();
            String updateApkStoragePath = updateApkStorage.getAbsolutePath();
            if (FileUtils.isDownloaded(notice.getUpdateUrl(), updateApkStoragePath, updateApkName)) {
                LogUtils.logWarn("【版本更新流程】本地已有下载好的更新安装包");
                if (install) {
                    LogUtils.logWarn("【版本更新流程】调用系统APK安装器");
                    FileUtils.installApk(BaseApplication.getAppContext(), updateApkStoragePath, updateApkName);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void checkIfOnWifiNetwork(AppVersionNotice notice) {
        // Only an internal-download notice on Wi-Fi skips the dialog, downloading with mode 2 and
        // no prompt; every other case asks the user first.
        if (NetworkUtils.isWifiConnected()) {
            // Wifi 下，可以直接下载
            LogUtils.logWarn("【版本更新流程】用户处于WIFI网络");
            if (notice.isInternalDownload()) {
                LogUtils.logWarn("【版本更新流程】模式为APP内部直接下载安装，后台静默下载安装包");
                startDownloadService(notice, 2);
            } else {
                LogUtils.logWarn("【版本更新流程】模式为跳转到外部浏览器下载");
                showAVUDialog(notice);
            }
        } else {
            // 非 Wifi 网络，可以弹出框对话
            LogUtils.logWarn("【版本更新流程】用户处于非WIFI网络");
            showAVUDialog(notice);
        }
    }

    private void acceptUpdate(AppVersionNotice notice) {
        notice.setResponseMode(1);
        AppPreferences.getInstance().setVersionNotice(notice);
    }

    private void ignoreUpdate(AppVersionNotice notice) {
        notice.setResponseMode(2);
        AppPreferences.getInstance().setVersionNotice(notice);
    }

    public void dismissVersionUpdateDialog() {
        if (mVersionUpdateDialog != null && mVersionUpdateDialog.isShowing()) {
            mVersionUpdateDialog.dismiss();
        }
    }

    public void onAVU(AppVersionNotice notice) {
        // 打印通知
        LogUtils.logWarn("【版本更新流程】收到APP更新通知: " + notice.toString());

        // 无窗口对象则无法处理
        if (BaseApplication.getTopActivity() == null) {
            return;
        }

        // 通知中的版本号为空
        if (TextUtils.isEmpty(notice.getVersion())) {
            LogUtils.logWarn("【版本更新流程】新版本号为空，不做处理");
            return;
        }

        // 当前已经是最新版本
        if (VersionUtils.compareVersion(notice.getVersion(), VersionUtils.getVersionName(BaseApplication.getAppContext())) <= 0) {
            // Reached when the notice is not newer than the installed version name, e.g. notice
            // 1.2.0 against installed 1.2.0.
            LogUtils.logWarn("【版本更新流程】当前已是最新版本");
            return;
        }

        // 是否已经收到过更新通知？
        AppVersionNotice lastNotice = AppPreferences.getInstance().getVersionNotice();
        // Same-or-older notices keep the saved response mode; with 1.3.0 saved as accepted and
        // 1.3.0 received, an internal download restarts only if 1.3.0.apk is absent, and the
        // method returns either way. A saved notice neither accepted nor ignored falls through to
        // the checks below.
        if (lastNotice != null) {
            // 收到相同版本的通知或者收到更旧版本的通知？
            if (VersionUtils.compareVersion(notice.getVersion(), lastNotice.getVersion()) <= 0) {
                LogUtils.logWarn("【版本更新流程】收到了相同版本的通知，更新除了响应模式之外的其他信息");
                // 更新通知，但是要保持响应模式，否则会每次通知都需要用户手动选择是否需要更新
                notice.setResponseMode(lastNotice.getResponseMode());
                AppPreferences.getInstance().setVersionNotice(notice);
                // 根据之前收到的更新通知进行处理
                if (lastNotice.isAccepted()) {
                    LogUtils.logWarn("【版本更新流程】用户之前已同意接受过此版本更新");
                    // 根据通知模式进行判断是否重新下载安装包
                    if (notice.isInternalDownload()) {
                        if (!checkIfApkFileExists(notice, true)) {
                            // 虽然已经获取用户同意，但还是需要后台默默下载
                            LogUtils.logWarn("【版本更新流程】后台静默下载更新包，下载完调用系统APK安装器");
                            startDownloadService(notice, 1);
                        }
                    }
                    return;
                } else if (lastNotice.isIgnored()) {
                    LogUtils.logWarn("【版本更新流程】用户已忽略过更新，进入APP");
                    return;
                }
            } else {
                // 收到新版本的通知，清除原先保存的配置
                LogUtils.logWarn("【版本更新流程】收到了最新版本的通知，清除原先保存的配置");
                // A notice newer than the saved one clears it, so the earlier accept or ignore
                // choice no longer applies.
                AppPreferences.getInstance().setVersionNotice(null);
            }
        }

        // 有已经下载好的安装包可以调用APK安装器安装(这个判断只针对通知的这个版本下载好的安装包)
        if (checkIfApkFileExists(notice, false)) {
            // A package already on disk is not installed here; the dialog is shown, and accepting
            // it runs the normal download path again.
            showAVUDialog(notice);
            return;
        }

        checkIfOnWifiNetwork(notice);
    }
}
