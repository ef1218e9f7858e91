/*
 * Manages the EMOJI table through greenDAO. Reads, counts and deletes are split by the type
 * column, which the queries compare with 0, 1 and 2. Type 2 rows are further grouped by catalogId
 * and ordered by sort or parentSort. Many methods call detachAll first, so entity objects are
 * rebuilt from current rows rather than taken from the identity cache. saveOrReplace looks up an
 * existing row by md5 and type, plus catalog for type 2, and reuses its id, so the write
 * overwrites that row instead of adding another. listExtsByTag and listKeys skip the DAO and run
 * raw SQL on the shared DatabaseManager session.
 */
package com.syralia.database;

import android.database.Cursor;

import com.syralia.database.bean.Emoji;
import com.syralia.database.beanextra.EmojiExt;
import com.syralia.database.dao.EmojiDao;
import com.syralia.lib.base.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class EmojiManager {

    private EmojiDao emojiDao;

    public EmojiManager(EmojiDao emojiDao) {
        this.emojiDao = emojiDao;
    }

    /**
     * 将所有实体设置为 detach 态。
     * <p>
     * 这将从身份范围缓存中删除所有实体。对于使用身份范围缓存的用户来说,这正在获取
     * 更多已知实体的更多权限。但是，这些实体不会与数据库同步，如果从DB中删除实体，
     * 实体不会知道此更改，可能会产生的问题。查询的实体在检测之后不会改变。
     */
    public void detachAllEntities() {
        emojiDao.detachAll();
    }

    public void delete(Emoji emoji) {
        emojiDao.delete(emoji);
    }

    /**
     * The key is matched against the path column. The delete runs in SQL without detaching cached
     * entities.
     */
    public void deleteByKeyAndType(String key, int type) {
        emojiDao.queryBuilder()
                .where(EmojiDao.Properties.path.eq(key), EmojiDao.Properties.type.eq(type))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除表数据。
     */
    public void deleteAll() {
        emojiDao.deleteAll();
    }

    /**
     * 删除表里 type = 1 的表情。
     */
    public void deleteTypeOne() {
        // Detaching first clears the identity cache, so Emoji objects loaded earlier are no longer
        // served from it once their rows are gone.
        emojiDao.detachAll();
        emojiDao.queryBuilder()
                .where(EmojiDao.Properties.type.eq(1))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除表里指定 type 的且存在 file_md5 的表情。
     *
     * @param type type
     */
    public void deleteByTypeWithContent(int type) {
        emojiDao.detachAll();
        emojiDao.queryBuilder()
                .where(EmojiDao.Properties.type.eq(type), EmojiDao.Properties.md5.notEq(""))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * The group id is compared with the catalogId of type 2 rows.
     */
    public void deleteGroupEmojis(long groupId) {
        emojiDao.queryBuilder().where(
                EmojiDao.Properties.type.eq(2),
                EmojiDao.Properties.catalogId.eq(groupId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 更新 Emoji 表情，不存在插入。
     */
    public void saveOrReplace(Emoji emoji) {
        emojiDao.detachAll();
        // Arguments go in the order type, md5, catalogId. For type 2 the catalog must also match,
        // so the same md5 in two catalogs maps to two rows. unique() returns null on no match and
        // throws when more than one row matches.
        Emoji old = findByMd5AndType(emoji.getType(), emoji.getMd5(), emoji.getCatalogId());
        if (old != null) {
            emoji.setId(old.getId());
        }
        emojiDao.insertOrReplace(emoji);
    }

    /**
     * 更新多个 Emoji 表情，不存在插入。
     */
    public void insertOrReplaceAll(List<Emoji> emojis) {
        // No id lookup happens here, unlike saveOrReplace. An emoji replaces a stored row only
        // when its own id matches that row's key; otherwise it is inserted as a new row.
        emojiDao.insertOrReplaceInTx(emojis);
    }

    public List<Emoji> loadAll() {
        return emojiDao.loadAll();
    }

    public List<Emoji> findByType(int type) {
        emojiDao.detachAll();
        return emojiDao.queryBuilder()
                .where(EmojiDao.Properties.type.eq(type))
                .orderAsc(EmojiDao.Properties.sort)
                .build().list();
    }

    /**
     * The tag is compared with the lang column, and only type 2 rows are returned, in ascending
     * sort order.
     */
    public List<Emoji> findGroupEmojisByTag(String tag) {
        emojiDao.detachAll();
        return emojiDao.queryBuilder()
                .where(
                        EmojiDao.Properties.type.eq(2),
                        EmojiDao.Properties.lang.eq(tag))
                .orderAsc(EmojiDao.Properties.sort)
                .build().list();
    }

    public long countCustom() {
        emojiDao.detachAll();
        return emojiDao.queryBuilder()
                .where(EmojiDao.Properties.type.eq(1))
                .buildCount()
                .count();
    }

    public List<EmojiExt> listExts() {
        // A null tag drops the lang filter, so rows of every language are grouped.
        return listExtsByTag(null);
    }

    public List<EmojiExt> listExtsByTag(String tag) {
        List<EmojiExt> exts = new ArrayList<>();
        String orderCol = EmojiDao.Properties.sort.columnName;
        String catalogIdCol = EmojiDao.Properties.catalogId.columnName;
        String typeCol = EmojiDao.Properties.type.columnName;
        String tagCol = EmojiDao.Properties.lang.columnName;
        // group by catalogId gives one row per catalog among type 2 rows. SQLite takes extra from
        // one row of each group, and groups come out in descending sort order. With a tag, the
        // clause gains "and <lang column> = ?" and the tag is bound as the only argument. Without
        // a tag, the argument array is null.
        String sql = "select " + EmojiDao.Properties.extra.columnName +
                " from " + "EMOJI" +
                " where " + typeCol + " = " + 2 +
                (tag != null ? " and " + tagCol + " = ?" : "") +
                " group by " + catalogIdCol +
                " order by " + orderCol +
                " desc";
        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();
        try (Cursor cursor = db.rawQuery(sql, tag != null ? new String[]{tag} : null)) {
            if (cursor.getCount() == 0) {
                return exts;
            }
            if (cursor.moveToFirst()) {
                do {
                    // The extra column is read as a blob, turned into a string with the platform
                    // default charset, and parsed as EmojiExt JSON. Null results are skipped.
                    byte[] buffer = cursor.getBlob(0);
                    EmojiExt ext = JsonUtils.fromJson(new String(buffer), EmojiExt.class);
                    if (ext != null) exts.add(ext);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception, whether from SQL or parsing, is printed, and the entries collected so
            // far are returned. try-with-resources closes the cursor.
            e.printStackTrace();
        }
        return exts;
    }

    /**
     * text is matched against the md5 column. Only type 2 also filters by catalogId; for other
     * types catalogId is ignored. The result is null when nothing matches.
     */
    public Emoji findByMd5AndType(int type, String text, long catalogId) {
        emojiDao.detachAll();
        if (type == 2) {
            return emojiDao.queryBuilder()
                    .where(EmojiDao.Properties.md5.eq(text),
                            EmojiDao.Properties.catalogId.eq(catalogId),
                            EmojiDao.Properties.type.eq(2))
                    .build().unique();
        }
        return emojiDao.queryBuilder()
                .where(EmojiDao.Properties.md5.eq(text),
                        EmojiDao.Properties.type.eq(type))
                .build().unique();
    }

    /**
     * Unlike findByKeyAndType, this returns every match and never filters by catalog.
     */
    public List<Emoji> findListByKeyAndType(String key, int type) {
        emojiDao.detachAll();
        return emojiDao.queryBuilder().where(
                EmojiDao.Properties.path.eq(key),
                EmojiDao.Properties.type.eq(type)).build().list();
    }

    /**
     * Works like findByMd5AndType but matches path instead of md5. For type 2 it gives the same
     * result as findGroupEmojiByKey.
     */
    public Emoji findByKeyAndType(int type, String key, long catalogId) {
        emojiDao.detachAll();
        if (type == 2) {
            return emojiDao.queryBuilder()
                    .where(EmojiDao.Properties.path.eq(key),
                            EmojiDao.Properties.catalogId.eq(catalogId),
                            EmojiDao.Properties.type.eq(2))
                    .build().unique();
        }
        return emojiDao.queryBuilder()
                .where(EmojiDao.Properties.path.eq(key),
                        EmojiDao.Properties.type.eq(type))
                .build().unique();
    }

    public Emoji findGroupEmojiByKey(String key, long catalogId) {
        emojiDao.detachAll();
        return emojiDao.queryBuilder()
                .where(EmojiDao.Properties.path.eq(key),
                        EmojiDao.Properties.type.eq(2),
                        EmojiDao.Properties.catalogId.eq(catalogId))
                .build()
                .unique();
    }

    public long countSystem() {
        emojiDao.detachAll();
        return emojiDao.queryBuilder()
                .where(EmojiDao.Properties.type.eq(0))
                .buildCount()
                .count();
    }

    /**
     * Counts only rows with a non-empty md5, unlike countSystem and countCustom, which count every
     * row of their type.
     */
    @Deprecated
    public long countByType(int type) {
        emojiDao.detachAll();
        return emojiDao.queryBuilder()
                .where(EmojiDao.Properties.type.eq(type),
                        EmojiDao.Properties.md5.notEq(""))
                .buildCount()
                .count();
    }

    /**
     * Ordered by parentSort, not sort. listKeys uses the same order for type 2.
     */
    public List<Emoji> listGroupEmojis(long catalogId) {
        emojiDao.detachAll();
        return emojiDao.queryBuilder()
                .where(EmojiDao.Properties.type.eq(2),
                        EmojiDao.Properties.catalogId.eq(catalogId))
                .orderAsc(EmojiDao.Properties.parentSort)
                .build()
                .list();
    }

    /**
     * type and catalogId are numbers written straight into the SQL, so no bound arguments are
     * needed. For type 2 the keys are filtered by catalog and ordered by parentSort. For other
     * types catalogId is ignored and no order is set. Unlike listExtsByTag, exceptions reach the
     * caller.
     */
    public List<String> listKeys(int type, long catalogId) {
        List<String> list = new ArrayList<>();
        String sql;
        if (type == 2) {
            sql = "select " + EmojiDao.Properties.path.columnName + " from " + "EMOJI"
                    + " where " + EmojiDao.Properties.type.columnName + " = " + type
                    + " and " + EmojiDao.Properties.catalogId.columnName + " = " + catalogId
                    + " order by " + EmojiDao.Properties.parentSort.columnName;
        } else {
            sql = "select " + EmojiDao.Properties.path.columnName + " from " + "EMOJI"
                    + " where " + EmojiDao.Properties.type.columnName + " = " + type;
        }

        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    public void update(Emoji emoji) {
        emojiDao.update(emoji);
    }

    public void replaceGroupEmojis(long groupId, List<Emoji> groupEmojis) {
        // Existing type 2 rows of the group are removed first, then the list is inserted in one
        // transaction. insertInTx is a plain insert, so an emoji whose id already exists makes it
        // fail.
        deleteGroupEmojis(groupId);
        emojiDao.insertInTx(groupEmojis);
    }

    /** A new, unsaved emoji row for a local image file; null when the file is missing. */
    public Emoji createEmoji(int type, String path, long catalogId) {
        // isFile is false both for a missing path and for a directory. The row gets empty url and
        // attachmentId, the file's length as size and the current time in milliseconds. Nothing is
        // saved here.
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        Emoji emoji = new Emoji();
        emoji.setType(type);
        emoji.setPath(path);
        emoji.setCatalogId(catalogId);
        emoji.setUrl("");
        emoji.setAttachmentId("");
        emoji.setSize(file.length());
        emoji.setCreated(System.currentTimeMillis());
        return emoji;
    }

    /** Removes the rows of a downloaded emoji by its server emoji id. */
    public void deleteById(long emojiId) {
        emojiDao.queryBuilder()
                .where(EmojiDao.Properties.emojiId.eq(emojiId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // Detaching after the SQL delete drops cached objects of the removed rows.
        emojiDao.detachAll();
    }
}
