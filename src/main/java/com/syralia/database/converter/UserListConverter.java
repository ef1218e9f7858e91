/*
 * Stores a list of User as one JSON string column for greenDAO and parses it back with JsonUtils.
 */
package com.syralia.database.converter;

import com.syralia.database.bean.User;
import com.syralia.lib.base.util.JsonUtils;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class UserListConverter implements PropertyConverter<List<User>, String> {

    @Override
    public List<User> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JsonUtils.fromJsonList(databaseValue,User.class);
    }

    @Override
    public String convertToDatabaseValue(List<User> entityProperty) {
        if (entityProperty != null && !entityProperty.isEmpty()) {
            return JsonUtils.toJson(entityProperty);
        } else {
            // A null or empty list is written as an empty string, not null. Only a null column
            // skips parsing on read and returns null.
            return "";
        }
    }
}
