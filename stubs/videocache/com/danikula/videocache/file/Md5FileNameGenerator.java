/*
 * Stand-in for AndroidVideoCache 2.7 (com.danikula.videocache.file.Md5FileNameGenerator), not
 * served here: the cache file name of a url is the MD5 of the url, plus "." and the url's
 * extension when it has a short one (at most 4 characters after the last dot of the last segment).
 */
package com.danikula.videocache.file;

import com.danikula.videocache.ProxyCacheUtils;

public class Md5FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    public String generate(String url) {
        String name = ProxyCacheUtils.computeMD5(url);
        int dot = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        if (dot != -1 && dot > slash && dot + 2 + MAX_EXTENSION_LENGTH > url.length()) {
            return name + "." + url.substring(dot + 1);
        }
        return name;
    }
}
