/*
 * Stores a list of ArticleComment as one JSON string column for greenDAO and parses it back with
 * JsonUtils. A null or empty list is written as null, and a null column reads back as null, so an
 * empty list comes back as null.
 */
package com.syralia.database.converter;

import com.syralia.database.bean.ArticleComment;
import com.syralia.lib.base.util.JsonUtils;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ArticleCommentListConverter implements PropertyConverter<List<ArticleComment>, String> {

    @Override
    public List<ArticleComment> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JsonUtils.fromJsonList(databaseValue, ArticleComment.class);
    }

    @Override
    public String convertToDatabaseValue(List<ArticleComment> entityProperty) {
        if (entityProperty == null || entityProperty.isEmpty()) {
            return null;
        } else {
            return JsonUtils.toJson(entityProperty);
        }
    }
}
