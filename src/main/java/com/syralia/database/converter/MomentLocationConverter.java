/*
 * Stores one MomentLocation as a JSON string column for greenDAO. Values pass both ways straight
 * to JsonUtils, which alone decides what a null value or column becomes.
 */
package com.syralia.database.converter;

import com.syralia.database.beanextra.MomentLocation;
import com.syralia.lib.base.util.JsonUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MomentLocationConverter implements PropertyConverter<MomentLocation, String> {

    @Override
    public MomentLocation convertToEntityProperty(String databaseValue) {
        return JsonUtils.fromJson(databaseValue, MomentLocation.class);
    }

    @Override
    public String convertToDatabaseValue(MomentLocation entityProperty) {
        return JsonUtils.toJson(entityProperty);
    }
}
