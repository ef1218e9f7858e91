package com.syralia.lib.base.icon;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;

/**
 * The app's storage directories, and the jobs over sets of them: measuring their size, deleting
 * them, and moving old cache directories into the current layout.
 */
public class StorageHelper {

    /** Told as a job over directories starts, progresses, ends or fails. */
    public interface CleanListener {
        void onStart();

        /** Migration: percent done. Size calculation: the total size in bytes. */
        void onProgress(long value);

        void onComplete();

        void onError();
    }

    /** {@code sub} under the app's external files directory (internal files when there is none). */
    public static File getDirectory(Context context, String sub) {
        return getTypedDirectory(context, null, sub);
    }

    /** {@code sub} under the app's external files directory of {@code type} (e.g. Download). */
    public static File getTypedDirectory(Context context, String type, String sub) {
        File base = context.getExternalFilesDir(type);
        if (base == null) {
            base = type == null ? context.getFilesDir() : new File(context.getFilesDir(), type);
        }
        File dir = new File(base, sub == null ? "" : sub);
        dir.mkdirs();
        return dir;
    }

    /** Reports the total size of the directories' files through onProgress. */
    public static void clearDirectories(Set<File> directories, CleanListener listener) {
        listener.onStart();
        long size = 0;
        for (File dir : directories) {
            size += sizeOf(dir);
        }
        listener.onProgress(size);
        listener.onComplete();
    }

    public static void deleteDirectories(Set<File> directories) {
        for (File dir : directories) {
            delete(dir);
        }
    }

    /**
     * Moves the files of each source directory, in the map's order, into its target (a null target
     * drops them), keeping files already at the target, then deletes the source.
     */
    public static void migrateDirectories(Map<File, File> directories, CleanListener listener) {
        listener.onStart();
        try {
            int done = 0;
            for (Map.Entry<File, File> entry : directories.entrySet()) {
                File source = entry.getKey();
                if (source.exists() && entry.getValue() != null) {
                    move(source, entry.getValue());
                }
                delete(source);
                done++;
                listener.onProgress(done * 100L / directories.size());
            }
            listener.onComplete();
        } catch (RuntimeException e) {
            e.printStackTrace();
            listener.onError();
        }
    }

    /** Moves a file, or a directory's content, into the directory {@code target}. */
    private static void move(File source, File target) {
        target.mkdirs();
        if (source.isFile()) {
            File dest = new File(target, source.getName());
            if (!dest.exists() && !source.renameTo(dest)) copy(source, dest);
            return;
        }
        File[] children = source.listFiles();
        if (children == null) return;
        for (File child : children) {
            move(child, child.isDirectory() ? new File(target, child.getName()) : target);
        }
    }

    private static void copy(File source, File dest) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (IOException e) {
            dest.delete();
            throw new RuntimeException(e);
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
