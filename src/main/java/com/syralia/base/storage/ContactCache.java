/*
 * Keeps one process-wide list of the device's phone contacts, filled on demand from the contacts
 * provider. getInstance creates the singleton and reloads the list whenever it is null or empty,
 * so a denied permission or an empty address book means a new query on every call, while
 * clearCache empties the list to force the next reload. Each loaded entry gets a digits-only
 * number, a locale-prefixed number, a verify state from preferences and a sort letter, and the
 * list is ordered by the side-bar index.
 */
package com.syralia.base.storage;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.syralia.base.bean.ValidPhone;
import com.syralia.base.view.SideBar;
import com.syralia.database.utils.PinyinSortUtil;
import com.syralia.lib.base.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContactCache {
    private static ContactCache instance;
    private ArrayList<ValidPhone> contacts = new ArrayList<>();

    public static void clearCache() {

        if (null != instance) {
            if (null != instance.contacts) {
                instance.contacts.clear();
            }
        }
    }

    public static ContactCache getInstance(Context context) {
        if (null == instance) {
            synchronized (ContactCache.class) {
                instance = new ContactCache();
            }
        }

        if (null == instance.contacts || instance.contacts.size() == 0) {
            synchronized (ContactCache.class) {
                // When READ_CONTACTS is not granted, loadContacts returns null, so contacts
                // becomes null and getContacts can return null.
                instance.contacts = instance.loadContacts(context);
            }
        }

        return instance;
    }


    /**
     * Returns null without READ_CONTACTS; with it, a query exception is only logged, so the list
     * returned may be partial or empty.
     */
    private synchronized ArrayList<ValidPhone> loadContacts(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ArrayList<ValidPhone> phones = new ArrayList<>();

            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

            ContentResolver resolver = context.getContentResolver();
            try (Cursor cursor = resolver.query(uri, new String[]{
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            }, null, null, null)) {
                if (cursor != null) {

                    PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
                    // The calling code comes from the device locale's country, e.g. country "DE"
                    // gives "+49", and is used only for numbers written without a leading "+".
                    String code = "+" + instance.getCountryCodeForRegion(Locale.getDefault().getCountry());

                    while (cursor.moveToNext()) {
                        ValidPhone phone = new ValidPhone();
                        String originNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (TextUtils.isEmpty(originNumber)) {
                            continue;
                        }
                        phone.name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        // Rows with no number are skipped, and a row with no display name uses the
                        // raw number as its name.
                        if (TextUtils.isEmpty(phone.name)) {
                            phone.name = originNumber;
                        }

                        //以"+"开头的处理为不需要补齐国际代码
                        if (originNumber.startsWith("+")) {
                            // Every non-digit is stripped and the "+" restored, so "+1 (555)
                            // 010-2000" becomes "+15550102000"; number and orginNumber are equal
                            // in this branch.
                            originNumber = originNumber.replaceAll("[^\\d]+", "");
                            originNumber = "+" + originNumber;
                            phone.number = originNumber;
                            phone.orginNumber = originNumber;
                        } else {
                            // orginNumber keeps only the digits and number gets the locale prefix;
                            // for example "030 1234" under "+49" gives "0301234" and "+490301234",
                            // with the leading zero kept.
                            originNumber = originNumber.replaceAll("[^\\d]+", "");
                            phone.orginNumber = originNumber;
                            originNumber = code + originNumber;
                            phone.number = originNumber;
                        }

                        // The verify state is looked up by the prefixed number, so it matches only
                        // a value stored under that same form.
                        phone.parseState(AppPreferences.getInstance().getVerify(originNumber));
                        phone.sortKey = PinyinSortUtil.getInstance().firstLetter(phone.name);

                        phones.add(phone);
                    }
                    //按照索引排序
                    List<String> indexList = Arrays.asList(SideBar.INDEX_WORDS);
                    // Orders entries by the position of their sortKey in SideBar.INDEX_WORDS; a
                    // key missing from that list gets -1 and sorts before every listed key, and
                    // entries with equal keys keep their cursor order because the sort is stable.
                    Collections.sort(phones, (phone1, phone2) -> indexList.indexOf(phone1.sortKey) - indexList.indexOf(phone2.sortKey));
                }
            } catch (Exception e) {
                LogUtils.logInfo(e.getMessage());
            }
            return phones;
        } else {
            return null;
        }
    }

    public ArrayList<ValidPhone> getContacts() {
        return contacts;
    }
}
