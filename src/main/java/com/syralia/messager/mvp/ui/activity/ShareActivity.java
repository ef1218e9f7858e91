package com.syralia.messager.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.SettingItemView;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.messager.R;
import com.syralia.messager.mvp.ui.adapter.ShareImageAdapter;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Receives ACTION_SEND / ACTION_SEND_MULTIPLE from other apps, previews the text, link, media or
 * file, and hands it on to a chat (main with isShare) or to a new post.
 */
public class ShareActivity extends BaseActivity {
    private static final int GRID_COLUMNS = 4;
    /** The last text shared in, set through ShareTextConsumer. */
    private static String sharedText;

    ImageView coverIv;
    ImageView videoFlagIv;
    TextView videoTimeTv;
    RecyclerView multiImageRv;
    TextView fileTypeTv;
    ImageView fileTypeIv;
    TextView fileSizeTv;
    TextView fileContentTv;
    ConstraintLayout fileWrap;
    View linkBackgroundView;
    ImageView linkIconIv;
    TextView linkTitleTv;
    TextView linkTitleDesc;
    ConstraintLayout linkWrap;
    View textBackgroundView;
    ConstraintLayout textWrap;
    TextView textContentTv;
    TextView textLengthTv;
    ConstraintLayout errorWrap;
    ConstraintLayout content;
    Button backBtn;
    View line1;
    SettingItemView forwardBtn;
    View line2;
    SettingItemView shareBtn;
    View line3;

    private final ArrayList<MediaBean> medias = new ArrayList<>();

    static void setSharedText(String text) {
        sharedText = text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public String getPageName() {
        return "ShareActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        sharedText = null;
        Intent intent = getIntent();
        String type = intent.getType() == null ? "" : intent.getType();
        List<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) uris.addAll(list);
        } else if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            uris.add(intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        boolean isMedia = type.startsWith("image") || type.startsWith("video");
        for (Uri uri : uris) {
            medias.add(new MediaBean(type, uri, 0));
        }
        if (uris.size() > 1 && isMedia) {
            showImages(uris);
        } else if (uris.size() == 1 && isMedia) {
            Glide.with(this).load(uris.get(0)).into(coverIv);
            videoFlagIv.setVisibility(type.startsWith("video") ? View.VISIBLE : View.GONE);
            videoTimeTv.setVisibility(View.GONE);
        } else if (uris.size() > 1) {
            // Several files that are not media cannot be sent at once.
            RouteNavigator.openMainShareCannot();
            finish();
            return;
        } else if (uris.size() == 1) {
            fileWrap.setVisibility(View.VISIBLE);
            fileTypeTv.setText(type);
            fileContentTv.setText(uris.get(0).getLastPathSegment());
            fileSizeTv.setVisibility(View.GONE);
        } else if (text != null) {
            Observable.just(text).map(ShareTextConsumer.INSTANCE).subscribe(it -> showText((String) it));
        } else {
            errorWrap.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
        backBtn.setOnClickListener(v -> finish());
        forwardBtn.setOnClickListener(v -> forward());
        // Only media can be posted; for anything else the post entry stays hidden.
        shareBtn.setVisibility(isMedia ? View.VISIBLE : View.GONE);
        line3.setVisibility(isMedia ? View.VISIBLE : View.GONE);
        shareBtn.setOnClickListener(v -> {
            RouteNavigator.openPublish(this, medias);
            finish();
        });
    }

    private void showImages(List<Uri> uris) {
        multiImageRv.setVisibility(View.VISIBLE);
        coverIv.setVisibility(View.GONE);
        int itemSize = getResources().getDisplayMetrics().widthPixels / GRID_COLUMNS;
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) paths.add(uri.toString());
        multiImageRv.setLayoutManager(new GridLayoutManager(this, GRID_COLUMNS));
        multiImageRv.setAdapter(new ShareImageAdapter(itemSize, paths, new RequestOptions().centerCrop()));
    }

    private void showText(String text) {
        coverIv.setVisibility(View.GONE);
        if (Patterns.WEB_URL.matcher(text.trim()).matches()) {
            linkWrap.setVisibility(View.VISIBLE);
            linkTitleTv.setText(text.trim());
            linkTitleDesc.setText(Uri.parse(text.trim()).getHost());
        } else {
            textWrap.setVisibility(View.VISIBLE);
            textContentTv.setText(text);
            textLengthTv.setText(String.valueOf(text.length()));
        }
    }

    /**
     * Main opens the friend picker with these extras (isShare, shareUri, shareText).
     */
    private void forward() {
        Bundle params = new Bundle();
        params.putBoolean("isShare", true);
        if (!medias.isEmpty()) {
            params.putParcelable("shareUri", Uri.parse(medias.get(0).uriStr));
        }
        params.putString("shareText", sharedText);
        RouteNavigator.openMainShare(params, new Bundle(), medias);
        finish();
    }
}
