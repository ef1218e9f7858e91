package com.syralia.database.loader.cursor;

import android.content.Context;
import android.database.Cursor;

import androidx.core.os.OperationCanceledException;
import androidx.loader.content.c;

/**
 * Base loader that builds a Cursor through queryCursor() and keeps the last cursor it received. It
 * closes every cursor it replaces, drops or resets, so subclasses must not close the returned
 * cursor themselves.
 */
public abstract class CursorLoaderBase extends androidx.loader.content.a_2<Cursor> {

    private final c<Cursor>.a_2 observer = new c.a_2();
    private Cursor cursor;
    private androidx.core.os.c cancellationSignal;

    public CursorLoaderBase(Context context) {
        super(context);
    }

    /**
     * Runs the query on a worker thread and registers the content observer on the result.
     * Throws {@link OperationCanceledException} if the load was canceled before it started.
     */
    @Override
    public Cursor I() {
        // The check and the creation of the signal share the lock that D() takes. D() therefore
        // sees either no signal or the one made for this query.
        synchronized (this) {
            if (H()) {
                throw new OperationCanceledException();
            }
            cancellationSignal = new androidx.core.os.c();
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
     * Called from I() off the main thread. It may return null, and I() passes null on without
     * registering an observer.
     */
    public abstract Cursor queryCursor();

    /**
     * Closes a result that is no longer delivered.
     *
     * @param cursor The result returned from {@link #I()}, or null.
     */
    @Override
    public void J(Cursor cursor) {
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
    public void f(Cursor cursor) {
        if (l()) {
            // The result is not wanted any more.
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // The new cursor is stored before delivery. The old one is closed only afterwards, so the
        // old cursor stays open until super.f has been given the new one.
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        if (m()) {
            super.f(cursor);
        }

        // The same-instance check matters because s() calls f() with the cursor already stored.
        // Without it, that cursor would be closed while still kept.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void s() {
        if (cursor != null) {
            f(cursor);
        }
        // With no cursor kept yet, h() always runs, whatever A() returns.
        if (A() || cursor == null) {
            h();
        }
    }

    @Override
    protected void t() {
        b();
    }

    @Override
    protected void r() {
        super.r();

        // t() runs before the kept cursor is closed and the field set to null. After r(), the next
        // s() goes straight to h().
        t();

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    /**
     * Signals the running query, if any, through its cancellation signal.
     */
    @Override
    public void D() {
        super.D();

        // Uses the same lock as I() so the signal cannot be swapped while it is read.
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.a();
            }
        }
    }

}
