/*
 * Adds video gesture handling on top of BaseSupportArticleAdapter for adapters that show article
 * videos. bindVideoListeners attaches single and double tap, play, long press and seek-bar
 * listeners to one ItemVideoView, each holding the holder and article it was bound with. Play
 * clicks are forwarded to playClickListener, which is read only when a click happens, so
 * setPlayClickListener may be called before or after binding.
 */
package com.syralia.community.mvp.ui.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.view.dialog.NetWorkEnvironmentDialog;
import com.syralia.community.R;
import com.syralia.comp.base.e.DoubleClickListener;
import com.syralia.database.bean.Article;
import com.syralia.media.video.view.ItemVideoView;
import com.syralia.moment.mvp.ui.fragment.PreviewImageView;
import com.syralia.moment.utils.LikeAnimationUtils;

public abstract class VideoSupportArticleAdapter extends BaseSupportArticleAdapter {

    protected ItemVideoView.OnPlayClickListener playClickListener;
    private NetWorkEnvironmentDialog networkDialog;

    public VideoSupportArticleAdapter(Activity context, int type) {
        super(context, type);
    }

    protected void bindVideoListeners(final BaseViewHolder holder, final Article article, final ItemVideoView videoView) {
        videoView.setOnClickListener(new DoubleClickListener() {

            @Override
            public void onSingleClick(View view) {
                // In scene one, a single tap toggles multi_state_layout and hands its new
                // visibility to the video controls so both show or hide together; otherwise a
                // single tap pauses playback.
                if (isSceneOne()) {
                    holder.setGone(R.id.multi_state_layout, holder.getView(R.id.multi_state_layout).getVisibility() != View.VISIBLE);
                    videoView.setControlsVisibility(holder.getView(R.id.multi_state_layout).getVisibility());
                } else {
                    videoView.pauseVideo();
                }

            }

            @Override
            public void onDoubleClick(View view) {
                // Works like the picture double tap: it likes only when the item is not already
                // liked and reports onItemLongClick either way.
                CheckBox checkBox = holder.getView(R.id.like_tv);
                boolean isLiked = checkBox.isChecked();
                holder.setChecked(R.id.like_tv, true);
                if (!isLiked) {
                    onLikeClick(holder, article, view);
                }

                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(view, article, holder.getAdapterPosition());
                }
            }

        });

        videoView.setOnPlayClickListener(new ItemVideoView.OnPlayClickListener() {
            @Override
            public void onPlayClick(ItemVideoView videoView) {
                if (playClickListener != null) {
                    playClickListener.onPlayClick(videoView);
                }
            }
        });

        videoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imagePreviewListener != null) {
                    imagePreviewListener.onImageLongClick(article);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        videoView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                View infoLayout = holder.getView(R.id.personal_info_main_layout);
                // While the user drags the seek bar, the author info fades out over 200ms and is
                // then removed from the layout.
                infoLayout.animate().alpha(0).setDuration(200).setListener(new LikeAnimationUtils.EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        infoLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                View infoLayout = holder.getView(R.id.personal_info_main_layout);
                // Alpha is reset to 0 before showing, so the fade-in starts from transparent even
                // if the fade-out had not finished.
                infoLayout.setAlpha(0);
                infoLayout.setVisibility(View.VISIBLE);
                // The end callback sets VISIBLE again, so the layout is shown once the 200ms
                // fade-in completes.
                infoLayout.animate().alpha(1).setDuration(200).setListener(new LikeAnimationUtils.EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }

    public void setPlayClickListener(ItemVideoView.OnPlayClickListener listener) {
        this.playClickListener = listener;
    }
}
