/*
 * Stores one Moment as a JSON string column for greenDAO. Values pass both ways straight to
 * JsonUtils, which alone decides what null becomes.
 */
package com.syralia.database.converter;

import com.syralia.database.bean.Moment;
import com.syralia.lib.base.util.JsonUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MomentConverter implements PropertyConverter<Moment, String> {

    @Override
    public Moment convertToEntityProperty(String databaseValue) {
        return JsonUtils.fromJson(databaseValue, Moment.class);
    }

    @Override
    public String convertToDatabaseValue(Moment entityProperty) {
        return JsonUtils.toJson(entityProperty);
    }
}
