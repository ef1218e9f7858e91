package com.syralia.network.bean;

import java.io.File;

/**
 * A file to download: its url, target directory and name, the md5 it must have (may be empty), and
 * its mode. Mode 2 is a background download: no notification, and the file is not opened.
 */
public class DownloadTask {
    public static final int MODE_BACKGROUND = 2;

    private String url;
    private String destFileDir;
    private String fileName;
    private String verifyMd5;
    private int downloadMode;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getDestFileDir() {
        return destFileDir;
    }

    public void setDestFileDir(String destFileDir) {
        this.destFileDir = destFileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVerifyMd5() {
        return verifyMd5;
    }

    public void setVerifyMd5(String verifyMd5) {
        this.verifyMd5 = verifyMd5;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public String getFileFullPath() {
        return new File(destFileDir, fileName).getAbsolutePath();
    }

    public boolean isSilentDownload() {
        return downloadMode == MODE_BACKGROUND;
    }

    public boolean isNotOpenFile() {
        return downloadMode == MODE_BACKGROUND;
    }
}
