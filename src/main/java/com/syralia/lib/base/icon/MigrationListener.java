package com.syralia.lib.base.icon;

/**
 * Moving old cache directories into the current layout.
 */
public class MigrationListener {

    /** Told as the migration starts, progresses in percent, completes or stops on an error. */
    public abstract static class Callback implements StorageHelper.CleanListener {

        public abstract void onMigrationStarted();

        public abstract void onMigrationProgress(long progress);

        public abstract void onMigrationComplete();

        public abstract void onMigrationStopped();

        @Override
        public void onStart() {
            onMigrationStarted();
        }

        @Override
        public void onProgress(long value) {
            onMigrationProgress(value);
        }

        @Override
        public void onComplete() {
            onMigrationComplete();
        }

        @Override
        public void onError() {
            onMigrationStopped();
        }
    }
}
