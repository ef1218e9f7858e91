package com.syralia.community.api;

import com.syralia.comp.base.g.a.a.MvpContract.BaseModel;

/**
 * @decs: CommunityApi
 */
public class CommunityApi extends BaseModel {
}
