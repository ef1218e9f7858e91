/*
 * Fills a SearchCompositeActivity's routed fields from its launch intent when ARouter injects it,
 * reading extras keyed by the same names as the fields.
 */
package com.syralia.contact.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchCompositeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchCompositeActivity substitute = (SearchCompositeActivity)target;
    // Int and boolean extras fall back to the field's current value when absent; the two string
    // extras overwrite their field with null when absent.
    substitute.sortType = substitute.getIntent().getIntExtra("sortType", substitute.sortType);
    substitute.searchType = substitute.getIntent().getIntExtra("searchType", substitute.searchType);
    substitute.hasReturn = substitute.getIntent().getBooleanExtra("hasReturn", substitute.hasReturn);
    substitute.roomId = substitute.getIntent().getStringExtra("roomId");
    substitute.userId = substitute.getIntent().getStringExtra("userId");
  }
}
