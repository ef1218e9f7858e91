/*
 * Holds a static bind entry point for a notice view and its NoticeInfo.
 */
package com.syralia.mine.setting;

import com.syralia.mine.bean.NoticeInfo;

public final class NoticeBinder {
    public static void bind(NoticeContract.NoticeView view, NoticeInfo info) {
    }
}
