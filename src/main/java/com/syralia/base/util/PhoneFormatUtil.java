/*
 * Formats and masks phone number strings for display. Parsing uses libphonenumber with the region
 * "ZZ", so only numbers written with a leading + can resolve a country code. When parsing fails or
 * the number is invalid, the display formatters fall back to an empty code.
 */
package com.syralia.base.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneFormatUtil {

    /**
     * Lengths 7 to 12 get one or two spaces; other lengths come back unchanged. The second insert
     * index counts the first space, so the 11 digits "13812345678" become "138 1234 5678".
     */
    public static String formatPhoneGroups(String phoneNumber) {
        StringBuilder sb = new StringBuilder(phoneNumber);
        if (phoneNumber.length() == 7 || phoneNumber.length() == 8) {
            sb.insert(2, " ");
        } else if (phoneNumber.length() == 9) {
            sb.insert(3, " ");
        } else if (phoneNumber.length() == 10) {
            sb.insert(2, " ");
            sb.insert(7, " ");
        } else if (phoneNumber.length() == 11) {
            sb.insert(3, " ");
            sb.insert(8, " ");
        } else if (phoneNumber.length() == 12) {
            sb.insert(2, " ");
            sb.insert(8, " ");
        }
        return sb.toString();
    }

    public static String maskPhoneNumber(String phoneNumber) {
        String number = phoneNumber.replace("+", "");
        String result;
        // The number must keep at least six characters after the '+' is removed, or substring
        // throws. Eleven digits take the middle branch, so "13812345678" becomes "1381****678".
        if (number.length() <= 9) {
            result = number.substring(0, number.length() - 6) + "****" + number.substring(number.length() - 2, number.length());
        } else if (number.length() <= 12) {
            result = number.substring(0, number.length() - 7) + "****" + number.substring(number.length() - 3, number.length());
        } else {
            result = number.substring(0, number.length() - 8) + "****" + number.substring(number.length() - 4, number.length());
        }
        return result;
    }

    public static Phonenumber.PhoneNumber parsePhoneNumber(String phone) {
        Phonenumber.PhoneNumber phoneNumber;
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // "ZZ" is the unknown region, so a number without a leading + fails to parse and null
            // is returned. A number that parses but is invalid also returns null.
            phoneNumber = phoneUtil.parse(phone, "ZZ");
            boolean isValid = phoneUtil.isValidNumber(phoneNumber);
            if (isValid)
                return phoneNumber;
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatPhoneWithCountryCode(String phone) {
        String countryCodeStr = "";
        Phonenumber.PhoneNumber phoneNumber = parsePhoneNumber(phone);
        if (phoneNumber != null) {
            countryCodeStr += phoneNumber.getCountryCode();
        }
        String tel = maskPhoneNumber(phone);
        // The masked string still starts with the country code digits, so they are cut off here
        // before grouping. If "+8613812345678" parses with code 86, it masks to "86138****5678",
        // drops "86", groups as "138 **** 5678" and returns "+86 138 **** 5678".
        tel = countryCodeStr + " " + formatPhoneGroups(tel.substring(countryCodeStr.length(), tel.length()));
        tel = "+" + tel;
        return tel;
    }

    public static String formatPhoneWithCountryCodeTrim(String phone) {
        String countryCodeStr = "";
        Phonenumber.PhoneNumber phoneNumber = parsePhoneNumber(phone);
        if (phoneNumber != null) {
            countryCodeStr += phoneNumber.getCountryCode();
        }
        //去除国家码，国家码和空格，就剩下号码了
        String telNoCode = phone.trim().replace("+", "").substring(countryCodeStr.length());
        // An unparsable number keeps an empty code, giving "+ " followed by all its digits, with
        // no grouping or masking.
        return "+" + countryCodeStr + " " + telNoCode;
    }

    public static String formatInternationalPhone(String phone) {
        String countryCodeStr = "";
        Phonenumber.PhoneNumber phoneNumber = parsePhoneNumber(phone);
        if (phoneNumber != null) {
            countryCodeStr += phoneNumber.getCountryCode();
        }
        // As in the other formatters, an unparsable number keeps an empty prefix and its own digits.
        String tel = countryCodeStr + " " + formatPhoneGroups(phoneNumber == null ? phone.trim().replace("+", "") : phoneNumber.getNationalNumber() + "");
        tel = "+" + tel;
        return tel;
    }

}
