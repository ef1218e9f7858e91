/*
 * Stores one MomentExtra as a JSON string column for greenDAO. Values pass both ways straight to
 * JsonUtils, which alone decides what a null value or column becomes.
 */
package com.syralia.database.converter;

import com.syralia.database.beanextra.MomentExtra;
import com.syralia.lib.base.util.JsonUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MomentExtraConverter implements PropertyConverter<MomentExtra, String> {

    @Override
    public MomentExtra convertToEntityProperty(String databaseValue) {
        return JsonUtils.fromJson(databaseValue, MomentExtra.class);
    }

    @Override
    public String convertToDatabaseValue(MomentExtra entityProperty) {
        return JsonUtils.toJson(entityProperty);
    }
}
