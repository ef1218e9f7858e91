/*
 * Stand-in for the private image library com.pglvee.lib_compress (class b, its file helper), not
 * served; the caller knows it only by this short name. d(path) answers the image's MIME type from
 * its header, or "unknow" when it is not a decodable image.
 */
package com.pglvee.lib_compress;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

public final class b {
    private b() {
    }

    public static String d(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return TextUtils.isEmpty(options.outMimeType) ? "unknow" : options.outMimeType;
    }
}
