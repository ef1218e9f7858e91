/*
 * Keeps the cached splash-screen assets in step with the server's version. When the stored version
 * already matches and a picture file or animation folder exists, nothing happens. Otherwise it
 * requests the splash config, downloads the picture and the animation zip, checks each against its
 * MD5, and saves them under paths named by version. It then writes the display settings and the
 * new version to the default preferences. The work runs fire-and-forget on an io thread, and
 * failures are only logged.
 */
package com.syralia.login.repository;

import android.annotation.SuppressLint;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.login.bean.SplashPicture;
import com.syralia.login.bean.SplashResponse;
import com.syralia.login.api.LoginApiProvider;
import com.syralia.network.bean.Optional;

import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class SplashManager {

    /**
     * The subscription is not kept, hence the CheckResult suppression, and nothing disposes it.
     */
    @SuppressLint("CheckResult")
    public static void fetchSplashConfig(long latestVersion) {
        long localVersion = PrefsUtils.getDefaultLong(BaseApplication.getAppContext(), "splash_version");
        // 判断图片或动画是否存在，不存在则重新下载
        if (localVersion == latestVersion) {
            File gifDir = new File(SyraliaStorage.getUniversalSplashDirectory(), "_launch_gif_" + localVersion + "/");
            File picFile = new File(SyraliaStorage.getUniversalSplashDirectory(), "_launch_pic_" + localVersion);
            if (gifDir.exists() || picFile.exists()) {
                return;
            }
        }
        JsonObject jsonBody = new JsonObject();
        // The request carries the locally stored version, not latestVersion.
        jsonBody.addProperty("version", localVersion);
        LoginApiProvider.getApi()
            .loadSplash(RequestBodyFactory.jsonBody(jsonBody.toString()))
            .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .subscribe((Optional<SplashResponse> response) -> {
                    // An empty result leaves every preference unchanged, so the old version stays
                    // and the next call tries again.
                    if (response.isEmpty()) {
                        return;
                    }
                    LogUtils.logDebug("更新闪屏页数据：" + response.get());
                    // 保存图片文件
                    if (response.get().getPicture() != null) {
                        // parseAdjust returns the picture URL at index 0 and its MD5 at index 1.
                        String[] info = SplashPicture.parseAdjust(response.get().getPicture());
                        String pictureUrl = info[0];
                        String pictureMd5 = info[1];
                        File tmpPictureFile = new FileDownloader2(pictureUrl).downloadSync("image/*");
                        // A missing or empty download ends the whole update, including the
                        // animation and the settings, so splash_version is not advanced.
                        if (!tmpPictureFile.exists() || tmpPictureFile.length() == 0) {
                            return;
                        }
                        if (!pictureMd5.equals(Md5Util.md5(tmpPictureFile))) {
                            LogUtils.logInfo("下载闪屏页图片失败，md5不一致");
                            return;
                        }
                        // The file is named with the response's version, which is the name the
                        // skip check at the top looks for once splash_version is saved.
                        File pictureFile = new File(SyraliaStorage.getUniversalSplashDirectory(), "_launch_pic_" + response.get().getVersion());
                        FileUtils.copyFile(tmpPictureFile, pictureFile);
                        // The temporary download is removed only after it has been copied to its
                        // final name.
                        tmpPictureFile.delete();
                        PrefsUtils.putDefaultString(BaseApplication.getAppContext(), "splash_picture_url", pictureUrl);
                        PrefsUtils.putDefaultString(BaseApplication.getAppContext(), "splash_picture_path", pictureFile.getAbsolutePath());
                    }
                    // 下载动画
                    if (response.get().getAnimation() != null) {
                        String animationUrl = response.get().getAnimation().getUrl();
                        String animationMd5 = response.get().getAnimation().getMd5();
                        File tmpAnimationFile = new FileDownloader2(animationUrl).downloadSync("application/octet-stream");
                        if (!tmpAnimationFile.exists() || tmpAnimationFile.length() == 0) {
                            return;
                        }
                        // As with the picture, an MD5 mismatch stops the update before any
                        // settings are saved.
                        if (!animationMd5.equals(Md5Util.md5(tmpAnimationFile))) {
                            LogUtils.logInfo("下载闪屏页动画失败，md5不一致");
                            return;
                        }
                        // 解压动画
                        File animationFile = new File(SyraliaStorage.getUniversalSplashDirectory(),
                                "_launch_gif_" + response.get().getVersion() + "/");
                        // The zip is extracted into a folder named by version, the same folder the
                        // existence check at the top tests.
                        FileUtils.unzip(tmpAnimationFile.getAbsolutePath(), animationFile.getAbsolutePath(), true);
                        PrefsUtils.putDefaultString(BaseApplication.getAppContext(), "splash_animation_url", animationUrl);
                        PrefsUtils.putDefaultString(BaseApplication.getAppContext(), "splash_animation_path", animationFile.getAbsolutePath());
                    }
                    // 保存配置数据
                    PrefsUtils.putDefaultLong(BaseApplication.getAppContext(), "splash_duration", response.get().getDuration());
                    PrefsUtils.putDefaultLong(BaseApplication.getAppContext(), "splash_intervals", response.get().getIntervals());
                    PrefsUtils.putDefaultString(BaseApplication.getAppContext(), "splash_redirect_url", response.get().getRedirectUrl());
                    PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), "splash_type", response.get().getType());
                    // The version is written last, so it advances only when every earlier step has
                    // finished. Any early return leaves the old version in place and causes a
                    // retry next time.
                    PrefsUtils.putDefaultLong(BaseApplication.getAppContext(), "splash_version", response.get().getVersion());
                    PrefsUtils.putDefaultLong(BaseApplication.getAppContext(), "splash_last_time", 0L);
                }, e -> {
                    // Errors are only logged, so callers are never told that a refresh failed.
                    LogUtils.logInfo("更新闪屏页失败：" + e.getMessage());
                });
    }

}
