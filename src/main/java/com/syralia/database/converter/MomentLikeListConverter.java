/*
 * Stores a list of MomentLike as one JSON string column for greenDAO and parses it back with
 * JsonUtils. Null and empty lists are both written as null, and a null column reads back as null,
 * so an empty list returns as null.
 */
package com.syralia.database.converter;

import com.syralia.database.bean.MomentLike;
import com.syralia.lib.base.util.JsonUtils;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MomentLikeListConverter implements PropertyConverter<List<MomentLike>, String> {

    @Override
    public List<MomentLike> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JsonUtils.fromJsonList(databaseValue, MomentLike.class);
    }

    @Override
    public String convertToDatabaseValue(List<MomentLike> entityProperty) {
        if (entityProperty == null || entityProperty.isEmpty()) {
            return null;
        } else {
            return JsonUtils.toJson(entityProperty);
        }
    }
}
