/*
 * Reacts to a shake by leaving secret mode. initView creates the shake detector and the vibrator
 * helper unless shouldSkipShake returns true, and the detector runs only between onResume and
 * onPause. A shake while logged in with a nonzero secret mode vibrates, sets the mode to 0, sends
 * a report, and 800 ms later on the main thread reports success through onShakeResult. Subclasses
 * hook onShakeSuccess and onShakeFailed.
 */
package com.syralia.base.mvp.ui.activity;

import android.os.Bundle;

import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.storage.ShakeDetector;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.ringtone.audio.VibratorHelper;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class ShakeActivity<P extends MvpContract.BasePresenter2> extends BaseActivity<P>
{


    private ShakeDetector shakeDetector;
    private VibratorHelper ringtonePlayer;

    public boolean isShakeUnavailable() {
        return false;
    }

    public boolean shouldSkipShake() {
        return false;
    }

    /**
     * A result of 0 means success. Any other value vibrates, turns on the secret lock and calls
     * onShakeFailed.
     */
    public void onShakeResult (int result) {
        if (result == 0) {
            onShakeSuccess();
        } else {
            ringtonePlayer.vibratePattern();
            SecretModeHelper.setSecretLockEnabled(true);
            onShakeFailed();
        }
    }

    public void onShakeFailed() {

    }

    public void onShakeSuccess() {

    }

    public void onShake() {
        if (!DatabaseManager.getAccountDao().isLoggedIn()) {
            return;
        }
        // A secret mode of 0 means there is nothing to leave, so the shake is ignored without
        // vibrating.
        if (SecretModeHelper.getSecretMode() == 0) {
            return;
        }
        ringtonePlayer.vibratePattern();
        SecretModeHelper.setSecretMode(0);

        // The delayed result arrives on the main thread, while the report below is sent at once,
        // before the timer fires.
        Observable.timer(800L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onShakeResult(0);
                    }
                });
        RouteNavigator.sendReportQuitSecret();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // When shake is skipped, both helpers stay null, and the null checks in onPause and
        // onResume rely on that.
        if (shouldSkipShake()) {
            return;
        }
        shakeDetector = new ShakeDetector(this);
        ringtonePlayer = new VibratorHelper(this);
        shakeDetector.setListener(this::onShake);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shakeDetector != null) {
            shakeDetector.start();
        }
    }
}
