/*
 * Dialog-style screen that shows a MyQRCodeFragment in its container and closes when tapped
 * outside it. A click on the frameLayout view calls finish. So does any touch release that no view
 * consumes and that therefore reaches the activity.
 */
package com.syralia.mine.mvp.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.mine.R;
import com.syralia.mine.mvp.ui.fragment.MyQRCodeFragment;

@Route(path = "/Mine/MyQRCodeDialogActivity")
public class MyQRCodeDialogActivity extends BaseActivity {

    public String getTitleText() {
        return MyQRCodeDialogActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adds a fresh fragment instance without the long-press option that the full-screen
        // activity sets.
        ft.add(R.id.container, MyQRCodeFragment.newInstance());
        ft.commit();

        findViewById(R.id.frameLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a gesture finishes the screen, so a press that is dragged still
        // closes it on lift. The event is still passed to the base class afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_dialog_framelayout;
    }

    public boolean isImmersiveEnabled() {
        return false;
    }

    public boolean isDialogStyle() {
        return true;
    }
}
