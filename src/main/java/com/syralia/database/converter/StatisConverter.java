/*
 * Stores one Statis as a JSON string column for greenDAO. Values pass both ways straight to
 * JsonUtils, which alone decides what null becomes.
 */
package com.syralia.database.converter;

import com.syralia.database.beanextra.Statis;
import com.syralia.lib.base.util.JsonUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StatisConverter implements PropertyConverter<Statis, String> {

    @Override
    public Statis convertToEntityProperty(String databaseValue) {
        return JsonUtils.fromJson(databaseValue, Statis.class);
    }

    @Override
    public String convertToDatabaseValue(Statis entityProperty) {
        return JsonUtils.toJson(entityProperty);
    }
}
