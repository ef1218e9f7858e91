/*
 * Full-screen host that shows a MyQRCodeFragment, with long press enabled, inside a padded
 * container below a toolbar. The toolbar's right icon opens the fragment's menu. launch starts the
 * screen from another activity with a plain intent.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.mvp.ui.fragment.MyQRCodeFragment;

@Route(path = "/Mine/MyQRCodeActivity")
public class MyQRCodeActivity extends BaseActivity {

    public static void launch(Activity context) {
        Intent intent = new Intent(context, MyQRCodeActivity.class);
        context.startActivity(intent);
    }

    private MyQRCodeFragment fragment;

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The lambda reads the fragment field when the icon is clicked, not now, so it sees the
        // instance created a few lines below.
        toolbarView.setRightImage1ClickListener(v -> fragment.showMenu());
        // Pushes the container's content down by 30 dp converted to pixels for the current
        // density; for example, 90 px at a density of 3.
        findViewById(R.id.container).setPadding(0, DensityUtil.dp2px(BaseApplication.getAppContext(), 30.0F), 0, 0);

        fragment = MyQRCodeFragment.newInstance();
        // Long press is turned on before the fragment is added. The dialog-style screen leaves it
        // off.
        fragment.setLongPressEnabled(true);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container, fragment);
        ft.commit();

    }

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_framelayout;
    }

    /**
     * Supplies no title text for this screen.
     */
    public String getTitleText() {
        return null;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        // Deliberately not forwarded to super.
    }
}
