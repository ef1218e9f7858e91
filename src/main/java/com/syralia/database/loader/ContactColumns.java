package com.syralia.database.loader;

import com.syralia.database.dao.ContactDao;
import com.syralia.database.dao.UserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Column names of the contact cursor: CONTACT left-joined to USER on the user id.
 */
public class ContactColumns {

    public static final String USER_ID = "USER_ID";
    public static final String NICK_NAME = "NICK_NAME";
    public static final String REMARK = "REMARK";
    public static final String AVATAR = "AVATAR";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String FRIEND_TYPE = "FRIEND_TYPE";
    public static final String GENDER = "GENDER";
    public static final String AGE = "AGE";
    public static final String RELATION = "RELATION";

    /** User id of the note-to-self contact, left out when excludeNote is set. */
    public static final String NOTE_USER_ID = "99999";

    /**
     * Builds the contact query. Every value is bound through args(), in the order of the
     * placeholders in build().
     */
    public static class SqlQueryBuilder {

        private int queryType = -1;
        private boolean excludeNote;
        private final List<String> args = new ArrayList<>();

        /** Keeps only contacts of this CONTACT.TYPE; -1 keeps all. */
        public SqlQueryBuilder queryType(int queryType) {
            this.queryType = queryType;
            return this;
        }

        public SqlQueryBuilder excludeNote(boolean excludeNote) {
            this.excludeNote = excludeNote;
            return this;
        }

        public String build() {
            args.clear();
            StringBuilder sql = new StringBuilder("select c.").append(ContactDao.Properties.userId.columnName).append(" as ").append(USER_ID)
                    .append(", u.").append(UserDao.Properties.nickName.columnName).append(" as ").append(NICK_NAME)
                    .append(", u.").append(UserDao.Properties.realName.columnName).append(" as ").append(REMARK)
                    .append(", u.").append(UserDao.Properties.avatar.columnName).append(" as ").append(AVATAR)
                    .append(", u.").append(UserDao.Properties.description.columnName).append(" as ").append(DESCRIPTION)
                    .append(", c.").append(ContactDao.Properties.type.columnName).append(" as ").append(FRIEND_TYPE)
                    .append(", u.").append(UserDao.Properties.gender.columnName).append(" as ").append(GENDER)
                    .append(", u.").append(UserDao.Properties.age.columnName).append(" as ").append(AGE)
                    .append(", u.").append(UserDao.Properties.userRelation.columnName).append(" as ").append(RELATION)
                    .append(" from ").append(ContactDao.TABLENAME).append(" c left join USER u on u.")
                    .append(UserDao.Properties.userId.columnName).append(" = c.").append(ContactDao.Properties.userId.columnName)
                    .append(" where 1 = 1");
            if (queryType != -1) {
                sql.append(" and c.").append(ContactDao.Properties.type.columnName).append(" = ?");
                args.add(String.valueOf(queryType));
            }
            if (excludeNote) {
                sql.append(" and c.").append(ContactDao.Properties.userId.columnName).append(" <> ?");
                args.add(NOTE_USER_ID);
            }
            sql.append(" order by u.").append(UserDao.Properties.sortKey.columnName);
            return sql.toString();
        }

        public String[] args() {
            return args.toArray(new String[0]);
        }
    }
}
