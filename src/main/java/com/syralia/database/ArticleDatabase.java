/*
 * Caches articles locally, with cacheType (which list an article belongs to), topicId and owner as
 * the main filters. Writes are upserts or bulk deletes, and reads are query builders over those
 * columns. A type 0 list query also puts every type 7 article in front of its results. Some
 * lookups and updateArticle call detachAll first so they work on rows as stored rather than on
 * entities the DAO already holds. The two notify methods tell content observers of the article and
 * community URIs to reload.
 */
package com.syralia.database;

import android.content.Context;

import com.syralia.database.bean.Article;
import com.syralia.database.bean.Translation;
import com.syralia.database.dao.ArticleDao;
import com.syralia.database.loader.DatabaseProviders;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ArticleDatabase {

    private static final String TAG = "ArticleDatabase";

    private ArticleDao articleDao;

    public ArticleDatabase(ArticleDao articleDao) {
        this.articleDao = articleDao;
    }

    public void deleteArticlesByArticleId(long articleId) {
        // Runs one DELETE statement for all rows with this server id. Entities the DAO already
        // holds are left as they are.
        articleDao.queryBuilder()
                .where(ArticleDao.Properties.id.eq(articleId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteArticlesByType(int articleId, int type) {
        // Deletes every row whose cacheType equals type, in one statement.
        articleDao.queryBuilder()
                .where(ArticleDao.Properties.cacheType.eq(type))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteArticleById(long localId) {
        articleDao.queryBuilder()
                .where(ArticleDao.Properties.rowId.eq(localId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteArticlesByOwner(long topicId) {
        // Matches on topicId. deleteInTx needs the loaded entities and removes them in one
        // transaction.
        List<Article> list = articleDao.queryBuilder()
                .where(ArticleDao.Properties.topicId.eq(topicId))
                .list();
        articleDao.deleteInTx(list);
    }

    public void deleteArticlesByTypeAndSource(int type, long source) {
        // An in() with a single value works like an equality test, so this deletes the rows of one
        // cacheType for one owner.
        List<Article> list = articleDao.queryBuilder()
                .where(ArticleDao.Properties.cacheType.in(type), ArticleDao.Properties.owner.eq(source))
                .list();
        articleDao.deleteInTx(list);
    }

    public void deleteArticlesBySource(long source) {
        List<Article> list = articleDao.queryBuilder()
                .where(ArticleDao.Properties.owner.eq(source))
                .list();
        articleDao.deleteInTx(list);
    }

    public long insertArticle(Article article) {
        return articleDao.insertOrReplace(article);
    }

    public void saveArticlesWithCacheType(List<Article> articles, int cacheType) {
        // Stamps each article with the cache list it belongs to before the whole list is upserted
        // in one transaction.
        for (Article article : articles) {
            article.setCacheType(cacheType);
        }
        articleDao.insertOrReplaceInTx(articles);
    }

    public List<Article> queryArticles(int cache, int type) {
        return queryArticlesWithFilter(cache, type, 0);
    }

    public List<Article> queryArticlesWithFilter(int cache, int type, long topicId) {
        // When type is 0, topicId is not used. For example, with 2 type 7 rows and 3 type 0 rows
        // the result has 5 entries, the two type 7 rows first.
        if (type == 0) {
            // articles of type 7 are placed in front of the type 0 list
            List<Article> hotArticles = articleDao.queryBuilder().where(ArticleDao.Properties.cacheType.eq(7)).build().list();
            List<Article> articles = articleDao.queryBuilder().where(ArticleDao
                    .Properties.cacheType.eq(type)).build().list();
            if (hotArticles != null && !hotArticles.isEmpty()) {
                articles.addAll(0, hotArticles);
            }
            return articles;
        } else {
            // A topicId of 0 means no topic filter.
            if(topicId != 0) {
                return articleDao.queryBuilder().where(ArticleDao.Properties.cacheType.eq(type), ArticleDao.Properties.topicId.eq(topicId)).build().list();
            }else {
                return articleDao.queryBuilder().where(ArticleDao.Properties.cacheType.eq(type)).build().list();
            }
        }
    }

    public List<Article> queryVisibleArticles(int cache, int type) {
        QueryBuilder<Article> articleQueryBuilder = articleDao.queryBuilder();
        List<Article> articles = articleQueryBuilder.where(ArticleDao
                .Properties.cacheType.eq(type)).build().list();
        // An empty or null result is returned as it is, without copying.
        if(articles ==null || articles.size()==0){
            return articles;
        }
        List<Article> visibsArticles = new ArrayList<>();
        // Builds a new list that keeps the stored order and leaves out articles whose owner is a
        // secret friend.
        for(int i =0; i <articles.size();i++){
             Article article = articles.get(i);
             if(!article.isOwnerSecretFriend()){
                visibsArticles.add(article);
             }
        }
        return visibsArticles;
    }

    public Article findArticleByRowId(long rowId) {
        return articleDao.loadByRowId(rowId);
    }

    public List<Article> queryType8ArticlesByOwner(long topicId) {
        return articleDao.queryBuilder()
                .where(ArticleDao.Properties.cacheType.eq(8),
                        ArticleDao.Properties.topicId.eq(topicId))
                .build()
                .list();
    }

    public List<Article> queryArticlesExcluding(int type, List<Long> sources) {
        // Returns articles of the given type whose owner is not in sources.
        return articleDao.queryBuilder()
                .where(ArticleDao.Properties.cacheType.eq(type),
                        ArticleDao.Properties.owner.notIn(sources))
                .list();
    }

    public List<Article> queryArticlesByTypeAndSourceDesc(int type, long source) {
        // Newest articles first.
        return articleDao.queryBuilder()
                .where(ArticleDao.Properties.cacheType.in(type),
                        ArticleDao.Properties.owner.eq(source))
                .orderDesc(ArticleDao.Properties.created)
                .build()
                .list();
    }

    public void notifyArticleChange(Context context) {
        context.getContentResolver().notifyChange(DatabaseProviders.ArticleProvider.CONTENT_URI, null);
    }

    public void notifyMyCommunityChange(Context context) {
        context.getContentResolver().notifyChange(DatabaseProviders.MyCommunityProvider.CONTENT_URI, null);
    }

    public Article findFirstArticleById(long articleId) {
        // Expects at least one row with this id, because get(0) on an empty list throws.
        return articleDao.queryBuilder()
                .where(ArticleDao.Properties.id.eq(articleId))
                .list()
                .get(0);
    }

    public Article findArticleByIdAndType(long articleId, int type) {
        // unique() returns null when nothing matches and throws when more than one row matches.
        return articleDao.queryBuilder()
                .where(ArticleDao.Properties.id.eq(articleId), ArticleDao.Properties.cacheType.eq(type))
                .unique();
    }

    public Article findArticleByIdDetached(long localId) {
        // Clears the DAO's held entities so the article returned is read fresh from its stored
        // row.
        articleDao.detachAll();
        return articleDao.queryBuilder()
                .where(ArticleDao.Properties.rowId.eq(localId))
                .unique();
    }

    public void updateArticle(Article article) {
        // Detaches first so no entity the DAO already holds, for the same key, is kept alongside
        // the one being written.
        articleDao.detachAll();
        articleDao.update(article);
    }

    public void applyTranslation(long articleId, Translation translation) {
        // Every row carrying this article id receives the translation, and they are saved together
        // in one transaction. If no row matches, nothing is written.
        List<Article> articles = articleDao.queryBuilder()
                .where(ArticleDao.Properties.id.eq(articleId))
                .list();
        if (articles != null && !articles.isEmpty()) {
            for (Article article : articles) {
                article.setTranslation(translation);
            }
            articleDao.updateInTx(articles);
        }
    }

    public void updateVisibility(long id, int visibility) {
        // Same bulk pattern as applyTranslation, setting visibility on all rows with this id.
        List<Article> articles = articleDao.queryBuilder()
                .where(ArticleDao.Properties.id.eq(id))
                .list();
        if (articles != null && !articles.isEmpty()) {
            for (Article article : articles) {
                article.setVisibility(visibility);
            }
            articleDao.updateInTx(articles);
        }
    }
}
