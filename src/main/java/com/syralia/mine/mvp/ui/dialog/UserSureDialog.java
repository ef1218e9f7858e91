/*
 * A confirmation dialog that shows one user's avatar and name with cancel and confirm buttons.
 * Confirm calls the optional SureListener and then dismisses, while cancel only dismisses. Content
 * is inflated and views are bound in onCreate, which Dialog runs on the first show(). That is why
 * showUser calls show() before it touches any view, and then sizes the window.
 */
package com.syralia.mine.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.User;
import com.syralia.mine.R;
import com.syralia.mine.R2;

public class UserSureDialog extends Dialog {
    @BindView(R2.id.avatar_iv)
    CircleImageView avatarIv;
    @BindView(R2.id.name_tv)
    TextView nameTv;
    @BindView(R2.id.mine_cancel)
    TextView mineCancel;
    @BindView(R2.id.mine_sure)
    TextView mineSure;

    /**
     * Kept for inflating the layout, loading the avatar and converting dp to pixels.
     */
    private Context context;
    private SureListener sureListener;

    public interface SureListener {
        void onSure();
    }

    public UserSureDialog(@NonNull Context context) {
        super(context, R.style.Base_Dialog_Common);
        this.context = context;

        setCancelable(true);
    }

    /**
     * Returns this so that the call can be chained with showUser.
     */
    public UserSureDialog setSureListener(SureListener sureListener) {
        this.sureListener = sureListener;
        return this;
    }

    public void showUser(User user) {
        // This call must come first. The first show() runs onCreate, which binds avatarIv and
        // nameTv, and before that they are null.
        show();

        ImageLoader.loadAvatar(context, user.getAvatar(), R.drawable.default_avatar, avatarIv);

        String nicName = user.getNickName();
        // A null or empty real name falls back to the nickname, as in the user list cells.
        String name = TextUtils.isEmpty(user.getRealName()) ? nicName : user.getRealName();
        nameTv.setText(name);

        Window window = getWindow();

        // Without a window the sizing is skipped, but the avatar and name are already set.
        if (window == null) return;

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // For example, a 1080 px screen at density 3 gives 1080 - 180 = 900 px, which leaves 90 px
        // on each side when centered.
        lp.width = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 60.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutInflater.from(context).inflate(R.layout.mine_dialog_user_sure, null));

        ButterKnife.bind(this);
        // Cancel never calls the listener.
        mineCancel.setOnClickListener(v -> dismiss());
        // The listener runs before dismiss. With no listener set, confirm just closes the dialog.
        mineSure.setOnClickListener(v -> {
            if (sureListener != null) {
                sureListener.onSure();
            }
            dismiss();
        });
    }
}
