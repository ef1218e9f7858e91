/*
 * Text helpers: regex detection and extraction of URLs, phone numbers, IPv4 addresses and
 * @-mention anchors, parsing of bracketed array strings, number formatting and asset reading.
 * parseAtMentions is the shared base for getAtMentionNames, hasBeenAt, hasAtMention and
 * hasAtMentionsAtLeast. getUrlMatcher feeds containsUrl and findUrls, and through findUrls it also
 * feeds linkifyUrls. Each pattern is compiled anew on every call.
 */
package com.syralia.base.util;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.router.navigation.RouteNavigator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

public class StringUtil {

    private static final String TAG = "StringUtil";

    public static Matcher getUrlMatcher(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        String strReg = "(https?://)?(\\w+(:\\w+)?@)?(([0-9]{1,3}(\\.[0-9]{1,3}){3})|(([a-zA-Z0-9\\-]+\\.)+([a-zA-Z]+)))(:[0-9]{1,5})?([/\\?][^\\s]*)*";

        Pattern pattern = Pattern.compile(strReg, Pattern.CASE_INSENSITIVE);
        return pattern.matcher(content);
    }

    public static Matcher getPhoneMatcher(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Accepts an optional + and then either two to four digit groups joined by single spaces
        // or hyphens, or one run of 7 to 20 digits; the group form has no minimum digit count,
        // which findPhoneNumbers adds.
        String strReg = "\\+?((\\d{1,15}([ \\-]\\d{1,15}){1,3})|\\d{7,20})";

        Pattern pattern = Pattern.compile(strReg, Pattern.CASE_INSENSITIVE);

        return pattern.matcher(content);
    }

    public static String removeBlanks(String content) {
        if (content != null) {
            // \s* already covers tab, CR and LF, so every whitespace run is removed; null yields
            // "" rather than null.
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(content);
            return matcher.replaceAll("");
        }
        return "";
    }


    /**
     * Reverses the row order in place and returns the same array; both parity branches run the
     * same swap loop. For example, length 5 swaps 0 with 4 and 1 with 3 and leaves row 2. An empty
     * array gives null, not an empty array.
     */
    public static String[][] reverseRows(String[][] rows) {
        String[] tempOneRows;
        if (rows.length == 0) {
            return null;
        }
        if (rows.length % 2 == 0) {
            int temp1 = rows.length - 1;
            int temp2 = rows.length / 2;
            for (int i = 0; i < temp2; i++) {
                tempOneRows = rows[i];
                rows[i] = rows[temp1 - i];
                rows[temp1 - i] = tempOneRows;
            }
            return rows;
        } else if (rows.length % 2 == 1) {
            int temp1 = rows.length - 1;
            int temp2 = rows.length / 2;
            for (int j = 0; j < temp2; j ++) {
                tempOneRows = rows[j];
                rows[j] = rows[temp1 - j];
                rows[temp1- j] = tempOneRows;
            }
            return rows;
        }
        return null;
    }

    /**
     * Gives "" when there is no mention and "all" when any anchor's last path segment is "all".
     * Otherwise it joins the segments with commas in HashMap order, which need not match their
     * order in the text.
     */
    public static String getAtMentionNames(String text) {
        Map<String, String> hasAtMentionMap = parseAtMentions(text);

        String searchAtMemberId;
        if (hasAtMentionMap.isEmpty()) {
            return "";
        } else if (hasAtMentionMap.containsKey("all")) {
            searchAtMemberId = "all";
        } else {
            Iterator<String> keys = hasAtMentionMap.keySet().iterator();
            StringBuilder stringBuilder = new StringBuilder(keys.next());
            while (keys.hasNext()) {
                stringBuilder.append(",").append(keys.next());
            }
            Log.d(TAG, "searchAtMembers: " + stringBuilder.toString());
            searchAtMemberId = stringBuilder.toString();
        }
        return searchAtMemberId;
    }

