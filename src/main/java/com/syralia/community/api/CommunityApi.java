package com.syralia.community.api;

import com.syralia.comp.base.mvp.base.contract.BaseContract.BaseModel;

/**
 * @decs: CommunityApi
 */
public class CommunityApi extends BaseModel {
}
