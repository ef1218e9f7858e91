package com.syralia.base.view;

/**
 * Entry to the long-press menu for views outside the chat list (copyable text, info rows); it
 * builds the same single menu as MessageMenuPopup, so opening one closes the other.
 */
public class PopupMenuHelper {

    private static final PopupMenuHelper INSTANCE = new PopupMenuHelper();

    public final MessageMenuPopup.Builder popup = MessageMenuPopup.getInstance().builder;

    public final MessageMenuPopup.Builder popupMenu = popup;

    public static PopupMenuHelper getInstance() {
        return INSTANCE;
    }
}
