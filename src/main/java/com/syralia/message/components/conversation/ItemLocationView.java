/*
 * Shows a location message as a name, an address and a map image, and opens a map screen when
 * tapped. initView inflates the sent or received layout and finds its views. bindData sets the
 * send-status icons and the menu, parses the content into a LocationMessage and fills the text. It
 * then attaches the tap, long-press and retry listeners, and only after that loads the image. The
 * image load is skipped when the icon's tag already holds the same non-empty address.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.syralia.base.storage.LocationHelper;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.LocationMessage;
import com.syralia.message.R;
import com.syralia.message.bean.Menu;
import com.syralia.message.mvp.ui.activity.MapActivity;
import com.syralia.message.utils.MessageUtils;

import java.io.File;
import java.util.ArrayList;

public class ItemLocationView extends BaseItemView {
    private ImageView iconIv;
    private TextView nameTv;
    private TextView addrTv;
    private RelativeLayout parentLayout;
    private LocationMessage location;
    /**
     * Holds only TakeBack or Delete; it is rebuilt on each bind and read when a long press opens
     * the menu.
     */
    private ArrayList<String> menuItems;
    /**
     * These views exist only in the sent layout, so they stay null for received messages.
     */
    private ImageView failIv;
    private ProgressBar sendingIv;

    public ItemLocationView(@NonNull Context context) {
        super(context);
    }

    public ItemLocationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemLocationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        int layout = !isFromSelf
                ? R.layout.message_item_receive_locationview
                : R.layout.message_item_send_locationview;
        inflate(context, layout, this);

        iconIv = findViewById(R.id.loc_iv);
        nameTv = findViewById(R.id.loc_name_tv);
        addrTv = findViewById(R.id.loc_addr_tv);
        parentLayout = findViewById(R.id.location_parent);

        if (isFromSelf) {
            failIv = findViewById(R.id.location_fail_iv);
            sendingIv = findViewById(R.id.location_sending_iv);
        }
    }

    @Override
    protected void bindData() {
        // The spinner shows for status 0 and the retry icon for a failed status, both only on sent
        // messages.
        boolean needShowLoading = isFromSelf && status == 0;
        boolean needShowError = isFromSelf && SendStatus.isFail(status);

        if (sendingIv != null) {
            sendingIv.setVisibility(needShowLoading ? View.VISIBLE : View.GONE);
        }
        if (failIv != null) {
            failIv.setVisibility(needShowError ? View.VISIBLE : View.GONE);
        }

        menuItems = new ArrayList<>();
        if (canRecall()) {
            menuItems.add(Menu.TakeBack.menu());
        } else {
            menuItems.add(Menu.Delete.menu());
        }
        // Empty or unparsable content returns after the menu is rebuilt, leaving the text,
        // listeners and image untouched.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        location = JsonUtils.fromJson(content, LocationMessage.class);
        if (location == null) {
            return;
        }
        nameTv.setText(location.getTitle());
        addrTv.setText(location.getLocation());
        // Each text row collapses when its value is empty.
        nameTv.setVisibility(TextUtils.isEmpty(location.getTitle()) ? View.GONE : View.VISIBLE);
        addrTv.setVisibility(TextUtils.isEmpty(location.getLocation()) ? View.GONE : View.VISIBLE);
        parentLayout.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), MapActivity.class);
            intent.putExtra("fromConversation", true);
            intent.putExtra("lat", location.getLatitude());
            intent.putExtra("lng", location.getLongitude());
            intent.putExtra("title", location.getTitle());
            intent.putExtra("addr", location.getLocation());
            intent.putExtra("avatar", remark);
            // The map screen starts only when LocationHelper's permission request runs its
            // callback. The intent carries the coordinates, title and address, plus remark under
            // the key avatar.
            LocationHelper.requestLocationPermission(getContext(), () -> getContext().startActivity(intent));
        });
        parentLayout.setOnLongClickListener(view -> {
            showMenu(menuItems.toArray(new String[0]));
            return true;
        });
        if (failIv != null) {
            failIv.setOnClickListener(view -> resendMessage(() -> failIv.setVisibility(View.GONE)));
        }

        // The tag under message_click_content remembers which address the image was last loaded
        // for, and a match returns early so the same image isn't requested again. An empty address
        // never matches, so it always goes on to load.
        if (!TextUtils.isEmpty(location.getLocation())
                && location.getLocation().equals(iconIv.getTag(R.id.message_click_content))) {
            return;
        }
        iconIv.setTag(R.id.message_click_content, location.getLocation());

        // A path that exists on disk is loaded directly; otherwise it is mapped through
        // getCachedFilePath. An empty path loads nothing.
        if (!TextUtils.isEmpty(location.getPath()) && new File(location.getPath()).exists()) {
            Glide.with(this).load(new File(location.getPath())).into(iconIv);
        } else if (!TextUtils.isEmpty(location.getPath())) {
            Glide.with(this).load(MessageUtils.getCachedFilePath(location.getPath())).into(iconIv);
        }
    }
}
