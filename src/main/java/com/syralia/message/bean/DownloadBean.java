/*
 * Groups pending download requests by file md5 so that one file is fetched once while every
 * requester is remembered. addTarget records an (id, method) pair under its md5, getTargetList
 * replays the pairs of the matching entry through a callback, and removeTarget drops that entry.
 * The expected order is add, then notify, then remove once the file is handled. All three methods
 * work on a list the caller owns.
 */
package com.syralia.message.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DownloadBean {

    public String md5;

    public List<Target> idMethods;

    public DownloadBean(String md5, List<Target> idMethods) {
        this.md5 = md5;
        this.idMethods = idMethods;
    }

    public static class Target {

        public long id;

        public int method;

        public Target(long id, int method) {
            this.id = id;
            this.method = method;
        }
    }

    /**
     * 同一个文件的下载请求去重
     */
    public synchronized static boolean addTarget(List<DownloadBean> list, String md5, long id, int method) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // The new target goes first and any existing ones follow. With [(5,1)] stored, adding
        // (7,2) yields [(7,2),(5,1)] and returns true, while adding (5,1) again returns false and
        // changes nothing.
        List<Target> temp = new ArrayList<>(Collections.singletonList(new Target(id, method)));
        for (DownloadBean downloadBean : list) {
            if (downloadBean.md5.equals(md5)) {
                if (downloadBean.idMethods != null && !downloadBean.idMethods.isEmpty()) {
                    for (Target m : downloadBean.idMethods) {
                        if (m.id == id && m.method == method) {
                            // 该IDOK在该list里面了
                            return false;
                        }
                    }
                    temp.addAll(downloadBean.idMethods);
                }
                downloadBean.idMethods = temp;
                return true;
            }
        }
        // No entry has this md5, so a new one is appended holding just this target.
        list.add(new DownloadBean(md5, temp));
        return true;
    }

    public interface OnTargetCallback {
        void callback(long id, int method);
    }

    public static void getTargetList(List<DownloadBean> list, String md5, OnTargetCallback callback) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The scan ends at the first entry whose md5 matches or at the first entry with no
        // targets, whichever comes first.
        for (DownloadBean downloadBean : list) {
            List<Target> targetList = downloadBean.idMethods;
            if (targetList != null && !targetList.isEmpty()) {
                if (downloadBean.md5.equals(md5)) {
                    for (Target t : downloadBean.idMethods) {
                        callback.callback(t.id, t.method);
                    }
                    return;
                }
            } else {
                return;
            }
        }
    }

    public static void removeTarget(List<DownloadBean> list, String md5) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Iterator<DownloadBean> it = list.iterator(); it.hasNext(); ) {
            DownloadBean b = it.next();
            if (b.md5.equals(md5)) {
                it.remove();
                return;
            }
        }
    }
}
