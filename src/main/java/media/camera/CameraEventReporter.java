/*
 * Forwards camera UI clicks to analytics. Each of the five listener callbacks sends one fixed
 * event name to AnalyticsTracker, together with the application context. It holds no state, so one
 * instance can serve any camera screen.
 */
package media.camera;

import app.channel.AnalyticsTracker;

import com.syralia.base.BaseApplication;
import com.syralia.media.ui.CameraEventListener;

public final class CameraEventReporter implements CameraEventListener {
    @Override
    public void onStickerClick() {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Camera_Sticker");
    }

    @Override
    public void onBeautyClick() {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Camera_Beauty");
    }

    @Override
    public void onAudioClick() {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Camera_Audio");
    }

    @Override
    public void onEffectsClick() {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Camera_Effects");
    }

    @Override
    public void onFiltersClick() {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Camera_Filters");
    }
}
