/*
 * Stores a list of Gift as one JSON string column for greenDAO. A null column never comes back as
 * null.
 */
package com.syralia.database.converter;

import com.syralia.comp.pay.bean.Gift;
import com.syralia.lib.base.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class GiftListConverter implements PropertyConverter<List<Gift>, String> {

    @Override
    public List<Gift> convertToEntityProperty(String databaseValue) {

        if (databaseValue == null) {
            // A null column becomes a new, mutable empty list, so callers can iterate or add
            // without a null check.
            return new ArrayList<>();
        }
        return JsonUtils.fromJsonList(databaseValue, Gift.class);

    }

    @Override
    public String convertToDatabaseValue(List<Gift> entityProperty) {
        if (entityProperty == null || entityProperty.isEmpty()) {
            // Null and empty lists are both written as "[]", which the read side passes to
            // JsonUtils.fromJsonList rather than its null branch.
            return "[]";
        } else {
            return JsonUtils.toJson(entityProperty);
        }
    }
}
