/*
 * Wraps an Article as a row for a multi-type list adapter and takes the row type from the article
 * itself.
 */
package com.syralia.community.mvp.ui.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syralia.database.bean.Article;

public class ArticleItemEntity implements MultiItemEntity {

    public static int TYPE_ARTICLE = 2;
    public static int TYPE_FOOTER = 3;


    Article article;
    private int itemType;

    /**
     * A null article leaves the type at -1, which matches neither TYPE_ARTICLE (2) nor TYPE_FOOTER
     * (3). Otherwise the type is whatever the article reports.
     */
    public ArticleItemEntity(Article article) {
        this.itemType = -1;
        this.article = article;
        if (article != null) {
            itemType = article.getType();
        }
    }

    public Article getArticle() {
        return article;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
