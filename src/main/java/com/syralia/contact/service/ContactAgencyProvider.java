/*
 * Keeps do-not-disturb lists in RoomDndPrefs for agency callers. queryContacts returns the given
 * ids that are not on the group or the user list, chosen by isGroup. openContact and removeContact
 * add a single id through addDndItems with true and false respectively.
 */
package com.syralia.contact.service;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.contact.helper.RoomDndPrefs;
import com.syralia.lib_agency.method.DefaultAgencyMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Route(path = "/Contact/agency_contact")
public class ContactAgencyProvider extends DefaultAgencyMethod {

    @Override
    public List<String> queryContacts(boolean isGroup, String... ids) {
        List<String> list = new ArrayList<>();
        // Null or empty input gives an empty list without reading preferences.
        if (ids == null || ids.length == 0) {
            return list;
        }

        List<String> dndList = RoomDndPrefs.getDndList(BaseApplication.getAppContext(), isGroup);
        for (String id : ids) {
            // Input order and duplicates are kept; only ids on the list are dropped.
            if (dndList.isEmpty() || !dndList.contains(id)) {
                list.add(id);
            }
        }
        return list;
    }

    @Override
    public void openContact(String id) {
        RoomDndPrefs.addDndItems(BaseApplication.getAppContext(), true, Collections.singletonList(id));
    }

    @Override
    public void removeContact(String id) {
        RoomDndPrefs.addDndItems(BaseApplication.getAppContext(), false, Collections.singletonList(id));
    }

}
