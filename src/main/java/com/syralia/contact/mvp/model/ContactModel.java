/*
 * Adds nothing to SortModel; the tag goes straight to its constructor.
 */
package com.syralia.contact.mvp.model;

import com.syralia.base.view.SortModel;

public class ContactModel extends SortModel {

    public ContactModel(String tag) {
        super(tag);
    }

}
