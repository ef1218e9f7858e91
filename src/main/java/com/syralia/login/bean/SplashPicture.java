/*
 * Chooses the splash image whose size best fits the device screen from a JSON object of picture
 * entries. parseAdjust reads each non-md5 key as s plus width, an underscore and height, ranks
 * sizes by their summed distance from the screen size, and returns the best key's value together
 * with its _md5 companion.
 */
package com.syralia.login.bean;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SplashPicture {

    public static String[] parseAdjust(JsonObject picture) {
        if (picture == null) {
            return null;
        }

        List<Picture> pictures = new ArrayList<>();
        Set<String> keySet = picture.keySet();
        for (String key : keySet) {
            if (key.contains("md5")) {
                continue;
            }
            // Width is the text between the first s and the first underscore, so key s1080_1920
            // gives width 1080 and height 1920.
            int width = Integer.parseInt(key.substring(key.indexOf("s") + 1, key.indexOf("_")));
            int height = Integer.parseInt(key.substring(key.indexOf("_") + 1));
            pictures.add(new Picture(width, height));
        }

        int screenWidth = com.syralia.comp.base.ui.DensityUtil.getScreenWidth(BaseApplication.getAppContext());
        int screenHeight = com.syralia.comp.base.ui.DensityUtil.getScreenHeight(BaseApplication.getAppContext());
        // Example on a 1080x2340 screen: s1080_1920 scores 420 plus 0, s1440_2560 scores 220 plus
        // 360, so 1080x1920 sorts first.
        Collections.sort(pictures, (o1, o2) ->
                Integer.compare((Math.abs(screenHeight - o1.height) + Math.abs(screenWidth - o1.width)), (Math.abs(screenHeight - o2.height) + Math.abs(screenWidth - o2.width))));

        String key = "s" + pictures.get(0).width + "_" + pictures.get(0).height;
        return new String[]{picture.get(key).getAsString(), picture.get(key + "_md5").getAsString()};
    }


    private static class Picture {
        int width;
        int height;

        Picture(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

}
