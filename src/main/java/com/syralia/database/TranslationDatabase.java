/*
 * Caches Translation entities: saves replace any existing row, a lookup matches the seq column
 * against the given id, and clearCache deletes them all at once.
 */
package com.syralia.database;

import com.syralia.database.bean.Translation;
import com.syralia.database.dao.TranslationDao;

public class TranslationDatabase {
    private static final String TAG = "ArticleDatabase";

    private TranslationDao translationDao;

    public TranslationDatabase(TranslationDao translationDao) {
        this.translationDao = translationDao;
    }

    public void saveTranslation(Translation translation) {
        translationDao.insertOrReplace(translation);
    }

    public Translation getTranslation(long momentId) {
        // Null when no row matches; unique() throws if several rows share the seq value.
        return translationDao.queryBuilder().where(TranslationDao.Properties.seq.eq(momentId)).unique();
    }

    public void clearCache() {
        translationDao.deleteAll();
    }
}
