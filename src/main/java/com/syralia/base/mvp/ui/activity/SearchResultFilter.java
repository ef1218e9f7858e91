/*
 * Adapts BaseInSearchActivity to SearchHelper's extractor interface. extractAll asks the activity
 * for the strings of obj that match the configured search fields, and get resolves a name through
 * ObjectUtils.
 */
package com.syralia.base.mvp.ui.activity;

import com.syralia.database.utils.ObjectUtils;
import com.syralia.database.utils.SearchHelper;

import java.util.List;

public final class SearchResultFilter implements SearchHelper.MultiExtractor {
  public final BaseInSearchActivity activity;

  public final String[] searchFields;

  public SearchResultFilter(BaseInSearchActivity activity, String[] searchFields) {
    this.activity = activity;
    this.searchFields = searchFields;
  }

  @Override
  public final List extractAll(Object obj) {
    return activity.getMatchedStrings(searchFields, obj);
  }

  @Override
  public String get(Object obj) {
    return ObjectUtils.resolveName(this, obj);
  }
}
