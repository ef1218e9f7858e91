/*
 * Flattens a user search response, which arrives as three separate hit lists, into one list for
 * display. convert walks byImNo, byMobile and byNickName in that fixed order and tags each User
 * with a group number 1, 2 or 3. It can also mark the first entry of each group and of the whole
 * list, and it clears relation for users that BlockDndUtil.isBlocked reports. The User objects are
 * changed in place, so the returned list and the three fields share the same instances.
 */
package com.syralia.contact.bean;

import com.syralia.base.util.BlockDndUtil;

import java.util.ArrayList;
import java.util.List;

public class ResponseSearchUser {
    private List<User> byImNo;
    private List<User> byMobile;
    private List<User> byNickName;
    private String offset;

    /**
     * Builds the merged list. With setFirstData true, byImNo = [A, B], byMobile empty and
     * byNickName = [C], the result is [A, B, C]: A and C are catalog-first, B is not, and only A
     * is first. With setFirstData false the flags are left untouched, so values set by an earlier
     * call with true remain on the shared objects.
     */
    public List<User> convert(boolean setFirstData) {
        List<User> datas = new ArrayList<>();
        // A null or empty group is skipped entirely, so it adds no entries and no catalog-first
        // marker, while the remaining groups keep their own numbers.
        if (null != byImNo && !byImNo.isEmpty()) {
            boolean isFirst = true;
            for (User user : byImNo) {
                if (setFirstData) {
                    user.setCatalogFirst(isFirst);
                }
                // The blocked check overrides whatever relation the server sent, setting it to 0
                // on the shared User object; users that are not blocked keep their relation.
                if (BlockDndUtil.isBlocked(user.userId)) {
                    user.relation = 0;
                }
                // Group numbers follow the loop order: 1 for byImNo, 2 for byMobile, 3 for
                // byNickName.
                user.setCatalogType(1);
                datas.add(user);
                isFirst = false;
            }
        }

        if (null != byMobile && !byMobile.isEmpty()) {
            boolean isFirst = true;
            for (User user : byMobile) {
                if (setFirstData) {
                    user.setCatalogFirst(isFirst);
                }
                if (BlockDndUtil.isBlocked(user.userId)) {
                    user.relation = 0;
                }
                user.setCatalogType(2);
                datas.add(user);
                isFirst = false;
            }
        }

        if (null != byNickName && !byNickName.isEmpty()) {
            boolean isFirst = true;
            for (User user : byNickName) {
                if (setFirstData) {
                    user.setCatalogFirst(isFirst);
                }

                if (BlockDndUtil.isBlocked(user.userId)) {
                    user.relation = 0;
                }

                user.setCatalogType(3);
                datas.add(user);
                isFirst = false;
            }
        }

        // The whole-list first flag is applied only after all groups are merged, so it lands on
        // the first user of the first non-empty group.
        if (setFirstData && !datas.isEmpty()) {
            datas.get(0).setFirst(true);
        }
        return datas;
    }

    public List<User> getByImNo() {
        return byImNo;
    }

    public List<User> getByMobile() {
        return byMobile;
    }

    public List<User> getByNickName() {
        return byNickName;
    }

    public String getOffset() {
        return offset;
    }

    public void setByImNo(List<User> byImNo) {
        this.byImNo = byImNo;
    }

    public void setByMobile(List<User> byMobile) {
        this.byMobile = byMobile;
    }

    public void setByNickName(List<User> byNickName) {
        this.byNickName = byNickName;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    /**
     * One search hit as decoded from the response; convert reads userId and writes relation
     * directly, which works because the enclosing class can reach these private fields.
     */
    public static class User {
        private int age;
        private String avatar;
        private int gender;
        private String mobile;
        private String nickName;
        private int relation;
        private int type;
        private String userId;

        /**
         * 目录类型
         */
        private int catalogType;

        /**
         * 是否是一组类型的第一个
         */
        private boolean isCatalogFirst;

        /**
         * 是否是第一个
         */
        private boolean isFirst;


        public int getAge() {
            return age;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getCatalogType() {
            return catalogType;
        }

        public int getGender() {
            return gender;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickName() {
            return nickName;
        }

        public int getRelation() {
            return relation;
        }

        public int getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isCatalogFirst() {
            return isCatalogFirst;
        }

        public boolean isFirst() {
            return isFirst;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCatalogFirst(boolean catalogFirst) {
            isCatalogFirst = catalogFirst;
        }

        public void setCatalogType(int catalogType) {
            this.catalogType = catalogType;
        }

        public void setFirst(boolean first) {
            isFirst = first;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
