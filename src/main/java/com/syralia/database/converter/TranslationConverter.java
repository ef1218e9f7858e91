/*
 * Stores one Translation as a JSON string column for greenDAO. Values pass both ways straight to
 * JsonUtils, which alone decides what a null becomes.
 */
package com.syralia.database.converter;

import com.syralia.database.bean.Translation;
import com.syralia.lib.base.util.JsonUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TranslationConverter implements PropertyConverter<Translation, String> {

    @Override
    public Translation convertToEntityProperty(String databaseValue) {
        return JsonUtils.fromJson(databaseValue, Translation.class);
    }

    @Override
    public String convertToDatabaseValue(Translation entityProperty) {
        return JsonUtils.toJson(entityProperty);
    }
}
