/*
 * Horizontal strip of fixed quick replies: two text phrases followed by four emoji. Tapping an
 * item passes its text to the registered InputTextView.QuickReplyListener, which is the content
 * for text items and the emoji model's unicode value for emoji items. Taps before a listener is
 * set are ignored.
 */
package com.syralia.moment.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.bean.EmojiModel;
import com.syralia.moment.R;
import com.syralia.moment.bean.QuickReplyModel;
import com.syralia.moment.components.InputTextView;
import com.syralia.moment.mvp.ui.adapter.QuickReplyAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuickReplyListView extends FrameLayout {

    private Context context;

    private RecyclerView recyclerView;

    private QuickReplyAdapter adapter;

    private InputTextView.QuickReplyListener listener;

    public QuickReplyListView(Context context) {
        this(context, null);
    }

    public QuickReplyListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickReplyListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * A new list is built on each call. Emoji items carry empty content and take their text from
     * the EmojiModel built from each code point, so their order here is the order shown in the
     * strip.
     */
    private List<QuickReplyModel> createQuickReplies() {
        List<QuickReplyModel> bases = new ArrayList<>();

        // type 0: text reply, type 1: emoji reply
        bases.add(new QuickReplyModel(0, "Nice!", null));
        bases.add(new QuickReplyModel(0, "WoW~", null));

        bases.add(new QuickReplyModel(1, "", new EmojiModel("", 128525)));
        bases.add(new QuickReplyModel(1, "", new EmojiModel("", 128536)));
        bases.add(new QuickReplyModel(1, "", new EmojiModel("", 128077)));
        bases.add(new QuickReplyModel(1, "", new EmojiModel("", 127801)));

        return bases;
    }

    /**
     * Inflates into this view, lays the list out horizontally and fills the adapter once; the
     * replies never change afterwards.
     */
    private void initViews() {
        inflate(context, R.layout.moment_view_quick_reply, this);
        recyclerView = findViewById(R.id.content_rv);
        adapter = new QuickReplyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.addData(createQuickReplies());

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (listener == null) {
                return;
            }
            // The position indexes the adapter data, which holds the replies in the order
            // createQuickReplies added them.
            QuickReplyModel quickReplyModel = (QuickReplyModel) adapter1.getData().get(position);
            // Any type other than 0 is treated as an emoji, so such items must carry an
            // EmojiModel.
            if (quickReplyModel.getType() == 0) {
                listener.insertText(quickReplyModel.getContent());
            } else {
                listener.insertText(quickReplyModel.getEmojiModel().getUnicode());
            }
        });
    }

    /**
     * May be set or replaced at any time, since the click handler reads the listener on each tap.
     */
    public void setQuickReplyListener(InputTextView.QuickReplyListener listener) {
        this.listener = listener;
    }
}
