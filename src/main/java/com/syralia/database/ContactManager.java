/*
 * Wraps a greenDAO ContactDao so callers can insert, replace, update, delete and query contact
 * rows, including queries that filter on the type column. The single-row methods and the list
 * methods map onto dao calls, and the list variants use the InTx forms so that each batch runs in
 * one transaction. A few queries and updates build raw SQL and run it on the Database of the
 * shared DatabaseManager session, so they do not pass through the dao's entity cache. The
 * detaching loaders clear that cache first, so they return rows as currently stored.
 * notifyContactChanged is separate and must be called by whoever changed data that observers of
 * the contact URI should re-read.
 */
package com.syralia.database;

import android.content.Context;
import android.database.Cursor;

import com.syralia.database.bean.Contact;
import com.syralia.database.dao.ContactDao;
import com.syralia.database.loader.ContactColumns;
import com.syralia.database.loader.DatabaseProviders;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class ContactManager {
    /**
     * Injected dao behind every non-raw call; its identity scope is what detachAll clears.
     */
    private ContactDao contactDao;

    public ContactManager(ContactDao contactDao) {
        this.contactDao = contactDao;
    }

    public void deleteAllContacts() {
        contactDao.deleteAll();
    }

    public void deleteContact(String userId) {
        // userId is the primary key, so this removes at most one row.
        contactDao.deleteByKey(userId);
    }

    public void deleteContacts(List<String> userIds) {
        // All keys are deleted inside one transaction, so a failure part way leaves none of them
        // deleted.
        contactDao.deleteByKeyInTx(userIds);
    }

    public void insertContact(Contact contact) {
        // A plain insert fails if a row with the same userId already exists; the insertOrReplace
        // methods overwrite that row instead.
        contactDao.insert(contact);
    }

    public void insertContacts(List<Contact> contacts) {
        contactDao.insertInTx(contacts);
    }

    public void insertOrReplaceContact(Contact contact) {
        contactDao.insertOrReplace(contact);
    }

    public void insertOrReplaceContacts(List<Contact> contacts) {
        contactDao.insertOrReplaceInTx(contacts);
    }

    public void notifyContactChanged(Context context) {
        // With a null observer argument every observer registered on the contact content URI is
        // told to re-query.
        context.getContentResolver().notifyChange(DatabaseProviders.ContactProvider.CONTENT_URI, null);
    }

    public List<Contact> loadAllContacts() {
        // Clearing the identity scope makes loadAll build fresh entities from current rows instead
        // of handing back cached objects that raw SQL updates may have left stale.
        contactDao.detachAll();
        return contactDao.loadAll();
    }

    /**
     * 获取所有好友ID
     *
     * @return List 好友ID列表
     */
    public List<String> getContactIds() {
        List<String> list = new ArrayList<>();
        // Only the userId column is selected, which is why the loop below reads column 0.
        String sql = "SELECT " + ContactDao.Properties.userId.columnName + " FROM " + ContactDao.TABLENAME;
        // The cursor is closed once read. If the table is empty, moveToFirst returns false and the
        // method returns an empty list.
        Cursor c = DatabaseManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        try {
            if (c.moveToFirst()) {
                do {
                    list.add(c.getString(0));
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * type为1的好友个数
     *
     * @return 好友个数大于等于0
     */
    public long countFlaggedContacts() {
        // buildCount runs a COUNT query, so no entities are loaded and the result is 0 when no row
        // has type 1.
        return contactDao.queryBuilder()
                .where(ContactDao.Properties.type.eq(1))
                .buildCount()
                .count();
    }

    /**
     * 加载type为2的好友
     *
     * @return 好友列表
     */
    public List<Contact> loadType2Contacts() {
        // Returns an empty list, not null, when no contact has type 2.
        return contactDao.queryBuilder()
                .where(ContactDao.Properties.type.eq(2))
                .build()
                .list();
    }

    /**
     * 加载999好友列表
     *
     * @return 好友列表
     */
    public List<Contact> loadType999Contacts() {
        // Same query shape as loadType2Contacts, with the type fixed at 999.
        return contactDao.queryBuilder()
                .where(ContactDao.Properties.type.eq(999))
                .build().list();
    }

    /**
     * 加载特殊的999好友，获取出了ID为99999的好友
     *
     * @return 好友
     */
    public Contact findSpecialContact() {
        // unique returns null when no row matches both conditions and throws if more than one row
        // does, so callers assume at most one such contact.
        return contactDao.queryBuilder()
                .where(ContactDao.Properties.type.eq(999))
                .where(ContactDao.Properties.userId.notEq("99999"))  // 过滤ID为99999的好友
                .build()
                .unique();
    }

    /**
     * 统计查询结果的行数
     *
     * @return 行数
     */
    public int countQueryRows(int queryType, boolean excludeNote) {
        ContactColumns.SqlQueryBuilder builder = new ContactColumns.SqlQueryBuilder()
                .queryType(queryType)
                .excludeNote(excludeNote);
        // The SQL and the bind values from args() come from the same builder, so the placeholders
        // and arguments stay in step.
        String sql = builder.build();

        Database database = DatabaseManager.getInstance().getDaoSession().getDatabase();
        Cursor cursor = database.rawQuery(sql, builder.args());
        // Only the row count is used, and the cursor is then closed.
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public Contact findContactById(String id) {
        // Both conditions must hold: an existing contact whose type is below 100, for example type
        // 2, yields null here.
        return contactDao.queryBuilder()
                .where(ContactDao.Properties.type.ge(100))
                .where(ContactDao.Properties.userId.eq(id))
                .build()
                .unique();
    }

    public Contact loadDetachedContact(String contactId) {
        // Passes detach = true, so the whole identity scope is cleared, not only this contact.
        return loadContact(contactId, true);
    }

    /**
     * 加载单个好友
     *
     * @param contactId 好友ID
     * @return 好友
     */
    public Contact loadContact(String contactId, boolean detach) {
        // detachAll drops every cached contact entity, so other holders of cached objects get new
        // instances on their next load.
        if (detach) {
            contactDao.detachAll();
        }
        return contactDao.load(contactId);
    }

    /**
     * 把type == 2的好友改为type == 1。
     */
    public void swapContactTypes() {
        String sql = "UPDATE " + ContactDao.TABLENAME +
                " SET " + ContactDao.Properties.type.columnName + " = ?" +
                " WHERE " + ContactDao.Properties.type.columnName + " = ?";
        // The first argument is the new value and the second the type matched, so every row with
        // type 2 becomes type 1 in one statement.
        String[] bindArgs = {"1", "2"};
        Database database = DatabaseManager.getInstance().getDaoSession().getDatabase();
        database.execSQL(sql, bindArgs);
    }

    public void updateContact(Contact contact) {
        contactDao.update(contact);
    }

    public void updateContacts(List<Contact> contacts) {
        contactDao.updateInTx(contacts);
    }

    public void updateContactFlag(String contactId, boolean flag) {
        String sql = "UPDATE " + ContactDao.TABLENAME
                + " SET " + ContactDao.Properties.blocked.columnName + " = ?"
                + " WHERE " + ContactDao.Properties.userId.columnName + " = ?";
        // The boolean is stored as 1 or 0; a contactId with no row updates nothing.
        String[] bindArgs = {flag ? "1" : "0", contactId};
        Database database = DatabaseManager.getInstance().getDaoSession().getDatabase();
        database.execSQL(sql, bindArgs);
    }

    /**
     * 更新好友类型
     *
     * @param type 好友类型
     */
    public void updateContactType(String contactId, int type) {
        String sql = "UPDATE " + ContactDao.TABLENAME
                + " SET " + ContactDao.Properties.type.columnName + " = ?"
                + " WHERE " + ContactDao.Properties.userId.columnName + " = ?";
        // The int is bound as its decimal text, for example 3 becomes "3".
        String[] bindArgs = {"" + type, contactId};
        Database database = DatabaseManager.getInstance().getDaoSession().getDatabase();
        database.execSQL(sql, bindArgs);
    }

    /**
     * Rows of the contact query of these type flags (friends, following, ...); secret friends are
     * counted only with secret mode on, and the note-to-self contact never.
     */
    public int count(int queryType, boolean secretMode) {
        ContactColumns.SqlQueryBuilder builder = new ContactColumns.SqlQueryBuilder()
                .type(queryType)
                .withSecret(secretMode)
                .excludeNote(true);
        Database database = DatabaseManager.getInstance().getDaoSession().getDatabase();
        // Only getCount is read before the cursor is closed; unlike countQueryRows there is no
        // null check before use.
        Cursor cursor = database.rawQuery(builder.build(), builder.args());
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
