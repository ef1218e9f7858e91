package com.syralia.gift.ui.widget;

/**
 * Receives the gift quantity typed into {@link GiftNumberDialog}.
 */
public interface GiftNumberListener {

    /**
     * @param number the quantity as typed, digits only, 1 to 99
     */
    void onQuantityInput(String number);
}
