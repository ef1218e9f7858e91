package com.syralia.database.loader.cursor;

import android.content.Context;
import android.database.Cursor;

import androidx.core.os.OperationCanceledException;
import androidx.core.os.CancellationSignal;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

/**
 * Base loader that builds a Cursor through queryCursor() and keeps the last cursor it received. It
 * closes every cursor it replaces, drops or resets, so subclasses must not close the returned
 * cursor themselves.
 */
public abstract class CursorLoaderBase extends AsyncTaskLoader<Cursor> {

    private final Loader<Cursor>.ForceLoadContentObserver observer = new ForceLoadContentObserver();
    private Cursor cursor;
    private CancellationSignal cancellationSignal;

    public CursorLoaderBase(Context context) {
        super(context);
    }

    /**
     * Runs the query on a worker thread and registers the content observer on the result.
     * Throws {@link OperationCanceledException} if the load was canceled before it started.
     */
    @Override
    public Cursor loadInBackground() {
        // The check and the creation of the signal share the lock that cancelLoadInBackground() takes. cancelLoadInBackground() therefore
        // sees either no signal or the one made for this query.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }
            cancellationSignal = new CancellationSignal();
        }
        try {
            Cursor cursor = queryCursor();
            if (cursor != null) {
                try {
                    // Ensure the cursor window is filled.
                    cursor.getCount();
                    // The observer is registered only after getCount() succeeds. On any runtime
                    // failure the cursor is closed before the rethrow, so it does not stay open
                    // unowned.
                    cursor.registerContentObserver(observer);
                } catch (RuntimeException ex) {
                    cursor.close();
                    throw ex;
                }
            }
            return cursor;
        } finally {
            synchronized (this) {
                cancellationSignal = null;
            }
        }
    }

    /**
     * Called from loadInBackground() off the main thread. It may return null, and loadInBackground() passes null on without
     * registering an observer.
     */
    public abstract Cursor queryCursor();

    /**
     * Closes a result that is no longer delivered.
     *
     * @param cursor The result returned from {@link #loadInBackground()}, or null.
     */
    @Override
    public void onCanceled(Cursor cursor) {
        // A null or already closed result is skipped, so calling this twice on one cursor is
        // harmless.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Keeps the new cursor, hands it to the super class when allowed and
     * closes the previous one.
     */
    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            // The result is not wanted any more.
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // The new cursor is stored before delivery. The old one is closed only afterwards, so the
        // old cursor stays open until super.deliverResult has been given the new one.
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }

        // The same-instance check matters because onStartLoading() calls deliverResult() with the cursor already stored.
        // Without it, that cursor would be closed while still kept.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        // With no cursor kept yet, forceLoad() always runs, whatever takeContentChanged() returns.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // onStopLoading() runs before the kept cursor is closed and the field set to null. After onReset(), the next
        // onStartLoading() goes straight to forceLoad().
        onStopLoading();

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    /**
     * Signals the running query, if any, through its cancellation signal.
     */
    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();

        // Uses the same lock as loadInBackground() so the signal cannot be swapped while it is read.
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

}
