/*
 * Binds TransferMessageActivity's views by resource id into its fields and sets them back to null
 * on unbind. The views are the title, the recipient avatar row and name, six ViewStubs, the
 * message input, the send and cancel buttons, and a loading panel. Binding must run after the
 * layout is set, because the lookups search the given view tree, which defaults to the window's
 * decor view.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class TransferMessageActivity_ViewBinding implements Unbinder {
  private TransferMessageActivity target;

  @UiThread
  public TransferMessageActivity_ViewBinding(TransferMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferMessageActivity_ViewBinding(TransferMessageActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or its view has a different type, so the layout must
    // contain every one of these ids.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tofriendAvatarLl = Utils.findRequiredViewAsType(source, R.id.tofriend_avatar_ll, "field 'tofriendAvatarLl'", LinearLayout.class);
    target.tofriendNameTv = Utils.findRequiredViewAsType(source, R.id.tofriend_name_tv, "field 'tofriendNameTv'", TextView.class);
    // The stubs are bound as ViewStub objects, and binding does not inflate them.
    target.stubText = Utils.findRequiredViewAsType(source, R.id.stub_text, "field 'stubText'", ViewStub.class);
    target.stubPicture = Utils.findRequiredViewAsType(source, R.id.stub_picture, "field 'stubPicture'", ViewStub.class);
    target.stubVideo = Utils.findRequiredViewAsType(source, R.id.stub_video, "field 'stubVideo'", ViewStub.class);
    target.stubMultiPicture = Utils.findRequiredViewAsType(source, R.id.stub_multi_picture, "field 'stubMultiPicture'", ViewStub.class);
    target.stubFile = Utils.findRequiredViewAsType(source, R.id.stub_file, "field 'stubFile'", ViewStub.class);
    target.stubLink = Utils.findRequiredViewAsType(source, R.id.stub_link, "field 'stubLink'", ViewStub.class);
    target.tofriendMessageEt = Utils.findRequiredViewAsType(source, R.id.tofriend_message_et, "field 'tofriendMessageEt'", EditText.class);
    // The field names send and cancel differ from their ids tofriend_send_bt and
    // tofriend_cancel_bt; the id, not the field name, decides which view is bound.
    target.send = Utils.findRequiredViewAsType(source, R.id.tofriend_send_bt, "field 'send'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.tofriend_cancel_bt, "field 'cancel'", Button.class);
    target.mLoadingPanel = Utils.findRequiredViewAsType(source, R.id.tansfer_loading, "field 'mLoadingPanel'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferMessageActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every field to null drops the activity's references to its views, so this list must
    // match the assignments in the constructor.
    target.titleTv = null;
    target.tofriendAvatarLl = null;
    target.tofriendNameTv = null;
    target.stubText = null;
    target.stubPicture = null;
    target.stubVideo = null;
    target.stubMultiPicture = null;
    target.stubFile = null;
    target.stubLink = null;
    target.tofriendMessageEt = null;
    target.send = null;
    target.cancel = null;
    target.mLoadingPanel = null;
  }
}
