/*
 * Receives the stranger whose avatar was tapped in PlanetLayout.
 */
package com.syralia.community.components.come_across;

import com.syralia.community.bean.ComeAcrossStranger;

/**
 * 邂逅星球 视图点击监听器
 */

public interface StrangerClickListener {
    void onStrangerClick(ComeAcrossStranger stranger);
}
