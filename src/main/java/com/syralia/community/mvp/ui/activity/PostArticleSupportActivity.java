/*
 * Base for screens with a Lottie post button whose animation comes from the current user's skin
 * when one is set, and from bundled assets otherwise. The animation is loaded in initView and
 * reloaded when an event with code 170002 arrives on the main thread, which is why the event bus
 * is enabled. Tapping the button asks for camera permission and opens the publish screen with no
 * media only after permission is granted.
 */
package com.syralia.community.mvp.ui.activity;

import android.os.Bundle;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.mvp.ui.activity.ShakeActivity;
import com.syralia.base.util.PermissionDialogs;
import com.syralia.community.R2;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Skin;
import com.syralia.database.bean.User;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LottieUtils;
import com.syralia.router.navigation.RouteNavigator;
import app.channel.AnalyticsTracker;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PostArticleSupportActivity extends ShakeActivity {
    @BindView(R2.id.post_btn)
    LottieAnimationView mImageButton;

    @BindView(R2.id.publish_pb)
    ProgressBar publishPb;

    protected abstract boolean isMediaPostAllowed();

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Uses the bundled animation when there is no user, when the skin id is 0, or when no skin
     * matches that id.
     */
    private void refreshPostButtonSkin() {
        String userId = AppPreferences.getInstance().getNowUserId();
        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null) {
            long skinId = user.getMySkinId();
            if (skinId != 0) {
                Skin skin = DatabaseManager.getExtraStore().getSkin(skinId);
                if (skin != null) {
                    // The skin's post-button path is treated as a folder that holds data.json and
                    // an images subfolder.
                    String lottieJsonPath = skin.getMainPostButton() + File.separator + "data.json";
                    String res = skin.getMainPostButton() + File.separator + "images" + File.separator;
                    LottieUtils.loadAnimationFromFile(mImageButton, lottieJsonPath, res, Integer.MAX_VALUE);
                    return;
                }
            }
        }

        // Clears any image delegate and running animation left by a skin before loading
        // post_article.json with its images from post_anim.
        mImageButton.setImageAssetDelegate(null);
        mImageButton.cancelAnimation();
        LottieUtils.loadAnimationWithImageFolder(mImageButton, "post_article.json", "post_anim", true);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        refreshPostButtonSkin();
    }

    @OnClick(R2.id.post_btn)
    public void onPostButtonClick() {
        PermissionDialogs.requestCameraPermission(this, new PermissionDialogs.PermissionCallback() {
            @Override
            public void onGranted(Permission permission) {
                AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Main_Tabs_Camera");
                RouteNavigator.openPublish(activity, null);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePostSkin(EventBusHelper.EventMessage messageEvent) {
        if (170002 == messageEvent.code) {
            refreshPostButtonSkin();
        }
    }
}
