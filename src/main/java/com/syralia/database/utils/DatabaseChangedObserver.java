/*
 * Watches a content URI and calls a listener on the main thread when the provider reports a
 * change. It registers with the content resolver at ON_START of a bound lifecycle and unregisters
 * at ON_DESTROY. bind must run before the lifecycle reaches ON_START, because register reads the
 * stored URI.
 */
package com.syralia.database.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class DatabaseChangedObserver extends ContentObserver implements LifecycleObserver {

    private Context context;

    private ChangeListener listener;
    private Uri uri;

    private DatabaseChangedObserver(Context context) {
        // A null handler makes onChange run on a binder thread, which is why onChange moves to the
        // main thread itself before calling the listener.
        super(null);
        this.context = context;
    }

    public static DatabaseChangedObserver create(Context context) {
        return new DatabaseChangedObserver(context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void register() {
        // Unregistering first keeps a repeated ON_START from adding the same observer twice.
        context.getContentResolver().unregisterContentObserver(this);
        context.getContentResolver().registerContentObserver(uri, true, this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    public void bind(Uri uri, Lifecycle lifecycle, ChangeListener listener) {
        this.uri = uri;
        this.listener = listener;
        lifecycle.addObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Observable.just(selfChange)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The listener always receives the bound URI, not the specific URI that
                        // changed.
                        listener.onDatabaseChanged(uri);
                    }
                });
    }

    public interface ChangeListener {
        void onDatabaseChanged(Uri uri);
    }

}
