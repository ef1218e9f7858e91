/*
 * Stores a list of MomentComment as one JSON string column for greenDAO, using JsonUtils in both
 * directions. Exceptions from either direction are caught and logged through LogUtils instead of
 * reaching the caller.
 */
package com.syralia.database.converter;

import com.syralia.database.bean.MomentComment;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MomentCommentListConverter implements PropertyConverter<List<MomentComment>, String> {

    private static final String TAG = "MomentCommentListConver";


    @Override
    public List<MomentComment> convertToEntityProperty(String databaseValue) {
        // A null column returns null before any parsing; only text that fails to parse gets the
        // empty-list fallback below.
        if (databaseValue == null) {
            return null;
        }
        try {
            return JsonUtils.fromJsonList(databaseValue, MomentComment.class);
        } catch (Exception e) {
            // Parsing failed: log it and fall back to an empty list.
            LogUtils.logError("convertToEntityProperty: ", e.getCause());
        }
        return new ArrayList<>();
    }

    @Override
    public String convertToDatabaseValue(List<MomentComment> entityProperty) {
        // A failed serialization ends at the final return null, the same value written for a null
        // or empty list, so the column cannot tell the two apart.
        try {
            if (entityProperty == null || entityProperty.isEmpty()) {
                return null;
            } else {
                return JsonUtils.toJson(entityProperty);
            }
        } catch (Exception e) {
            LogUtils.logError("convertToDatabaseValue: ", e.getCause());
        }
        return null;
    }
}
