package com.syralia.comp.base.ui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Text files in UTF-8.
 */
public class FileIoUtils {

    public static String readText(File file) throws IOException {
        if (!file.isFile()) throw new IOException("no file " + file);
        byte[] bytes = FileUtils.readBytes(file.getAbsolutePath());
        if (bytes == null) throw new IOException("unreadable " + file);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static boolean writeText(String text, File file) {
        return text != null && FileUtils.writeBytes(text.getBytes(StandardCharsets.UTF_8), file);
    }
}
