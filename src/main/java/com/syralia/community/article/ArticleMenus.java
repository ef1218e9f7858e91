/*
 * Builds and shows popup menus for an article, a comment, an article's media and the article's
 * owner, and turns a tapped row position into a call on a listener interface. Each show method
 * either builds a new ConfirmDialog or ActionSheetDialog from string and colour resources when
 * none is passed in, or reuses the one given. In both cases it installs a fresh item click
 * listener, closes the dialog if it is open, and then shows it. Row positions come from the order
 * in which items are added, so the switch in each click handler has to follow that order.
 */
package com.syralia.community.article;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.util.TextCopyHelper;
import com.syralia.base.view.ActionSheetDialog;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.community.R;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;

import java.util.ArrayList;
import java.util.List;

public class ArticleMenus {

    /**
     * Position 0 is the report row, drawn in the base_main_red colour. Position 1 is the mask row,
     * which is added only when isMaskable is true. A dialog passed in keeps its own rows, so its
     * row order must match these positions.
     */
    public static void showArticleMenu(ConfirmDialog dialog, Activity activity, Article article, ArticleMenuListener listener, boolean isMaskable) {
        if (dialog == null) {
            List<ConfirmDialog.Item> menuList = new ArrayList<>();
            menuList.add(new ConfirmDialog.Item(ResourceUtils.getString3(activity, R.string.base_report), 0, "", ResourceUtils.getColor3(activity, R.color.base_main_red)));
            if (isMaskable) {
                menuList.add(new ConfirmDialog.Item(ResourceUtils.getString3(activity, R.string.message_manage_group_mask), 1, ResourceUtils.getString3(activity, R.string.mask_hint), 0));
            }
            dialog = new ConfirmDialog(activity).
                    setItems(menuList);
        }
        // The click listener is set on every call, including on a reused dialog. This way its
        // callbacks capture this call's article and listener rather than the ones from an earlier
        // show.
        dialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        listener.onReport(article);
                        break;
                    case 1:
                        listener.onMask(article);
                        break;
                }
            }
        });
        // Closing an open dialog first means show() always starts from a closed dialog. This
        // matters, for example, when the same dialog is passed in again while it is still on
        // screen.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * Row 0 reports the comment through the listener. Row 1 is handled here without the listener:
     * it copies the comment text to the clipboard and shows a toast.
     */
    public static void showCommentMenu(ConfirmDialog dialog, Activity activity, ArticleComment comment, CommentMenuListener listener) {
        if (dialog == null) {
            List<ConfirmDialog.Item> menuList = new ArrayList<>();
            menuList.add(new ConfirmDialog.Item(ResourceUtils.getString3(activity, R.string.base_report), 0, "", ResourceUtils.getColor3(activity, R.color.base_main_red)));
            menuList.add(new ConfirmDialog.Item(ResourceUtils.getString3(activity, R.string.copy_comment), 0, "", 0));

            dialog = new ConfirmDialog(activity).
                    setItems(menuList);
        }
        // The handler is replaced on each call, so row 1 copies the content of the comment passed
        // to this call, not an earlier one.
        dialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        listener.onReport(comment);
                        break;
                    case 1:
                        TextCopyHelper.copyToClipboard(activity, comment.getContent());
                        ToastUtils.showToast(R.string.base_already_copy);
                        break;
                }
            }
        });
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }
    /**
     * Rows depend on article.getType(). Type 2 gets the save-picture and edit-picture strings,
     * type 3 gets the save-video and edit-video strings, and both types use the same two icons.
     */
    public static void showMediaMenu(ActionSheetDialog dialog, Activity activity, Article article, MediaMenuListener listener) {
        // A finishing activity gets no dialog at all, so nothing is built or shown on an activity
        // that is closing.
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            String[] menuList = null;
            int[] icList = null;
            switch (article.getType()) {
                case 2:
                    menuList = new String[] {
                            ResourceUtils.getString3(activity, R.string.save_picture),
                            ResourceUtils.getString3(activity, R.string.edit_pic)
                    };

                    icList = new int[] {
                            R.drawable.ic_save_pic,
                            R.drawable.ic_edit_pic
                    };
                    break;
                case 3:
                    menuList = new String[] {
                            ResourceUtils.getString3(activity, R.string.save_video),
                            ResourceUtils.getString3(activity, R.string.media_editor_edit_video)
                    };

                    icList = new int[] {
                            R.drawable.ic_save_pic,
                            R.drawable.ic_edit_pic
                    };
                    break;
            }
            dialog = new ActionSheetDialog(activity).
                    setItems(menuList, icList);
        }
        dialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row 0 calls onSave for either type. Row 1 is split by type below.
                switch (position) {
                    case 0:
                        listener.onSave(article);
                        break;
                    case 1:
                        // The edit row checks the type again at click time. Type 2 calls
                        // onEditPicture, type 3 calls onEditVideo, and any other type does
                        // nothing.
                        switch (article.getType()) {
                            case 2:
                                listener.onEditPicture(article);
                                break;
                            case 3:
                                listener.onEditVideo(article);
                                break;
                        }
                        break;
                }
            }
        });
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * Builds five rows in a fixed order: permission_setting, moment_menu_set_shard, save, edit and
     * base_delete. The save label reads save_video when article.isVideo() is true and save_picture
     * otherwise. The delete row is drawn in base_main_red.
     */
    public static void showOwnerMenu(ConfirmDialog dialog, Activity activity, Article article, OwnerMenuListener listener) {
        if (dialog == null) {
            List<ConfirmDialog.Item> menuList = new ArrayList<>();
            menuList.add(new ConfirmDialog.Item(ResourceUtils.getString3(activity, R.string.permission_setting), 0, "", 0));
            menuList.add(new ConfirmDialog.Item(ResourceUtils.getString3(activity, R.string.moment_menu_set_shard), 0, "", 0));
            menuList.add(new ConfirmDialog.Item(ResourceUtils.getString3(activity, article.isVideo() ? R.string.save_video : R.string.save_picture), 0, "", 0));
            menuList.add(new ConfirmDialog.Item(ResourceUtils.getString3(activity, R.string.edit), 0, "", 0));
            menuList.add(new ConfirmDialog.Item(ResourceUtils.getString3(activity, R.string.base_delete), 0, "", ResourceUtils.getColor3(activity, R.color.base_main_red)));

            dialog = new ConfirmDialog(activity).
                    setItems(menuList);
        }
        dialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions 0 to 4 follow the add order above: 0 calls onPermissionSetting, 1
                // onShardSetting, 2 onSave, 3 onEdit and 4 onDelete. A tap outside 0 to 4 is
                // ignored.
                switch (position) {
                    case 0:
                        listener.onPermissionSetting(article);
                        break;
                    case 1:
                        listener.onShardSetting(article);
                        break;
                    case 2:
                        listener.onSave(article);
                        break;
                    case 3:
                        listener.onEdit(article);
                        break;
                    case 4:
                        listener.onDelete(article);
                        break;
                }
            }
        });
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * onMask is reached only when showArticleMenu built its own dialog with isMaskable true, or
     * when a passed dialog has a second row.
     */
    public interface ArticleMenuListener {
        void onReport(Article article);
        void onMask(Article article);
    }

    public interface OwnerMenuListener {
        void onShardSetting(Article article);
        void onEdit(Article article);
        void onDelete(Article article);
        void onSave(Article article);
        void onPermissionSetting(Article article);
    }

    /**
     * Copying is done inside showCommentMenu, so reporting is the only comment action handed to
     * the caller.
     */
    public interface CommentMenuListener {
        void onReport(ArticleComment comment);
    }

    /**
     * onSave serves both media types, while the edit callbacks are split by article type as in
     * showMediaMenu.
     */
    public interface MediaMenuListener {
        void onEditPicture(Article article);
        void onEditVideo(Article article);
        void onSave(Article article);
    }
}
