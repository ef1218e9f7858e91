/*
 * Stores a list of ProductionName as one JSON string column for greenDAO. Null and empty lists are
 * both written as null.
 */
package com.syralia.database.converter;

import com.syralia.database.beanextra.ProductionName;
import com.syralia.lib.base.util.JsonUtils;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ProductionNameListConverter implements PropertyConverter<List<ProductionName>, String> {

    @Override
    public List<ProductionName> convertToEntityProperty(String databaseValue) {
        // Unlike the write side, a null column is not checked here and goes straight to
        // JsonUtils.fromJsonList, which decides the result.
        return JsonUtils.fromJsonList(databaseValue,ProductionName.class);
    }

    @Override
    public String convertToDatabaseValue(List<ProductionName> entityProperty) {
        if (entityProperty == null || entityProperty.isEmpty()) {
            return null;
        } else {
            return JsonUtils.toJson(entityProperty);
        }
    }
}
