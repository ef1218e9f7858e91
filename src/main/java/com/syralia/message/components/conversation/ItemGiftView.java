/*
 * Renders a gift message. bindData parses the content, fills in the name, count tip and image, and
 * wires click and long press. openGift stores status 5 and starts a background fetch whose result
 * reaches onWorkFinished through ItemGiftWorkListener. onWorkFinished resolves the local file and
 * hands it to playGift. Unread gifts are opened automatically when bound.
 */
package com.syralia.message.components.conversation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;

import com.bumptech.glide.Glide;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.GiftName;
import com.syralia.lib.message.bean.message.GiftMessage;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.message.R;
import com.syralia.message.bean.Menu;
import com.syralia.message.utils.MessageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 礼物消息组件
 */

public class ItemGiftView extends BaseItemView {

    private ArrayList<String> menus;

    private GiftMessage giftMessage;

    private ImageView giftImage;

    private TextView nameText;

    private TextView tipText;

    private View wrapView;

    public ItemGiftView(@NonNull Context context) {
        super(context);
    }

    /**
     * 获取正确的名字
     * @param giftMessage 对象
     */
    private String getGiftName(GiftMessage giftMessage) {

        // Picks the first name whose language tag contains the app language, so app language zh
        // matches zh-CN. With no match the first name is used, and with no names a fixed
        // placeholder text.
        String language = LocaleManager.getAppLanguage();

        if (giftMessage.getNames() == null || giftMessage.getNames().isEmpty()) {
            return "未知礼物";

        } else {

            for (GiftName giftName : giftMessage.getNames()) {
                if (giftName.getLang().contains(language)) {
                    return giftName.getName();
                }
            }

            // 最后默认取第一个
            return giftMessage.getNames().get(0).getName();
        }

    }

    @Override
    protected void initView(Context context) {
        FrameLayout.inflate(context, !isFromSelf ? R.layout.message_item_receive_gift_view : R.layout.message_item_send_gift_view, this);

        wrapView = findViewById(R.id.giftWrap);
        giftImage = findViewById(R.id.giftImageIv);
        tipText = findViewById(R.id.giftTipTv);
        nameText = findViewById(R.id.giftNameTv);

        TextView openTv = findViewById(R.id.giftOpenBt);

        // Received gifts get a reply button and the open label; sent gifts get the click label
        // instead.
        if (!isFromSelf) {
            TextView replyTv = findViewById(R.id.giftReplyBt);
            openTv.setText(R.string.gift_open);
            replyTv.setOnClickListener(v -> replyToGift());
        } else {
            ImageView imageView = findViewById(R.id.giftFailIv);
            openTv.setText(R.string.gift_click);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void bindData() {

        // Delete is the only menu entry for gifts.
        menus = new ArrayList<>();
        menus.add(Menu.Delete.menu());

        giftMessage = JsonUtils.fromJson(content, GiftMessage.class);

        if (giftMessage == null || giftMessage.getNames() == null) {
            return;
        }

        nameText.setText(getGiftName(giftMessage));
        tipText.setText(getContext().getString(R.string.gift_receive_tip, giftMessage.getCount()));
        Glide.with(this).load(giftMessage.getImage()).placeholder(R.drawable.icon_placeholder_gift).into(giftImage);

        wrapView.setOnLongClickListener(longClickListener);
        wrapView.setOnClickListener(v -> openGift());
        // Unread gifts open as soon as they are bound. openGift writes status 5 first, so a rebind
        // that sees the new status does not open the gift again.
        if (status != 5) openGift();


    }

    /**
     * 标记已读，并获取礼物文件
     */
    private void openGift() {

        // The status is written before the fetch starts, so the gift stays marked even if the
        // fetch fails.
        MessageUtils.setMessageStatus(isRoom, messageId, 5);

        LoadingDialog.show(getContext());
        // The loading dialog stays up until onWorkFinished dismisses it.
        AgencyRouter.startPayTaskWithCallback(giftMessage.getId(), giftMessage.getUrl(), giftMessage.getMd5(), 3, new ItemGiftWorkListener(this));
    }

    /**
     * 获取到本地的文件路径，回调播放
     */
    public void onWorkFinished(Data workInfo) {
        LoadingDialog.dismissLoading();

        // The output holds a success flag, defaulting to false, and a file or directory path. When
        // the path is a directory, its first listed entry is played.
        if (!workInfo.getBoolean("worker_out_is_success", false)) {
            ToastUtils.show(R.string.call_show_load_failed);
            return;
        }

        String filePath = workInfo.getString("worker_out_data");

        File file = new File(filePath);

        File giftFile = file;

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            giftFile = files[0];
        }

        playGift(giftFile.getAbsolutePath());
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showMenu(menus.toArray(new String[0]));
            return true;
        }
    };

    public ItemGiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemGiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
