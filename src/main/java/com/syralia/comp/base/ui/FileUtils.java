package com.syralia.comp.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.syralia.lib.base.util.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the app: copy, move, read and write files, MIME types and extensions, sizes,
 * unzipping, JPEG compression and the app's file locations.
 */
public class FileUtils {
    private static final int JPEG_QUALITY = 80;

    // locations

    public static File getFile(Context context, String name) {
        File dir = context.getExternalFilesDir(null);
        return new File(dir != null ? dir : context.getFilesDir(), name);
    }

    public static File getImageFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, name);
    }

    public static File createCacheFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    public static String buildPathKey(String path) {
        return Md5Util.md5(path);
    }

    public static String getFileName(String path) {
        if (path == null) return null;
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public static String getExtension(String path, String defValue) {
        String name = getFileName(path);
        if (name == null) return defValue;
        int query = name.indexOf('?');
        if (query >= 0) name = name.substring(0, query);
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.US) : defValue;
    }

    // MIME types

    public static String getMimeType(String path, String defValue) {
        String extension = getExtension(path, null);
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : defValue;
    }

    public static String getMimeTypeOrDefault(String path, String defValue) {
        return getMimeType(path, defValue);
    }

    public static String mimeType(String path, String defValue) {
        return getMimeType(path, defValue);
    }

    public static String getContentType(String path, String defValue) {
        return getMimeType(path, defValue);
    }

    // sizes

    public static long getFileSize(File file, FileFilter filter) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles(filter);
        if (children != null) {
            for (File child : children) size += getFileSize(child, filter);
        }
        return size;
    }

    public static String formatSize(long size) {
        return formatSize(size, false);
    }

    /** A size in B, KB, MB or GB; {@code decimal} keeps two decimals. */
    public static String formatSize(long size, boolean decimal) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat(decimal ? "0.00" : "0").format(value) + units[unit];
    }

    public static String formatFileSize(long size, boolean decimal) {
        return formatSize(size, decimal);
    }

    // read and write

    public static byte[] readBytes(String path) {
        if (path == null) return null;
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readFileBytes(String path) {
        return readBytes(path);
    }

    public static byte[] readFileToBytes(String path) {
        return readBytes(path);
    }

    public static String readFileToString(File file) {
        byte[] bytes = file == null ? null : readBytes(file.getAbsolutePath());
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static boolean writeBytes(byte[] bytes, File file) {
        if (bytes == null || file == null) return false;
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) return false;
        File parent = dest.getParentFile();
        if (parent != null) parent.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(String srcPath, String destPath, boolean overwrite) {
        File dest = new File(destPath);
        if (dest.exists() && !overwrite) return false;
        return copyFile(new File(srcPath), dest);
    }

    public static boolean move(File src, File dest) {
        File parent = dest.getParentFile();
        if (parent != null) parent.mkdirs();
        if (src.renameTo(dest)) return true;
        return copyFile(src, dest) && src.delete();
    }

    // zip

    public static boolean unzip(String zipPath, String destDir, boolean overwrite) {
        File dir = new File(destDir);
        dir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            String root = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.exists() && !overwrite) continue;
                File parent = out.getParentFile();
                if (parent != null) parent.mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zip, os);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean unzipFile(String zipPath, String destDir, boolean overwrite) {
        return unzip(zipPath, destDir, overwrite);
    }

    // images

    public static byte[] compressPathToBytes(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    public static boolean compressFileToFile(File src, File dest) {
        byte[] bytes = compressPathToBytes(src.getAbsolutePath());
        return bytes != null && writeBytes(bytes, dest);
    }

    /** Saves {@code src} to {@code dest} with the app name drawn in its lower right corner. */
    public static boolean addImageWaterMark(File src, File dest) {
        Bitmap source = BitmapFactory.decodeFile(src.getAbsolutePath());
        if (source == null) return false;
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(180);
        paint.setTextSize(Math.max(12, bitmap.getWidth() / 24f));
        paint.setTextAlign(Paint.Align.RIGHT);
        float margin = paint.getTextSize() / 2;
        canvas.drawText("Syralia", bitmap.getWidth() - margin, bitmap.getHeight() - margin, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return writeBytes(out.toByteArray(), dest);
    }

    // downloads

    public static boolean isDownloaded(String url, String dir, String name) {
        if (TextUtils.isEmpty(url) || dir == null || name == null) return false;
        File file = new File(dir, name);
        return file.isFile() && file.length() > 0;
    }

    public static void installApk(Context context, String dir, String name) {
        openFile(context, dir, name);
    }

    /** Opens the file with the app that handles its MIME type. */
    public static void openFile(Context context, String dir, String name) {
        if (context == null) return;
        File file = new File(dir, name);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(name, "*/*"));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
