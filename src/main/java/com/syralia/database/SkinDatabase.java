/*
 * Stores Skin entities through greenDAO and reads them by skin id, all at once, or by descending
 * rowId. Each read detaches cached entities first, so it returns freshly loaded objects.
 */
package com.syralia.database;

import com.syralia.database.bean.Skin;
import com.syralia.database.dao.SkinDao;

import java.util.List;

public class SkinDatabase {


    private SkinDao skinDao;

    public SkinDatabase(SkinDao skinDao) {
        this.skinDao = skinDao;
    }

    public void deleteSkin(Skin skin) {
        skinDao.delete(skin);
    }

    public void saveSkin(Skin skin) {
        skinDao.insertOrReplace(skin);
    }

    public Skin getSkin(long serverId){
        skinDao.detachAll();
        // Matches the skinId column, not the primary key. If several rows share it, the first in
        // query order is returned, and no match gives null.
        List<Skin> list = skinDao.queryBuilder().where(SkinDao.Properties.skinId.eq(serverId)).list();
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    public List<Skin> getAllSkins() {
        skinDao.detachAll();
        return skinDao.loadAll();
    }
    public List<Skin> getSkinsSortedDesc() {
        skinDao.detachAll();
        return skinDao.queryBuilder().orderDesc(SkinDao.Properties.rowId).list();
    }


    public void updateSkin(Skin skin) {
        skinDao.update(skin);
    }
}
