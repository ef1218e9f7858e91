/*
 * Caches recommended articles and recommended tags in two greenDAO tables. Each cached article
 * carries a list of tag strings written as "tagId-position". Every method here matches a tag when
 * the string starts with "tagId-" or equals the bare id, so 5 matches "5-3" and "5" but not
 * "51-2". saveRecommendArticle writes these entries, getRecommendArticles reads them back sorted
 * by articleComparator, and the remove and keep methods prune them; tag rows separately store a
 * serialized tag with a position and offset.
 */
package com.syralia.database;

import android.content.Context;

import androidx.core.util.Pair;

import com.syralia.database.bean.Article;
import com.syralia.database.bean.RecommedTagCache;
import com.syralia.database.bean.RecommendListCache;
import com.syralia.database.dao.RecommedTagCacheDao;
import com.syralia.database.dao.RecommendListCacheDao;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.lib.base.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecommendDatabase {
    RecommendListCacheDao recommendListCacheDao;
    RecommedTagCacheDao recommedTagCacheDao;

    /**
     * Package-private, so instances are created only from within com.syralia.database.
     */
    RecommendDatabase(RecommendListCacheDao recommendListCacheDao, RecommedTagCacheDao recommedTagCacheDao) {
        this.recommendListCacheDao = recommendListCacheDao;
        this.recommedTagCacheDao = recommedTagCacheDao;
    }

    /**
     * 重置跟标签相关的data
     */
    public void resetTagStatus() {
        // Resets position and offset on every tag row at once; there is no WHERE clause, and it
        // runs on the DatabaseManager session database rather than through the tag DAO.
        String sql = "UPDATE RECOMMED_TAG_CACHE SET " + RecommedTagCacheDao.Properties.position.columnName + " = ?, " + RecommedTagCacheDao.Properties.offset.columnName + " = ?";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[] {"0", "0"});
    }

    /**
     * 清空推荐列表
     */
    public void clearRecommendList() {
        recommendListCacheDao.deleteAll();
    }

    /**
     * 清除指定tag的推荐列表数据
     */
    public void removeTagFromRecommends(long tagId) {
        // Each row is handled by how many tag strings it holds: a row with no tags is deleted, and
        // a single matching tag deletes the row. With several tags, the matching one is dropped
        // from a copy and the row is updated.
        List<RecommendListCache> recommendListCaches = recommendListCacheDao.loadAll();
        if (recommendListCaches != null && !recommendListCaches.isEmpty()) {
            for (RecommendListCache recommendListCache : recommendListCaches) {
                List<String> tagIds = recommendListCache.getTagIds();
                if (tagIds != null && !tagIds.isEmpty()) {
                    if (tagIds.size() > 1) {
                        for (String id : tagIds) {
                            if (id.startsWith(tagId + "-") || id.equals(tagId + "")) {
                                // The copy is taken from the original list each time, so it drops
                                // only the current match while the loop keeps iterating the
                                // unchanged original.
                                List<String> tmpTagIds = new ArrayList<>(tagIds);
                                tmpTagIds.remove(id);
                                if (tmpTagIds.size() > 0) {
                                    recommendListCache.setTagIds(tmpTagIds);
                                    recommendListCacheDao.update(recommendListCache);
                                } else {
                                    recommendListCacheDao.delete(recommendListCache);
                                }
                            }
                        }
                    } else {
                        if (tagIds.get(0).startsWith(tagId + "-") || tagIds.get(0).equals(tagId + "")) {
                            recommendListCacheDao.delete(recommendListCache);
                        }
                    }
                } else {
                    recommendListCacheDao.delete(recommendListCache);
                }

            }
        }
    }

    /**
     * 只保留指定tag的推荐列表数据
     */
    public void keepOnlyMatchingTag(long tagId) {
        // Reduces each cached article to at most one tag string: the first one matching tagId is
        // kept as a singleton list, and rows with no tags or no match are deleted. For example,
        // tags ["2-1", "5-4"] with tagId 5 become ["5-4"].
        for (RecommendListCache recommendListCache : recommendListCacheDao.loadAll()) {
            List<String> tagIds = recommendListCache.getTagIds();
            if (tagIds == null || tagIds.isEmpty()) {
                // 删除没有tagId的articleId
                recommendListCacheDao.delete(recommendListCache);
                continue;
            }
            String matchTagId = null;
            for (String id : tagIds) {
                if (id.startsWith(tagId + "-") || id.equals(tagId + "")) {
                    matchTagId = id;
                    break;
                }
            }
            if (matchTagId != null) {
                recommendListCache.setTagIds(Collections.singletonList(matchTagId));
                recommendListCacheDao.update(recommendListCache);
            } else {
                recommendListCacheDao.delete(recommendListCache);
            }
        }
    }

    /**
     * 清空推荐话题
     */
    public void clearRecommedTags() {
        recommedTagCacheDao.deleteAll();
    }

    /**
     * 通知推荐列表更新
     */
    public void notifyRecommendListChanged(Context context) {
        context.getContentResolver().notifyChange(DatabaseProviders.RecommendListCacheProvider.CONTENT_URI, null);
    }

    /**
     * 获取推荐列表
     */
    public List<Article> getRecommendArticles(long tagId) {
        List<Article> articles = new ArrayList<>();
        List<RecommendListCache> recommendListCaches = recommendListCacheDao.loadAll();
        // Returns an empty list, never null, when nothing is cached.
        if (recommendListCaches == null || recommendListCaches.isEmpty()) {
            return articles;
        }
        for (RecommendListCache recommendListCache : recommendListCaches) {
            List<String> tagIds = recommendListCache.getTagIds();
            if (tagIds == null || tagIds.size() == 0) {
                continue;
            }
            // The break below means only the first matching tag string of each row is used, so an
            // article appears at most once.
            for (String tagId2 : tagIds) {
                if (tagId2.startsWith(tagId + "-") || tagId2.equals(tagId + "")) {
                    // A null result from JsonUtils.fromJson skips the row.
                    Article article = JsonUtils.fromJson(recommendListCache.getArticle(), Article.class);
                    if (article != null) {
                        if (tagId2.contains("-")) {
                            // The text after the dash becomes the sort index: "5-12" gives 12. A
                            // bare "5" leaves the article's existing sort index untouched.
                            article.setSortIndex(Integer.valueOf(tagId2.split("-")[1]));
                        }
                        articles.add(article);
                    }
                    break;
                }
            }
        }

        if (!articles.isEmpty()) {
            Collections.sort(articles, articleComparator);
        }

        return articles;
    }

    /**
     * 根据推荐列表的articleId查询缓存数据
     */
    public RecommendListCache findRecommendListCache(long articleId) {
        return recommendListCacheDao
                .queryBuilder()
                .where(RecommendListCacheDao.Properties.articleId.eq(articleId))
                .build().unique();
    }

    /**
     * 判断给定的recommendTag是否已经保存到缓存中
     */
    public RecommedTagCache findRecommedTagCache(long recommendTagId) {
        return recommedTagCacheDao
                .queryBuilder()
                .where(RecommedTagCacheDao.Properties.tagId.eq(recommendTagId))
                .build().unique();
    }

    /**
     * 获取话题的位置
     */
    public Pair<Integer, String> getTagPosition(long recommendTagId) {
        // Returns the stored position and offset as a pair, or null when the tag has no cache row,
        // so callers must check for null.
        RecommedTagCache recommedTagCache = recommedTagCacheDao
                .queryBuilder()
                .where(RecommedTagCacheDao.Properties.tagId.eq(recommendTagId))
                .build().unique();

        if (recommedTagCache != null) {
            return new Pair<>(recommedTagCache.getPosition(), recommedTagCache.getOffset());
        } else {
            return null;
        }
    }

    /**
     * 获取推荐话题
     */
    public <T> List<T> getRecommedTags(Class<T> tClass) {
        // Each cached tag row is deserialized into tClass in query order. The whole result is
        // discarded and the tag table emptied unless at least one row has tagId 0; for example,
        // rows with only tagIds 3 and 7 yield an empty list and a cleared table.
        List<T> tags = new ArrayList<>();
        List<RecommedTagCache> recommedTagCaches = recommedTagCacheDao.queryBuilder().build().list();
        boolean found = false;

        if (recommedTagCaches != null && recommedTagCaches.size() > 0) {
            for (RecommedTagCache recommedTagCache : recommedTagCaches) {
                if (!found && recommedTagCache.getTagId() == 0) {
                    found = true;
                }
                tags.add(JsonUtils.fromJson(recommedTagCache.getTag(), tClass));
            }
        }

        if (!found) {
            // 没有tagId为0的话题时清空缓存
            tags.clear();
            recommedTagCacheDao.deleteAll();
        }

        return tags;
    }

    /**
     * 保存推荐文章到推荐缓存
     */
    public void saveRecommendArticle(Article article, long tagId, int position) {
        // Creates or updates the cache row for this article id. A new "tagId-position" string is
        // appended only if no stored tag already matches tagId, so saving under tag 5 at position
        // 9 keeps an existing "5-2" as it is. The JSON, owner, created and score fields are
        // refreshed on every call.
        RecommendListCache cache = findRecommendListCache(article.getId());
        List<String> tagIds = new ArrayList<>();
        boolean exist = false;

        if (cache == null) {
            cache = new RecommendListCache();
        }

        if (cache.getTagIds() != null && !cache.getTagIds().isEmpty()) {
            // Works on a copy, so the entity's list is replaced through setTagIds rather than
            // changed in place.
            tagIds = new ArrayList<>(cache.getTagIds());
            for (String tmpTagId2 : tagIds) {
                if (tmpTagId2.startsWith(tagId + "-") || tmpTagId2.equals(tagId + "")) {
                    exist = true;
                    break;
                }
            }
        }

        if (!exist) {
            tagIds.add(tagId + "-" + position);
        }

        cache.setArticle(JsonUtils.toJson(article));
        cache.setTagIds(tagIds);
        cache.setOwnerId(String.valueOf(article.getOwner()));
        cache.setArticleId(article.getId());
        cache.setCreated(article.getCreated());
        cache.setScore(article.getScore());
        recommendListCacheDao.insertOrReplace(cache);
    }

    /**
     * 保存推荐话题到缓存中
     * @param recommedT 推荐话题
     * @param <T> 推荐话题类，公开类，标签类等
     */
    public <T> void saveRecommedTag(long recommedTagId, T recommedT) {
        // Only tagId and the JSON of recommedT are set; position and offset stay at the new
        // entity's defaults.
        RecommedTagCache recommedTagCache = new RecommedTagCache();
        recommedTagCache.setTagId(recommedTagId);

        String tag = JsonUtils.toJson(recommedT);
        recommedTagCache.setTag(tag);

        recommedTagCacheDao.insertOrReplace(recommedTagCache);
    }

    /**
     * 更新话题在adapter中的位置
     * @param tagId tagId
     * @param position 位置
     */
    public void updateTagPosition(long tagId, int position, String offsetTag) {
        // Does nothing when the tag has no cache row, so the tag must be saved first for a
        // position to be stored.
        RecommedTagCache tagCache = recommedTagCacheDao
                .queryBuilder()
                .where(RecommedTagCacheDao.Properties.tagId.eq(tagId))
                .build().unique();

        if (tagCache != null) {
            tagCache.setPosition(position);
            tagCache.setOffset(offsetTag);
            recommedTagCacheDao.update(tagCache);
        }
    }

    /**
     * Orders by ascending sort index, then descending score, then newest created first. For
     * example, sort indexes 1 and 3 put the first article ahead; with equal indexes, scores 80 and
     * 60 put the 80 article first.
     */
    public static Comparator<Article> articleComparator = (o1, o2) -> {
        int diffWeight = o1.getSortIndex() - o2.getSortIndex();

        if (diffWeight == 0) {
            diffWeight = o2.getScore() - o1.getScore();
        }

        if (diffWeight != 0) {
            return diffWeight;
        }

        return Long.compare(o2.getCreated(), o1.getCreated());
    };
}
