/*
 * Shows a call record with a voice or video icon and a status line, and starts a call of the same
 * kind when tapped. bindData reads the call's type and desc from the JSON content into a
 * CallMessage and shows desc at the base view's text size.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.CallMessage;
import com.syralia.message.R;
import com.syralia.message.bean.Menu;

import java.util.ArrayList;

public class ItemPhoneView extends BaseItemView {
    private ImageView iconIv;
    private TextView statusTv;
    private RelativeLayout callParent;
    private CallMessage callMessage;
    /**
     * Always holds just the Delete entry.
     */
    private ArrayList<String> menuItems;

    public ItemPhoneView(@NonNull Context context) {
        super(context);
    }

    public ItemPhoneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemPhoneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        int layout = !isFromSelf
                ? R.layout.message_item_receive_phoneview
                : R.layout.message_item_send_phoneview;
        inflate(context, layout, this);
        iconIv = findViewById(R.id.icon_iv);
        statusTv = findViewById(R.id.status_tv);
        callParent = findViewById(R.id.call_parent);
    }

    @Override
    protected void bindData() {
        menuItems = new ArrayList<>();
        menuItems.add(Menu.Delete.menu());
        // The icon follows isVideoCall and is set even when content is empty.
        if (isVideoCall()) {
            iconIv.setImageResource(R.drawable.message_ic_videophone);
        } else {
            iconIv.setImageResource(R.drawable.message_ic_voicephone);
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }

        JsonObject jsonObject = JsonUtils.fromJson(content, JsonObject.class);
        callMessage = new CallMessage();
        // Both keys are read directly from the JSON, so content must hold type as a number and
        // desc as a string.
        callMessage.setType(jsonObject.get("type").getAsInt());
        callMessage.setDesc(jsonObject.get("desc").getAsString());

        // textSize is applied in sp units.
        statusTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        statusTv.setText(callMessage.getDesc());

        // Listeners are attached only after content has parsed; empty content returns earlier and
        // attaches none.
        callParent.setOnLongClickListener(v -> {
            showMenu(menuItems.toArray(new String[0]));
            return true;
        });
        // action code 22 for a video call, 21 for a voice call
        callParent.setOnClickListener(v -> performAction(isVideoCall() ? 22 : 21));
    }
}
