package com.syralia.database.converter;

import com.syralia.database.bean.PersonalTag;
import com.syralia.lib.base.util.JsonUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a match mate's PersonalTag as a JSON string.
 */
public class PersonalTagConverter implements PropertyConverter<PersonalTag, String> {

    @Override
    public PersonalTag convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : JsonUtils.fromJson(databaseValue, PersonalTag.class);
    }

    @Override
    public String convertToDatabaseValue(PersonalTag entityProperty) {
        return JsonUtils.toJson(entityProperty);
    }
}
