package com.syralia.message.work;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.ListenableWorker;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

/**
 * Hands out reference-counted locks, one per {@link UUID}.
 */
public class UuidLockManager {

    private final Map<UUID, RefCountedLock> locks = new HashMap<>();

    /**
     * Returns a {@link RefCountedLock} for the given {@link UUID}, blocking until it can be acquired.
     * The lock must be released via {@link RefCountedLock#close()}.
     *
     * @param uuid The {@link UUID} with which to reference the {@link RefCountedLock}
     * @return An {@link RefCountedLock}, which releases the lock via {@link Closeable}
     */
    RefCountedLock acquire(@NonNull UUID uuid) {
        RefCountedLock lock;
        synchronized (this) {
            lock = locks.get(uuid);
            if (lock == null) {
                lock = new RefCountedLock(uuid);
                locks.put(uuid, lock);
            }
            // The count goes up under the monitor before blocking on the semaphore, so release
            // cannot remove a lock that another caller is waiting for.
            lock.incrementRefCount();
        }

        // Blocking happens outside the monitor, so waiting on one UUID does not hold up other
        // UUIDs.
        lock.getSemaphore().acquireUninterruptibly();

        return lock;
    }

    /**
     * Releases the reference associated with the {@link UUID}.
     * @param uuid The {@link UUID} that is being released
     */
    private void release(@NonNull UUID uuid) {
        RefCountedLock lock;
        synchronized (this) {
            lock = locks.get(uuid);

            if (lock == null) {
                throw new IllegalStateException(
                        "Released a lock that was already removed from use.");
            }

            // When the count reaches zero the entry is removed, and the next acquire builds a
            // fresh lock with no stored result.
            if (lock.decrementRefCount() == 0) {
                locks.remove(uuid);
            }
        }

        // Released after leaving the monitor; a waiter still holds a reference because its count
        // was added in acquire.
        lock.getSemaphore().release();
    }

    /**
     * A {@link Semaphore} with a reference count.
     */
    class RefCountedLock implements Closeable {

        private final Semaphore semaphore;
        private final UUID uuid;
        private int refCount;

        private ListenableWorker.Result result;

        private RefCountedLock(@NonNull UUID uuid) {
            this.uuid = uuid;
            // One permit, so at most one holder per UUID at a time.
            semaphore = new Semaphore(1);
        }

        @NonNull
        private Semaphore getSemaphore() {
            return semaphore;
        }

        private int decrementRefCount() {
            return --refCount;
        }

        private void incrementRefCount() {
            ++refCount;
        }

        @Override
        public void close() {
            UuidLockManager.this.release(uuid);
        }

        @Nullable
        ListenableWorker.Result getResult() {
            return result;
        }

        /**
         * The result is kept on the lock object, so it lasts only as long as some caller still
         * holds a reference to it.
         */
        void setResult(@NonNull ListenableWorker.Result result) {
            this.result = result;
        }

    }

}
