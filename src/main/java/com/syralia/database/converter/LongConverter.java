/*
 * Stores a Long as its decimal text for greenDAO.
 */
package com.syralia.database.converter;

import android.text.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

public class LongConverter implements PropertyConverter<Long, String> {

    @Override
    public Long convertToEntityProperty(String databaseValue) {
        // Null or empty text reads as 0L. Other text goes through Long.valueOf: "42" gives 42, and
        // non-numeric text throws NumberFormatException.
        if (!TextUtils.isEmpty(databaseValue)) {
            return Long.valueOf(databaseValue);
        }
        return 0L;
    }

    @Override
    public String convertToDatabaseValue(Long entityProperty) {
        // String.valueOf(Object) turns a null Long into the text "null".
        return String.valueOf(entityProperty);
    }
}
