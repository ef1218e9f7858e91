/*
 * Permission callback for the group QR-code screen: when the permission is granted it opens the QR
 * capture route through RouteNavigator, and on denial nothing happens.
 */
package com.syralia.message.mvp.ui.activity;

import com.syralia.base.util.PermissionDialogs;
import com.syralia.router.navigation.RouteNavigator;
import com.tbruyelle.rxpermissions2.Permission;

class GroupQRCodePermissionListener implements PermissionDialogs.PermissionCallback {
  final GroupQRCodeActivity activity;

  GroupQRCodePermissionListener(GroupQRCodeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onGranted(Permission permission) {
    RouteNavigator.openCaptureQRCode();
  }

  @Override
  public void onDenied() {
  }
}
