package com.syralia.database.converter;

import com.syralia.lib.base.util.JsonUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a string array as a JSON array; a null column reads back as null.
 */
public class StringArrayConverter implements PropertyConverter<String[], String> {

    @Override
    public String[] convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JsonUtils.fromJson(databaseValue, String[].class);
    }

    @Override
    public String convertToDatabaseValue(String[] entityProperty) {
        return JsonUtils.toJson(entityProperty);
    }
}
