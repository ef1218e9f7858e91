/*
 * Records an expire time for each production, keyed by productionId and type, where the article
 * and moment checks use types 2 and 1. filterExpiredProductionIds reads those rows to blank out
 * expired ids, and updateProduction upserts the expire time.
 */
package com.syralia.database;

import com.syralia.database.bean.Production;
import com.syralia.database.dao.ProductionDao;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class ProductionDatabase {

    private ProductionDao productionDao;

    public ProductionDatabase(ProductionDao productionDao) {
        this.productionDao = productionDao;
    }

    /**
     * Returns {articleId, momentId}, with an entry set to 0 when its production has expired. An
     * expire of 0 means the production never expires. For example, with articleId 5, momentId 9
     * and time 100, a type 2 row with expire 50 and a type 1 row with expire 0 give {0, 9}.
     */
    public Long[] filterExpiredProductionIds(long articleId, long momentId, long time) {
        QueryBuilder<Production> builder = productionDao.queryBuilder();
        // Matches rows with (productionId articleId, type 2) or (productionId momentId, type 1).
        List<Production> list = builder.whereOr(
                builder.and(ProductionDao.Properties.productionId.eq(articleId),
                        ProductionDao.Properties.type.eq(2)),
                builder.and(ProductionDao.Properties.productionId.eq(momentId),
                        ProductionDao.Properties.type.eq(1)))
                .list();

        Long[] result = {articleId, momentId};

        Iterator<Production> iterator = list.iterator();
        while (iterator.hasNext()) {
            Production production = iterator.next();
            if (production.getExpire() == 0 || production.getExpire() > time) {
                iterator.remove();
            } else {
                if (production.getType() == 2) {
                    result[0] = 0L;
                } else if (production.getType() == 1) {
                    result[1] = 0L;
                }
            }
        }

        return result;
    }

    public void saveProduction(Production production) {
        productionDao.insertOrReplace(production);
    }

    public void saveProductions(List<Production> productions) {
        productionDao.insertOrReplaceInTx(productions);
    }

    public Production findProduction(long productionId, int type) {
        // unique() returns null when nothing matches and throws if more than one row matches.
        QueryBuilder<Production> builder = productionDao.queryBuilder();
        Query<Production> query = builder
                .where(ProductionDao.Properties.productionId.eq(productionId),
                        ProductionDao.Properties.type.eq(type))
                .build();
        return query.unique();
    }

    public void updateProduction(long productionId, int type, long expire) {
        Production production = findProduction(productionId, type);
        // When no stored production matches, a new entity is created so the upsert inserts a row.
        if (production == null) {
            production = new Production();
        }
        production.setExpire(expire);
        production.setProductionId(productionId);
        production.setType(type);
        productionDao.insertOrReplace(production);
    }
}
