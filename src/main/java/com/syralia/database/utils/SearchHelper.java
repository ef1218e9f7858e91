/*
 * Builds regex alternations that let a search keyword also match stored names which PinyinMatcher
 * pairs with it. For a given type, it loads candidate names from the database or from a caller's
 * list. It turns each name into a segmented PinyinEntry and caches the list per type under a soft
 * reference in a shared singleton. doSearch keeps the names that match the keyword and joins them,
 * with the keyword itself last, into one SQL-escaped and one regex-escaped pattern on a SearchKey
 * in the returned Bundle. Group member lookups use the groupId set by searchByGroup, which also
 * drops the member cache when the group changes.
 */
package com.syralia.database.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syralia.comp.pysearch.model.PinyinEntry;
import com.syralia.comp.pysearch.util.PinyinConverter;
import com.syralia.comp.pysearch.util.PinyinMatcher;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.dao.ContactDao;
import com.syralia.database.dao.ConversationDao;
import com.syralia.database.dao.GroupDao;
import com.syralia.database.dao.GroupMemberDao;
import com.syralia.database.dao.UserDao;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc: SQL 字符串匹配助手
 */
public class SearchHelper {
    private static final String FILTER_TAG = "PyQueryFilter";

    /**
     * These constants key the cache and pick the query in doSearch; TYPE_OTHER has no query branch
     * there, so it only reuses a list stored under it through putCache.
     */
    public static final int TYPE_CONTACT = 1; // 正式联系人 [ contact.relationship < 100 ]
    public static final int TYPE_STRANGER = 2; // 陌生人 [ contact.relationship >= 100 ]
    public static final int TYPE_GROUP = 3; // 群组
    public static final int TYPE_CONVERSATION = 4; // 会话
    public static final int TYPE_GROUP_MEMBER = 5; // 群成员
    public static final int TYPE_OBJECT = 6; // 传入Object 转 [ PinyinEntry ]
    public static final int TYPE_OTHER = 7; // 其他筛选


    //保存数组查询sql信息
    private static final String FRIEND_NAME_QUERY = "select u." + UserDao.Properties.nickName.columnName + ", u." + UserDao.Properties.realName.columnName + " from CONTACT as c left join USER as u on c." + ContactDao.Properties.userId.columnName + " = u." + UserDao.Properties.userId.columnName + " where c." + ContactDao.Properties.type.columnName + " < 100";  // 正式联系人 [ contact.relationship < 100 ]
    private static final String STRANGER_NAME_QUERY = "select u." + UserDao.Properties.nickName.columnName + " from CONTACT as c left join USER as u on c." + ContactDao.Properties.userId.columnName + " = u." + UserDao.Properties.userId.columnName + " where c." + ContactDao.Properties.type.columnName + " >= 100";  // 非正式联系人 [ contact.relationship >= 100 ]
    /**
     * GROUP is quoted because it is an SQL keyword and would not parse as a bare table name.
     */
    private static final String GROUP_NAME_QUERY = "select " + GroupDao.Properties.groupName.columnName + " from \"GROUP\"";  // 群组
    private static final String CONVERSATION_NAME_QUERY = "select " + ConversationDao.Properties.name.columnName + " from CONVERSATION";  // 会话
    /**
     * For each member this takes the real name if it is not blank after trimming, otherwise the
     * group card, otherwise the nickname, and aliases the result NAME so queryNames can read it by
     * that column name.
     */
    private static final String GROUP_MEMBER_NAME_QUERY = "select (case when trim(u." + UserDao.Properties.realName.columnName + ") != '' then u." + UserDao.Properties.realName.columnName + " when trim(m." + GroupMemberDao.Properties.groupCard.columnName + ") != '' then m." + GroupMemberDao.Properties.groupCard.columnName + " else u." + UserDao.Properties.nickName.columnName + " end) as " + "NAME " +
            " from " + "GROUP_MEMBER" + " m" + " left join " + "USER" + " u" + " on u." + UserDao.Properties.userId.columnName + " = m." + GroupMemberDao.Properties.userId.columnName +
            " where " + GroupMemberDao.Properties.roomId.columnName + " = ?";  // 群组成员

    /**
     * Holds one soft-referenced list per type constant, so the collector may drop a list under
     * memory pressure; getCachedResults then returns null and doSearch goes back to the database.
     * TYPE_OBJECT lists from different callers replace each other here.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, SoftReference<List<PinyinEntry>>> cache = Collections.synchronizedMap(new HashMap());
    /**
     * Group whose members TYPE_GROUP_MEMBER loads; only searchByGroup sets it.
     */
    private String groupId;

