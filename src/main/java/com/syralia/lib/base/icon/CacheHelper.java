package com.syralia.lib.base.icon;

/**
 * Cache size calculation.
 */
public class CacheHelper {

    /** Receives the cache size that a size calculation finds. */
    public abstract static class Callback implements StorageHelper.CleanListener {

        public abstract void onSizeCalculated(long size);

        @Override
        public void onProgress(long value) {
            onSizeCalculated(value);
        }
    }
}
