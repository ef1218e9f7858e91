/*
 * Maps image URLs, local file paths and md5 values to one another in a thumbnail table, which can
 * also hold thumbnail bytes. Saves reuse the row found by md5, so repeated saves update that row.
 * upgradeDatabase runs a refresh when a marker row with path "update" exists and deletes the
 * marker, so the refresh runs once.
 */
package com.syralia.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syralia.database.bean.Thumbnail;
import com.syralia.database.dao.ThumbnailDao;

public class ThumbnailDatabase {
    private static final String TAG = "ThumbnailDatabase";

    private ThumbnailDao thumbnailDao;


    public ThumbnailDatabase(ThumbnailDao thumbnailDao) {
        this.thumbnailDao = thumbnailDao;
    }

    /**
     * Empty or null input returns null before any query; unique() also yields null when nothing
     * matches.
     */
    public byte[] getThumbnailBytes(String md5) {
        if (TextUtils.isEmpty(md5)) return null;
        Thumbnail thumbnail = thumbnailDao.queryBuilder().where(ThumbnailDao.Properties.path.eq(md5)).unique();
        return thumbnail != null ? thumbnail.getThumbnail() : null;
    }

    public String getPathByMd5(String md5) {
        if (TextUtils.isEmpty(md5)) return null;
        Thumbnail thumbnail = thumbnailDao.queryBuilder().where(ThumbnailDao.Properties.md5.eq(md5)).unique();
        return thumbnail != null ? thumbnail.getPath() : null;
    }

    public String getLocalPath(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Thumbnail thumbnail = thumbnailDao.queryBuilder().where(ThumbnailDao.Properties.url.eq(url)).unique();
        return thumbnail != null ? thumbnail.getPath() : null;
    }

    public void saveThumbnail(String url, String absolutePath, String md5) {
        // Looking up by md5 first means a second save for the same md5 updates that row's path and
        // url instead of adding a duplicate.
        Thumbnail thumbnail = thumbnailDao.queryBuilder().where(ThumbnailDao.Properties.md5.eq(md5)).unique();
        if (thumbnail == null) {
            thumbnail = new Thumbnail();
        }
        thumbnail.setPath(absolutePath);
        thumbnail.setUrl(url);
        thumbnail.setMd5(md5);
        thumbnailDao.insertOrReplace(thumbnail);
    }

    public void saveThumbnailBytes(byte[] thumbnailBytes, String absolutePath, String md5) {
        Thumbnail thumbnail = thumbnailDao.queryBuilder().where(ThumbnailDao.Properties.md5.eq(md5)).unique();
        if (thumbnail == null) {
            thumbnail = new Thumbnail();
        }
        thumbnail.setPath(absolutePath);
        // Unlike saveThumbnail, this sets the bytes and leaves any stored url on an existing row
        // as it was.
        thumbnail.setThumbnail(thumbnailBytes);
        thumbnail.setMd5(md5);
        thumbnailDao.insertOrReplace(thumbnail);
    }

    public void upgradeDatabase(Context context, UserMessageManager manager, GroupMessageDatabase groupMessageDatabase, ConversationRepository conversationRepository) {
        // The marker row is deleted before the refresh, so a later call finds nothing and skips
        // the work even if the refresh does not complete.
        Thumbnail thumbnail = thumbnailDao.queryBuilder().where(ThumbnailDao.Properties.path.eq("update")).unique();
        if (thumbnail != null) {
            Log.e(TAG, "updateOldDB: start" + System.currentTimeMillis());
            thumbnailDao.delete(thumbnail);
            manager.refreshContent(context, this);
            groupMessageDatabase.refreshContent(context, this);
            Log.e(TAG, "updateOldDB: end" + System.currentTimeMillis());
        }
    }

}
