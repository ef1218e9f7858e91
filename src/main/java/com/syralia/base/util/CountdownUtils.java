/*
 * Emits a countdown in seconds: the interval ticks on the io scheduler and is delivered on the
 * main thread, each tick n is mapped to time minus n, and take(time + 1) ends the stream after 0.
 * A negative time is clamped to 0.
 */
package com.syralia.base.util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CountdownUtils {

    public static Observable<Integer> countdown(int time) {
        if (time < 0) time = 0;

        final int countTime = time;
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(integer -> countTime - integer.intValue())
                .take(time + 1);
    }

}
