/*
 * Shows one chat's images as a three-column grid split by day. initData reads isRoom, roomId and
 * userId from the Intent and sets up the grid. loadImages then fetches a message-id to timestamp
 * map, from the room log or the profile store, and turns it into header and image items for
 * ChatImgGridsAdapter.
 */
package com.syralia.message.mvp.ui.activity;

import android.os.Bundle;
import android.util.LongSparseArray;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.database.DatabaseManager;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.mvp.model.ChatListItem;
import com.syralia.message.mvp.ui.adapter.ChatImgGridsAdapter;
import com.syralia.message.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：聊天图片宫格列表
 */
@Route(path = "/Message/PreviewGridChatAlbumActivity")
public class PreviewGridChatAlbumActivity extends BaseActivity {

    @BindView(R2.id.image_list_rv)
    RecyclerView imageListRv;

    private ChatImgGridsAdapter chatAdapter;

    private LongSparseArray<Long> messageTimeMap;
    private List<ChatListItem> gridItems = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbarHelper = new ToolbarHelper.Builder()
            .setDefaultBackIcons()
            .buildWithActivity(this);

        boolean isRoom = getIntent().getBooleanExtra("isRoom", false);
        String roomId = getIntent().getStringExtra("roomId");
        String userId = getIntent().getStringExtra("userId");
        // The span count of 3 must match the 3 that the span lookup returns for header items.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        imageListRv.setLayoutManager(layoutManager);
        loadImages(isRoom, roomId, userId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_preview_grid_chat_album;
    }

    public String getToolbarTitle() {
        return null;
    }

    private void loadImages(boolean chatType, String roomId, String userId) {

        if (chatType) {
            messageTimeMap = DatabaseManager.getLogDao().queryIdTimestampArray(roomId);
        } else {
            messageTimeMap = DatabaseManager.getProfileDao().getTimestampsById(userId);
        }

        // Entries are visited in ascending key order. A header item with id -1 goes before the
        // first entry and before each entry whose day of month differs from the previous entry's.
        // For example, days 3, 3, 5 give header, image, image, header, image. An empty map gives
        // an empty grid.
        for (int i = 0; i < messageTimeMap.size(); i++) {
            if (i == 0) {
                gridItems.add(new ChatListItem(-1, messageTimeMap.get(messageTimeMap.keyAt(0))));
            } else {
                int pre = CommonUtil.getDayOfMonth(messageTimeMap.get(messageTimeMap.keyAt(i - 1)));
                int cur = CommonUtil.getDayOfMonth(messageTimeMap.get(messageTimeMap.keyAt(i)));
                if (pre != cur) {
                    gridItems.add(new ChatListItem(-1, messageTimeMap.get(messageTimeMap.keyAt(i))));
                }
            }
            gridItems.add(new ChatListItem(messageTimeMap.keyAt(i), messageTimeMap.get(messageTimeMap.keyAt(i)).longValue()));
        }

        chatAdapter = new ChatImgGridsAdapter(this, gridItems, chatType);
        // date header items span the whole row
        chatAdapter.setSpanSizeLookup((gridLayoutManager, position) ->chatAdapter.getItemViewType(position) == 88 ? 3: 1);
        imageListRv.setAdapter(chatAdapter);
    }
}
