/*
 * ARouter provider that receives an Intent to handle.
 */
package com.syralia.router.service;

import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IService extends IProvider {
    void handleIntent(Intent intent);
}
