/*
 * Copies the launch intent's extras into the matching fields of a TransferMessageActivity
 * instance. ARouter calls inject when that activity injects itself.
 */
package com.syralia.message.mvp.ui.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TransferMessageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TransferMessageActivity substitute = (TransferMessageActivity)target;
    substitute.transferBundle = (Bundle) substitute.getIntent().getParcelableExtra("transfMessage");
    substitute.roomId = substitute.getIntent().getStringExtra("roomId");
    substitute.userId = substitute.getIntent().getStringExtra("userId");
    // The field's current value is passed as the default, so it keeps its initial value when the
    // intent has no "NoRemind" extra.
    substitute.noRemind = substitute.getIntent().getBooleanExtra("NoRemind", substitute.noRemind);
  }
}
