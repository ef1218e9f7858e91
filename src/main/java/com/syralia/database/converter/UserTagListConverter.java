/*
 * Stores a list of UserTag as one JSON string column for greenDAO. A null column never comes back
 * as null.
 */
package com.syralia.database.converter;

import com.syralia.database.beanextra.UserTag;
import com.syralia.lib.base.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class UserTagListConverter implements PropertyConverter<List<UserTag>, String> {

    @Override
    public List<UserTag> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            // A null column becomes a new, mutable empty list, so callers can iterate or add
            // without a null check.
            return new ArrayList<>();
        }
        return JsonUtils.fromJsonList(databaseValue, UserTag.class);
    }

    @Override
    public String convertToDatabaseValue(List<UserTag> entityProperty) {
        if (entityProperty == null || entityProperty.isEmpty()) {
            // Null and empty lists are both written as "[]", which the read side hands to
            // JsonUtils.fromJsonList rather than its null branch.
            return "[]";
        } else {
            return JsonUtils.toJson(entityProperty);
        }
    }
}
