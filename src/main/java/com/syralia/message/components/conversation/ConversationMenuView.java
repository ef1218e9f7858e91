/*
 * Shows up to three menu buttons for a conversation whose stored contact record carries a menu
 * configuration in its JSON extension field. The constructors inflate the layout and bind the
 * views. setParam supplies the listener that the leading image button calls to hide the menu.
 * bindMenus reads the contact from the database, parses its extension JSON and passes the buttons,
 * dividers and menu entries to PopupMenuHelper, then returns the helper's result.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.menu.PopupMenuHelper;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.beanextra.ContactExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.message.R;
import com.syralia.message.R2;

/**
 * 公众号菜单
 */
public class ConversationMenuView extends FrameLayout {

    @BindView(R2.id.ext_input_ib)
    ImageButton extInputIb;

    @BindView(R2.id.split_line1)
    View splitLine1;
    @BindView(R2.id.menu1)
    Button menu1;
    @BindView(R2.id.split_line2)
    View splitLine2;
    @BindView(R2.id.menu2)
    Button menu2;
    @BindView(R2.id.split_line3)
    View splitLine3;
    @BindView(R2.id.menu3)
    Button menu3;


    private ConversationInputView.InputListener listener;

    public ConversationMenuView(@NonNull Context context) {
        this(context, null);
    }

    public ConversationMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.message_conversation_menus_wrap, this);
        // Binding must come after the inflate, since the annotated fields are looked up among the
        // child views that call just added.
        ButterKnife.bind(this);
        // The listener field is read only when the button is tapped, so setParam has to run before
        // the first tap.
        extInputIb.setOnClickListener(v -> listener.setMenuShown(false));
    }

    /**
     * 根据id查询联系人, 若配置了公众号菜单则显示  返回true则成功显示公众号菜单
     *
     * @param groupId
     */
    public boolean bindMenus(String groupId) {
        //根据id查询联系人信息
        Contact contact = DatabaseManager.getInstance().getContact(groupId);
        if (contact != null && !TextUtils.isEmpty(contact.getExt())) {
            ContactExt contactExt = JsonUtils.fromJson(contact.getExt(), ContactExt.class);
            if (contactExt != null && contactExt.menus != null) {
                TextView menus[] = {menu1, menu2, menu3};
                // Only the second and third dividers are passed, so splitLine1 is never handed to
                // the helper.
                View splitLinees[] = {splitLine2, splitLine3};
                return PopupMenuHelper.bindMenus(getContext(), menus, splitLinees, contactExt.menus, null);
            }
        }
        // Reached when the contact is unknown, its extension text is empty, or the parsed JSON has
        // no menus.
        return false;
    }

    public void setParam(ConversationInputView.InputListener listener) {
        this.listener = listener;
    }

}
