/*
 * Base class for the moment-page adapters. Every constructor calls initState, which builds a map
 * of friend user ids from the local contacts and reads the secret-mode value into screenWidth.
 * Subclasses can then check friendship through the map without querying the database for each
 * item. buildFriendMap, loadContacts and findUser are overridable hooks over the database calls.
 * Because they run from the constructor, an override runs before the subclass's own fields are
 * set.
 */
package com.syralia.moment.mvp.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;

import java.util.HashMap;
import java.util.List;

/**
 * 圈子页面的 Adapter 封装
 */
public abstract class MomentAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Holds the value of SecretModeHelper.getSecretMode(), read once in initState.
     */
    public int screenWidth;

    /**
     * 以后填充 item 需要查询数据源的需要缓存到 HashMap{@link java.util.HashMap} 中
     * 在初始化的时候填充值
     */
    public HashMap<String, Boolean> friendIds;

    public MomentAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        initState();
    }

    /**
     * 初始化好友缓存等状态
     */
    private void initState() {
        // Runs once per adapter, so contacts changed later are not reflected until a new adapter
        // is made.
        friendIds = buildFriendMap();
        screenWidth = SecretModeHelper.getSecretMode();
    }

    protected HashMap<String, Boolean> buildFriendMap() {
        HashMap<String, Boolean> friendIds = new HashMap<>();
        List<Contact> contacts = loadContacts();
        // Only contacts of type 2 are added, each mapped to true. A missing key, where get returns
        // null, means the user is not in that set.
        for (Contact contact : contacts) {
            if (contact.getType() == 2) {
                friendIds.put(contact.getUserId(), true);
            }
        }

        return friendIds;
    }

    protected List<Contact> loadContacts() {
        return DatabaseManager.getContactDao().loadAllContacts();
    }

    protected User findUser(String userId) {
        return DatabaseManager.getUserRepository().findUser(userId);
    }


    public MomentAdapter(@Nullable List<T> data) {
        super(data);
        initState();
    }

    public MomentAdapter(int layoutResId) {
        super(layoutResId);
        initState();
    }
}
