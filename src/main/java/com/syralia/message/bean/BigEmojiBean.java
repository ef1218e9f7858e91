/*
 * Seeds the local database with a built-in set of large emoji. setDefaultEmoji first copies the
 * PNGs from the app's bigemoji asset folder into the universal emoji directory. Then, unless at
 * least 24 type-1 rows already exist, it deletes all type-1 rows and inserts one Emoji row for
 * each entry in the defaults table. Each row takes its path, size, hash and bytes from the copied
 * file, and its dimensions and creation time from the table. For that reason the copy must run
 * before the rows are built.
 */
package com.syralia.message.bean;

import android.content.Context;

import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.StorageDirs;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.database.bean.Emoji;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BigEmojiBean {

    /**
     * One built-in emoji. Its absolute path is resolved in the constructor from the file name, so
     * it points into the emoji directory whether or not the file exists yet.
     */
    public static class Default {
        public String path;

        public int width;

        public int height;

        public long timeStamp;

        Default(String name, int width, int height, long timeStamp){
            this.path = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalEmojiDirectory(), name).getAbsolutePath();
            this.width = width;
            this.height = height;
            this.timeStamp = timeStamp;
        }
    }

    /**
     * Twenty-four entries, matching the count check in setDefaultEmoji. The creation times
     * increase by one in table order, so no two rows share a value.
     */
    private static Default[] defaults = {
            new Default("emoji_01.png", 146, 146, 1533657600001L),
            new Default("emoji_02.png", 133, 114, 1533657600002L),
            new Default("emoji_03.png", 146, 146, 1533657600003L),
            new Default("emoji_04.png", 146, 146, 1533657600004L),
            new Default("emoji_05.png", 146, 146, 1533657600005L),
            new Default("emoji_06.png", 137, 146, 1533657600006L),
            new Default("emoji_07.png", 159, 147, 1533657600007L),
            new Default("emoji_08.png", 146, 160, 1533657600008L),
            new Default("emoji_09.png", 147, 162, 1533657600009L),
            new Default("emoji_10.png", 146, 147, 1533657600010L),
            new Default("emoji_11.png", 146, 147, 1533657600011L),
            new Default("emoji_12.png", 146, 146, 1533657600012L),
            new Default("emoji_13.png", 146, 146, 1533657600013L),
            new Default("emoji_14.png", 135, 142, 1533657600014L),
            new Default("emoji_15.png", 141, 141, 1533657600015L),
            new Default("emoji_16.png", 151, 155, 1533657600016L),
            new Default("emoji_17.png", 141, 118, 1533657600017L),
            new Default("emoji_18.png", 149, 146, 1533657600018L),
            new Default("emoji_19.png", 146, 146, 1533657600019L),
            new Default("emoji_20.png", 146, 147, 1533657600020L),
            new Default("emoji_21.png", 146, 146, 1533657600021L),
            new Default("emoji_22.png", 146, 146, 1533657600022L),
            new Default("emoji_23.png", 156, 146, 1533657600023L),
            new Default("emoji_24.png", 146, 146, 1533657600024L),
    };

    private static void copyFilesFassets(Context context) {
        try {
            String[] files = context.getAssets().list("bigemoji");
            // A missing or empty asset folder leaves the directory untouched.
            if (files == null || files.length == 0) { return; }

            for (String filenames : files) {

                File outFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalEmojiDirectory(), filenames);
                // A file already on disk is kept as it is, so each asset is copied only when
                // absent and an existing copy is never overwritten.
                if(!outFile.exists()) {
                    InputStream inputStream = context.getAssets().open("bigemoji/" + filenames);
                    FileOutputStream stream = new FileOutputStream(outFile);
                    byte[] buf = new byte[1024];
                    int temp = 0;
                    // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
                    // stream.
                    while (!((temp = inputStream.read(buf)) == -1)) {
                        stream.write(buf, 0, temp);
                    }
                    stream.flush();
                    inputStream.close();
                    stream.close();
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setDefaultEmoji(Context context){
        copyFilesFassets(context);
        long count = DatabaseManager.getMediaDao().countByType(1);
        // With 24 or more type-1 rows, the seed counts as done. With fewer, say 23, all type-1
        // rows are deleted and all 24 are inserted again, so a partial set is rebuilt rather than
        // topped up.
        if(count >= 24){ return; }
        DatabaseManager.getMediaDao().deleteTypeOne();
        for(Default aDefault : defaults){
            File file = new File(aDefault.path);
            Emoji bean = new Emoji();
            bean.setType(1);
            bean.setAttachmentId("");
            bean.setMd5(Md5Util.md5(file));
            // File.length returns 0 for a missing file, and the cast to int keeps the size within
            // int range.
            bean.setSize((int) file.length());
            bean.setCreated(aDefault.timeStamp);
            bean.setContentType("image/png");
            bean.setHeight(aDefault.height);
            bean.setWidth(aDefault.width);
            bean.setUrl("");
            bean.setPath(aDefault.path);
            bean.setImage(FileUtils.readFileBytes(aDefault.path));
            DatabaseManager.getMediaDao().saveOrReplace(bean);
        }
    }
}
