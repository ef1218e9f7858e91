/*
 * Stores a list of Long as one JSON string column for greenDAO and parses it back with JsonUtils.
 * Null and empty lists are both written as null, and a null column reads back as null, so an empty
 * list comes back as null.
 */
package com.syralia.database.converter;

import com.syralia.lib.base.util.JsonUtils;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class LongListConverter implements PropertyConverter<List<Long>, String> {

    @Override
    public List<Long> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JsonUtils.fromJsonList(databaseValue, Long.class);
    }

    @Override
    public String convertToDatabaseValue(List<Long> entityProperty) {
        if (entityProperty == null || entityProperty.isEmpty()) {
            return null;
        } else {
            return JsonUtils.toJson(entityProperty);
        }
    }
}
