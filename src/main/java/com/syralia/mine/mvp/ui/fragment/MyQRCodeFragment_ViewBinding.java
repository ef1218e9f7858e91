/*
 * Binds the five views of the QR code fragment's layout to its fields by id, with no click
 * listeners. The constructor throws if any id is missing or has the wrong view type. unbind nulls
 * the five fields and throws IllegalStateException if called a second time, because target is
 * cleared on the first call.
 */
package com.syralia.mine.mvp.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.mine.R;
import com.syralia.qrcode.ui.view.QRCodeLayout;

public class MyQRCodeFragment_ViewBinding implements Unbinder {
  private MyQRCodeFragment target;

  @UiThread
  public MyQRCodeFragment_ViewBinding(MyQRCodeFragment target, View source) {
    this.target = target;

    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'mAvatarIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    target.mAreaTv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'mAreaTv'", TextView.class);
    target.mQRCodeLayout = Utils.findRequiredViewAsType(source, R.id.qrcode_layout, "field 'mQRCodeLayout'", QRCodeLayout.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'mTipsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQRCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarIv = null;
    target.mNameTv = null;
    target.mAreaTv = null;
    target.mQRCodeLayout = null;
    target.mTipsTv = null;
  }
}