    public static String toUnicodeEscape(String str) {
        StringBuffer UnicodeBuffer = new StringBuffer();

        char[] temChars = str.toCharArray();
        for (int i = 0; i < temChars.length; i++) {
            UnicodeBuffer.append("\\u" + Integer.toHexString(temChars[i]));
        }
        return UnicodeBuffer.toString();
    }

    public static String[] parseStringArray(String input) {
        // Drops the first and last characters, then strips [, ], backslashes and double quotes.
        // For example ["a","b"] gives {a, b}; spaces after commas stay, and "[]" gives a
        // one-element array holding "".
        String tempStr = input.substring(1, input.length() - 1);
        String[] tempStrArray = tempStr.replaceAll("\\[","")
                .replaceAll("\\\\","")
                .replaceAll("\\]","")
                .split(",");
        for (int i = 0; i < tempStrArray.length; i ++) {
            tempStrArray[i] = tempStrArray[i].replaceAll("\"", "");
        }
        return tempStrArray;
    }

    public static String[][] parseStringMatrix(String input) {
        String tempStr = input.substring(1, input.length() - 1);
        if (tempStr.length() == 0) {
            return null;
        }
        String[][] inviteCodeMaxtric = null;
        // Rows are split on "]," after removing [ and backslashes; for example [["a","b"],["c"]]
        // gives rows {a, b} and {c}. The first row sets the allocated width, but each row is then
        // replaced by its own array, so rows may differ in length.
        String[] temp = tempStr.replaceAll("\\[", "")
                .replaceAll("\\\\", "")
                .split("\\],");
        for (int i = 0; i < temp.length; i++) {
            String[] tempString = temp[i].replaceAll("\\]", "")
                    .split(",");
            if (inviteCodeMaxtric == null) {
                inviteCodeMaxtric = new String[temp.length][tempString.length];
            }
            for (int j = 0; j < tempString.length; j++) {
                tempString[j] = tempString[j].replaceAll("\"", "");
            }
            inviteCodeMaxtric[i] = tempString;
        }
        return inviteCodeMaxtric;
    }

    /**
     * Any parse failure, null included, gives 0 here and in parseIntSafe, so a result of 0 cannot
     * tell "0" from bad input.
     */
    public static double parseDoubleSafe(String number) {
        double result = 0;
        try{
            result = Double.parseDouble(number);
        } catch(Exception ignore) {}
        return result;

    }

    public static int parseIntSafe(String number) {
        int result = 0;
        try{
            result = Integer.parseInt(number);
        } catch(Exception ignore) {}
        return result;
    }


    public static String trimTrailingWhitespace(final char[] array) {
        int i;
        // Scans back from the end while chars are at or below ' ', which covers space and every
        // control char. For example {'a',' ','\n'} stops at i = 1 and gives "a"; an all-blank
        // array gives "".
        for (i = array.length; i > 0; i--) {
            final char c = array[i - 1];
            if (c > ' ') {
                break;
            }
        }
        if (i < array.length) {
            return new String(array).substring(0, i);
        }
        return new String(array);
    }


    public static String fromUnicodeEscape(String str) {
        StringBuffer chineseBuffer = new StringBuffer();
        String[] tempStrArray = str.split("\\\\u");
        for (int i = 1; i < tempStrArray.length; i++) {
            chineseBuffer.append((char) Integer.parseInt(tempStrArray[i], 16));
        }
        return chineseBuffer.toString();
    }

    public static String capitalizeFirst(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }

