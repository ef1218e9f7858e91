/*
 * Stores a list of ArticleTopic as one JSON string column for greenDAO and parses it back with
 * JsonUtils.
 */
package com.syralia.database.converter;

import com.syralia.database.beanextra.ArticleTopic;
import com.syralia.lib.base.util.JsonUtils;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ArticleTopicListConverter implements PropertyConverter<List<ArticleTopic>, String> {


    @Override
    public List<ArticleTopic> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JsonUtils.fromJsonList(databaseValue, ArticleTopic.class);
    }

    @Override
    public String convertToDatabaseValue(List<ArticleTopic> entityProperty) {
        if (entityProperty != null && !entityProperty.isEmpty()) {
            return JsonUtils.toJson(entityProperty);

        } else {
            // A null or empty list is written as an empty string, not null. On read, only a null
            // column skips parsing and returns null.
            return "";
        }
    }
}
