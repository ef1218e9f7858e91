/*
 * ARouter provider that exposes an activity class to its callers.
 */
package com.syralia.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IActivity extends IProvider {
    Class getActivityClass();
}
