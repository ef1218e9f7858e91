/*
 * Nine come-across states; their ordinals follow declaration order.
 */
package com.syralia.community.mvp.ui.activity;

public enum ComeAcrossStatus {
    MORE_STRANGERS,
    TRY_AGAIN,
    ON_BOARDING,
    NO_PERMISSION,
    IDLE,
    FLYING,
    TRY_AGAIN_FAILED,
    TRY_AGAIN_NO_DATA,
    RESULT
}
