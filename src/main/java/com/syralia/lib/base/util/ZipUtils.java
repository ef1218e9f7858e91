package com.syralia.lib.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a zip archive; each file is stored under its name, a directory's files under
 * their paths inside it.
 */
public class ZipUtils {

    public static boolean zipFiles(List<File> files, File zipFile) {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                add(zip, file, file.getName());
            }
            return true;
        } catch (IOException e) {
            LogUtils.logError("zip: ", e);
            return false;
        }
    }

    public static boolean zipDirectory(File directory, File zipFile) {
        File[] children = directory.listFiles();
        return zipFiles(children == null ? new ArrayList<>() : Arrays.asList(children), zipFile);
    }

    private static void add(ZipOutputStream zip, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) return;
            for (File child : children) {
                add(zip, child, name + "/" + child.getName());
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                zip.write(buffer, 0, read);
            }
        }
        zip.closeEntry();
    }
}
