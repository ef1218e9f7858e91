/*
 * Stores and looks up effect rows through a greenDAO EffectsDao. The triple of type, classId and
 * sourceId works as the lookup key: exists and insertIfAbsent both go through findEffect, and
 * deleteEffect removes rows by the same triple. Separate reads select rows by id, by type alone,
 * or by state 1. Writes go straight to the DAO, so rows loaded earlier stay in greenDAO's cache of
 * loaded objects.
 */
package com.syralia.database;

import androidx.annotation.Nullable;

import com.syralia.database.bean.Effects;
import com.syralia.database.dao.EffectsDao;

import java.util.List;

public class EffectsManager {
    private EffectsDao effectsDao;

    public EffectsManager(EffectsDao effectsDao) {
        this.effectsDao = effectsDao;
    }

    /**
     * 检查特效内容是否存在。
     *
     * @param type     所需查询的特效类型
     * @param classId  会话 id
     * @param sourceId 消息id
     * @return 是否存在
     */
    public boolean exists(int type, long classId, long sourceId) {
        // findEffect returns the first row matching all three keys, so one match is enough even
        // when several rows share the triple.
        Effects effects = findEffect(type, classId, sourceId);

        return effects != null;
    }

    /**
     * 如果不存在则进行插入。
     *
     * @param effects 特效内容
     * @return 是否插入成功
     */
    public boolean insertIfAbsent(Effects effects) {
        // The lookup and the insert are separate calls. When a match exists, false is returned and
        // the stored row is left as it is, so no field of it is updated here.
        boolean exists = exists(effects.getType(), effects.getClassId(), effects.getSourceId());

        if (!exists) {
            effectsDao.insert(effects);
            return true;
        }
        return false;
    }

    /**
     * 根据消息Id 、会话 id和所需查询的特效类型查找特效信息。
     *
     * @param type     所需查询的特效类型
     * @param classId  会话 id
     * @param sourceId 消息id
     * @return 特效内容
     */
    @Nullable
    public Effects findEffect(int type, long classId, long sourceId) {
        // where() joins the three conditions with AND. No ordering is set, so when several rows
        // match, the first one in the database's return order is used.
        List<Effects> query = effectsDao.queryBuilder()
                .where(EffectsDao.Properties.classId.eq(classId), EffectsDao.Properties.type.eq(type),
                        EffectsDao.Properties.sourceId.eq(sourceId))
                .build()
                .list();
        if (query != null && query.size() > 0) {
            return query.get(0);
        }
        return null;
    }

    /**
     * Uses a query on the id property instead of load, and returns the first hit or null.
     */
    public Effects findById(long id) {
        List<Effects> query = effectsDao.queryBuilder()
                .where(EffectsDao.Properties.id.eq(id))
                .build()
                .list();
        if (query != null && query.size() > 0) {
            return query.get(0);
        }
        return null;
    }

    @Nullable
    public List<Effects> findByType(int type) {
        return effectsDao.queryBuilder()
                .where(EffectsDao.Properties.type.eq(type))
                .build()
                .list();
    }

    /**
     * A row counts as active only when its state column equals 1. Any other value, including null,
     * leaves it out.
     */
    public List<Effects> findActive() {
        return effectsDao.queryBuilder()
                .where(EffectsDao.Properties.state.eq(1))
                .build()
                .list();
    }

    /**
     * 根据会话 id和所需查询的特效类型删除特效信息。
     *
     * @param type     所需查询的特效类型
     * @param classId  会话 id
     * @param sourceId 消息id
     */
    public void deleteEffect(int type, Long classId, long sourceId) {
        // Rows are removed in SQL only. Effects objects already loaded stay in the session cache
        // and are not marked as deleted.
        effectsDao.queryBuilder().where(EffectsDao.Properties.classId.eq(classId), EffectsDao.Properties.type.eq(type),
                EffectsDao.Properties.sourceId.eq(sourceId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void remove(Effects effects) {
        effectsDao.delete(effects);
    }

    public void deleteAll() {
        effectsDao.deleteAll();
    }

    public void update(Effects effects) {
        effectsDao.update(effects);
    }
}