        StringBuffer sb = new StringBuffer();
        char[] cArray = name.toCharArray();
        // The first char is upper-cased and all others lower-cased, so "mARY" gives "Mary".
        for (int i = 0; i < cArray.length; i++) {
            if (i == 0) {
                sb.append(String.valueOf(cArray[0]).toUpperCase());
            } else {
                sb.append(String.valueOf(cArray[i]).toLowerCase());
            }
        }
        return sb.toString();
    }

    // Prefixes "http://" when the url has no scheme.
    public static String ensureHttpScheme(String url) {
        // Uri.parse treats text before the first ':' as the scheme, so "host:8080" is returned
        // unchanged.
        if (TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            if (!isIpAddress(url)) {
                url.startsWith("www");
            }
            url = "http://" + url;
        }
        return url;
    }

    public static boolean containsUrl(String text) {
        Matcher matcher = getUrlMatcher(text);
        if (matcher == null) {
            return false;
        } else {
            return matcher.find();
        }
    }

    public static String linkifyUrls(String htmlContent) {
        ArrayList<String> urlList = findUrls(htmlContent);
        if (!urlList.isEmpty()) {

            SpannableStringBuilder text = new SpannableStringBuilder(htmlContent);

            for (String url : urlList) {
                Log.d(TAG, "匹配到链接==》" + url);
                // Each found url, duplicates included, is passed to UIUtil.applyUrlSpanToAll. Its
                // click listener shows a toast instead of opening the browser while
                // CallFlags.active is set.
                text = UIUtil.applyUrlSpanToAll(text,
                        url,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (CallFlags.active) {
                                    ToastUtils.showToast(R.string.webrtc_mini_mode_working);
                                } else {
                                    RouteNavigator.openBrowser(url);
                                }
                            }
                        }
                );
            }
            Log.d(TAG, "convertToTaggedLink: ==>" + AtHtml.toHtml(text));

            // Content with no url is returned as given; otherwise the spanned text is turned back
            // into HTML by AtHtml.
            htmlContent = AtHtml.toHtml(text);
        }

        return htmlContent;
    }

    /**
     * Values are floored to one decimal, and grouping size 0 keeps separators out. For example
     * 1550 gives "1.5k", 1000 gives "1k", 999999 gives "999.9k" and 1234567 gives "1.2m". Numbers
     * up to 999, negatives included, are returned unchanged.
     */
    public static String formatCompactNumber(int number) {
        DecimalFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(1);
        nf.setGroupingSize(0);
        nf.setRoundingMode(RoundingMode.FLOOR);
        if (number <= 999) {
            return String.valueOf(number);
        } else if (number > 999 && number <= 999999) {
            return nf.format(BigDecimal.valueOf(number, 3)) + "k";
        } else {
            return nf.format(BigDecimal.valueOf(number, 6)) + "m";
        }
    }

    public static boolean startsWithChinese(String content) {
        // Tests only the first char against U+4E00 to U+9FA5, the same range isChineseChar uses;
        // an empty string throws.
        return content.substring(0, 1).matches("[\u4E00-\u9FA5]");
    }

    public static String formatWithInt(String formatted, int replace) {
        return String.format(formatted, replace);
    }

    /**
     * Returns the whole asset decoded as UTF-8, or null after logging when opening or reading
     * fails.
     */
    public static String readAssetText(Context context, String path) {

        StringBuffer sb = new StringBuffer();

        try {
            InputStream in = context.getAssets().open(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int read;
            while ((read = in.read(buff)) != -1) {
                // Bytes are collected first and decoded once, so multi-byte UTF-8 characters
                // stay whole across reads.
                bos.write(buff, 0, read);
            }
            in.close();
            sb.append(bos.toString("UTF-8"));

            return sb.toString();
        } catch (Exception e) {
            LogUtils.logError("读取本地配置失败【" + path + "】", e);
        }

        return null;
    }

    public static ArrayList<String> findUrls(String input) {
        ArrayList<String> resultList = new ArrayList<>();

        if (TextUtils.isEmpty(input)) {
            return resultList;
        }
        Matcher matcher = getUrlMatcher(input);
        if (matcher == null) {
            return resultList;
        }
        // Matches are collected in text order and may repeat; empty input gives an empty list,
        // never null.
        while (matcher.find()) {
            resultList.add(input.substring(
                    matcher.start(),
                    matcher.end()));
            LogUtils.logDebug(input.substring(
                    matcher.start(),
                    matcher.end()));
        }

        return resultList;
    }


    public static ArrayList<String> findPhoneNumbers(String input) {
        ArrayList<String> resultList = new ArrayList<>();

        if (TextUtils.isEmpty(input)) {
            return resultList;
        }

        Matcher matcher = getPhoneMatcher(input);

        if (matcher == null) {
            return resultList;
        }

        while (matcher.find()) {
            String phoneCandidate = input.substring(
                    matcher.start(),
                    matcher.end());

            // Only candidates with 7 to 20 digits are kept. For example "12-34" matches the
            // pattern but has 4 digits and is dropped, while "010-1234" has 7 digits and is kept.
            String digitPhone = phoneCandidate.replaceAll("\\D", "");

            if (digitPhone.length() >= 7 && digitPhone.length() <= 20) {
                resultList.add(phoneCandidate);
            }

            LogUtils.logDebug(phoneCandidate);
        }

        return resultList;
    }

    public static String getRandomUnknownArea(String seed) {
        String[] areaStringArray = ResourceUtils.getStringArray2(BaseApplication.getAppContext(), R.array.base_unknown_area);
        try {
            // A numeric seed picks a fixed entry by remainder, so seed "7" with 5 entries gives
            // index 2; a non-numeric seed picks a random entry.
            int i = Integer.parseInt(seed);
            return areaStringArray[i % areaStringArray.length];
        } catch (NumberFormatException unused) {
            Log.d(TAG, "获取随机地区数字格式出错 ");
            Random rand = new Random();
            return areaStringArray[rand.nextInt(areaStringArray.length)];
        }
    }


    public static String randomAlphanumeric(int count) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            // nextInt(36) covers exactly the 26 lowercase letters and 10 digits of str; a count of
            // 0 or less gives "".
            int number = random.nextInt(36);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }


    public static boolean hasBeenAt(String messageContent, String memberId) {
        Log.d(TAG, "haveBeenAt: " + memberId);

        final Map<String, String> hasAtMentionMap = parseAtMentions(messageContent);


        return hasAtMentionMap.containsKey(memberId) || hasAtMentionMap.containsKey("all");
    }


    public static boolean isIdCard(String input) {
        // Needs a non-zero first digit, 13 to 16 more digits and one final letter or digit, so 15
        // to 18 chars in total.
        return input.matches("[1-9]\\d{13,16}[a-zA-Z0-9]{1}");
    }

    public static boolean containsChinese(String s) {
        if (s == null) {
            return false;
        }
        for (char c : s.toCharArray()) {
            if (isChineseChar(c)){
                return true;
            }
        }
        return false;
    }

    private static boolean isChineseChar(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    public static boolean isAllChinese(String name) {
        String regex = "^[\\u4e00-\\u9fa5]+$";
        return name.matches(regex);
    }

    public static boolean hasAtMention(String input) {
        Map<String, String> resultSet = parseAtMentions(input);
        return resultSet.size() > 0;
    }

    public static boolean isNullOrBlank(@Nullable String content) {
        return content == null || content.trim().isEmpty();
    }


    public static boolean isIpAddress(String input) {
        String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);
        return m.matches();
    }

    public static boolean isHttpUrl(@Nullable String content) {
        return content != null && (content.startsWith("http://") || content.startsWith("https://") || content.startsWith("HTTP://") || content.startsWith("HTTPS://"));
    }

    public static boolean hasAtMentionsAtLeast(String messageContent, int minimumCount) {
        Map<String, String> hasAtMentionMap = parseAtMentions(messageContent);
        return hasAtMentionMap.size() >= minimumCount;
    }

    public static boolean isDigits(String str) {
        return str.matches("^\\d+$");
    }

    public static String joinList(List<String> list) {
        // List.toString joins with ", " and the brackets are then stripped, including any inside
        // elements; for example [a, b] gives "a, b".
        return list.toString().replaceAll("\\[|\\]", "");
    }

    public static boolean isAlphanumericPassword(String password) {
        if (TextUtils.isEmpty(password)) return false;
        if (password.length() < 6 || password.length() > 15) {
            return false;
        }
        // Within 6 to 15 chars, each alternative needs at least one digit and one letter, so
        // "abc123" passes while "abcdef" and "123456" fail.
        Pattern p2 = Pattern.compile("^([0-9a-zA-z]*[0-9]+[a-zA-z]+)|([0-9]+[a-zA-z]+[0-9a-zA-z]*)|([a-zA-z]+[0-9]+[0-9a-zA-z]*)|([0-9a-zA-z]*[a-zA-z]+[0-9]+)$");
        Matcher m = p2.matcher(password);
        return m.matches();
    }

    public static String joinArray(String[] array) {
        return Arrays.toString(array).replaceAll("\\[|\\]", "");
    }

    public static Map<String, String> parseAtMentions(String messageContent) {
        Map<String, String> hasAtMentionMap = new HashMap<>();
        // The key is the last path segment of the href and the value is the link text; a later
        // anchor with the same segment overwrites the earlier one. Since '.' does not match a line
        // break, an anchor split across lines is not found.
        Pattern pattern = Pattern.compile("<a .*?href=['\"](.*?)['\"].*?>(.*?)</a>");
        Matcher matcher = pattern.matcher(messageContent);
        while (matcher.find()) {
            Log.d(TAG, "matchPTag:group()==>" + matcher.group());
            Log.d(TAG, "matchPTag:group(1)==>" + matcher.group(1));
            Log.d(TAG, "matchPTag:group(2)==>" + matcher.group(2));
            Log.d(TAG, "matchPTag:getLastPathSegment()==>" + Uri.parse(matcher.group(1)).getLastPathSegment());
            hasAtMentionMap.put(Uri.parse(matcher.group(1)).getLastPathSegment(), matcher.group(2));
        }
        return hasAtMentionMap;
    }


    public static String findAtMention(String input) {
        // The match must run to the end of the input with only listed chars after '@'. So "hi @a
        // @b" gives "@b", because from the first '@' the space breaks the run. The result is null
        // when no such tail exists.
        String regex = "@([\\u4E00-\\u9FA5A-Za-z0-9"
                + "\\·\\~\\！\\@\\#\\￥\\%\\…\\…\\&\\*\\（\\）\\—\\—\\-\\+\\=\\【\\】\\{\\}\\、\\|\\；\\‘\\’\\："
                + "\\“\\”\\《\\》\\？\\，\\。\\、\\`\\~\\!\\#\\$\\%\\^\\&\\*\\(\\)\\_\\[\\]{\\}\\\\\\|\\;\\'\\'\\:\\\"\\\"\\,\\.\\/\\<\\>\\?"+
                "])*$";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(input);

        if (matcher.find()) {
            return matcher.group();
        } else {
            return null;
        }

    }


    public static String findUrl(String urlString){
        // Matches a url with a scheme, a www prefix or a user@ prefix, with optional path and
        // query.
        final String UrlStrRegex = "((([A-Za-z]{3,9}:(?:\\/\\/)?)(?:[-;:&=\\+\\$,\\w]+@)?[A-Za-z0-9.-]+(:[0-9]+)?|(?:www.|[-;:&=\\+\\$,\\w]+@)[A-Za-z0-9.-]+)((?:\\/[\\+~%\\/.\\w-_]*)?\\??(?:[-\\+=&;%@.\\w_]*)#?(?:[\\w]*))?)";
        final Pattern urlPattern = Pattern.compile(UrlStrRegex);
        Matcher matcher = urlPattern.matcher(urlString);
        if (matcher.find()){
            return matcher.group();
        }
        return null;
    }

}