    /**
     * Every non-empty value of each listed column in each row becomes its own segmented
     * PinyinEntry, so the contact query yields up to two entries per row (nickname and real name).
     * The cursor is closed in finally even if conversion throws.
     */
    private List<PinyinEntry> queryNames(String sql, String... columns) {

        List<PinyinEntry> arrays = new ArrayList<>();
        // The groupId is bound as the single argument only for the group member query, which has
        // the one placeholder.
        Cursor cursor = DatabaseManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, (TextUtils.isEmpty(groupId) || !GROUP_MEMBER_NAME_QUERY.equals(sql) ? null : new String[]{groupId}));
        try {
            while (cursor.moveToNext()) {
                for (String column : columns) {
                    String name = cursor.getString(cursor.getColumnIndex(column));
                    if (!TextUtils.isEmpty(name)) {
                        PinyinEntry entry = new PinyinEntry(name);
                        PinyinConverter.segmentSentence(entry);
                        arrays.add(entry);
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return arrays;
    }

    /**
     * Does the same conversion for caller objects: a MultiExtractor adds every string from
     * extractAll, a plain Extractor adds the single value of get, and null or empty strings are
     * skipped.
     */
    private <T> List<PinyinEntry> extractNames(List<T> name, Extractor<T> extractor) {
        List<PinyinEntry> list = new ArrayList<>();
        for (T t : name) {
            List<String> columns = new ArrayList<>();
            if (extractor instanceof MultiExtractor) {
                columns.addAll(((MultiExtractor) extractor).extractAll(t));
            } else {
                String s = extractor.get(t);
                columns.add(s);
            }
            for (String column : columns) {
                if (!TextUtils.isEmpty(column)) {
                    PinyinEntry entry = new PinyinEntry(column);
                    PinyinConverter.segmentSentence(entry);
                    list.add(entry);
                }
            }
        }
        return list;
    }

    private static SearchHelper instance;


    /**
     * Creates the shared instance on first use; after release() the next call builds a fresh one
     * with an empty cache.
     */
    public static SearchHelper getInstance() {
        if (instance == null) {
            synchronized (SearchHelper.class) {
                instance = new SearchHelper();
            }
        }
        return instance;
    }

    //转正则表达式
    public static String escapeRegex(String input) {
        char[] chars = input.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            if (c == '*'
                    || c == '+'
                    || c == '('
                    || c == ')'
                    || c == '$'
                    || c == '['
                    || c == ']'
                    || c == '.'
                    || c == '?'
                    || c == '\\'
                    || c == '^'
                    || c == '{'
                    || c == '}'
                    || c == '\''
                    || c == '\"'
                    ) {
                sb.append("\\");
            }
            sb.append(c);
        }
        return sb.toString();
    }

    //转sql语句
    public static String escapeSql(String sql) {
        char[] chars = sql.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            if (c == '*'
                    || c == '+'
                    || c == '('
                    || c == ')'
                    || c == '$'
                    || c == '['
                    || c == ']'
                    || c == '.'
                    || c == '?'
                    || c == '\\'
                    || c == '^'
                    || c == '{'
                    || c == '}'
                    ) {
                sb.append("\\");
            }
            if (c == '\'') {
                sb.append("'");
            }
            sb.append(c);
        }
        return sb.toString();
    }

    //拼音符转大小写
    public static String buildFuzzyRegex(String input) {
        char[] chars = input.toCharArray();
        StringBuilder sb = new StringBuilder();
        sb.append("(");

        for (char c : chars) {
            // 'a' - 'A' is 32, the gap between the lower and upper case ASCII ranges.
            if (c >= 'a' && c <= 'z') {
                sb.append("[").append(c).append((char) (c - ('a' - 'A'))).append("]");
            } else if (c >= 'A' && c <= 'Z') {
                sb.append("[").append(c).append((char) (c + ('a' - 'A'))).append("]");
            } else if (c == '*'
                    || c == '+'
                    || c == '('
                    || c == ')'
                    || c == '$'
                    || c == '['
                    || c == ']'
                    || c == '.'
                    || c == '?'
                    || c == '\\'
                    || c == '^'
                    || c == '{'
                    || c == '}'
                    ) {
                sb.append("\\").append(c);
            } else if (c == '\'') {
                sb.append("'").append(c);
            } else {
                sb.append(c);
            }
        }

        sb.append(")");
        return sb.toString();
    }

    //判断是否为字母
    public static boolean isAlpha(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    //判断是否为数字
    public static boolean isNumeric(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        Pattern pattern = Pattern.compile("(\\+[0-9]*|[0-9]+)");
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * Empties the cache before dropping the instance; the next getInstance creates a new one.
     */
    public static void release() {
        if (instance != null) {
            instance.clearCache();
        }
        instance = null;
    }


    public void clearCache() {
        cache.clear();
    }

    /**
     * Returns null both when the type was never cached and when its list has been collected.
     */
    public List<PinyinEntry> getCachedResults(int type) {
        if (!cache.containsKey(type)) {
            return null;
        }
        SoftReference<List<PinyinEntry>> ref = cache.get(type);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    public Bundle search(int type, boolean isBackground, @NonNull String keyWord) {
        return doSearch(type, isBackground, keyWord, null, null);
    }

    public Bundle searchByGroup(int type, boolean isBackground, @NonNull String keyWord, @NonNull String groupId) {
        // The group id stays on the shared instance and is bound into later member queries too,
        // until searchByGroup is called again.
        if (!groupId.equals(this.groupId)) {
            // Without this, a non-background search would reuse the previous group's member names
            // from the cache.
            cache.remove(TYPE_GROUP_MEMBER);
        }
        this.groupId = groupId;
        return doSearch(type, isBackground, keyWord, null, null);
    }

    /**
     * When nothing is loaded or nothing matches, the keyword stands alone, so the patterns are
     * never empty groups. With no match the SQL pattern for "zs" is "(zs)"; if the only accepted
     * name were "Li", it would be "(Li|zs)".
     */
    public <T> Bundle doSearch(int type, boolean isBackground, @NonNull String keyWord, List<T> names, Extractor<T> extractor) {
        // An empty keyword skips all loading and returns a fixed placeholder SearchKey, whose
        // pattern fields are not set here.
        if (TextUtils.isEmpty(keyWord)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("searchKey", new SearchKey("@@&&@@&&@@&&@@&&@@"));
            return bundle;
        } else {
            long time = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            SearchKey searchKey = new SearchKey(keyWord);
            StringBuilder sqlFullRex = new StringBuilder("(");
            StringBuilder fullRex = new StringBuilder("(");
            // This local list shadows the cache field; the map itself is touched only through
            // getCachedResults and putCache.
            List<PinyinEntry> cache = getCachedResults(type);
            // isBackground forces a reload even when a cached list exists. If no branch below
            // applies (TYPE_OTHER, a member search without a group, or TYPE_OBJECT without names),
            // the list read from the cache is kept.
            if (isBackground || cache == null || cache.size() == 0) {
                if (type == TYPE_CONTACT) {
                    cache = queryNames(FRIEND_NAME_QUERY, UserDao.Properties.nickName.columnName, UserDao.Properties.realName.columnName);
                } else if (type == TYPE_STRANGER) {
                    cache = queryNames(STRANGER_NAME_QUERY, UserDao.Properties.nickName.columnName);
                } else if (type == TYPE_GROUP) {
                    cache = queryNames(GROUP_NAME_QUERY, GroupDao.Properties.groupName.columnName);
                } else if (type == TYPE_CONVERSATION) {
                    cache = queryNames(CONVERSATION_NAME_QUERY, ConversationDao.Properties.name.columnName);
                } else if (type == TYPE_GROUP_MEMBER && !TextUtils.isEmpty(groupId)) {
                    cache = queryNames(GROUP_MEMBER_NAME_QUERY, "NAME");
                } else if (type == TYPE_OBJECT && names != null) {
                    cache = extractNames(names, extractor);
                }

                // Empty results are not cached, so the next search for this type queries again.
                if (cache != null && cache.size() > 0) {
                    putCache(type, cache);
                }
            }

            if (cache != null && cache.size() > 0) {
                //移除重复数据
                List<String> originalString = new ArrayList<>();

                // Keeps the first occurrence of each source text in cache order, so a name shared
                // by several entries appears once in both patterns.
                for (PinyinEntry entry : cache) {
                    if (PinyinMatcher.matchQuery(entry, keyWord)) {
                        String original = entry.getSource().toString();
                        if (!originalString.contains(original)) {
                            originalString.add(original);
                            sqlFullRex.append(escapeSql(original)).append("|");
                            fullRex.append(escapeRegex(original)).append("|");
                        }
                    }
                }
            }

            // The keyword is always the last alternative, after every matched name.
            sqlFullRex.append(escapeSql(keyWord)).append(")");
            fullRex.append(escapeRegex(keyWord)).append(")");
            searchKey.sqlRexKeys = sqlFullRex.toString();
            searchKey.matchRexKeys = fullRex.toString();
            bundle.putParcelable("searchKey", searchKey);
            LogUtils.logDebug("类型：" + type + ",匹配数据：" + JsonUtils.toJson(searchKey));
            LogUtils.logDebug("类型：" + type + ",匹配耗时：" + (System.currentTimeMillis() - time));
            return bundle;
        }
    }

    /**
     * Public, so callers can seed any type with their own entries, including TYPE_OTHER.
     */
    public void putCache(int type, List<PinyinEntry> arrays) {
        cache.put(type, new SoftReference<List<PinyinEntry>>(arrays));
    }

    /**
     * Pulls the one searchable string out of a caller object for TYPE_OBJECT searches.
     */
    public interface Extractor<T> {
        String get(T t);
    }

    /**
     * Lets one object contribute several names; extractNames uses extractAll and never calls get
     * on it.
     */
    public interface MultiExtractor<T> extends Extractor<T> {
        List<String> extractAll(T t);

        @Override
        String get(T t);
    }
}
