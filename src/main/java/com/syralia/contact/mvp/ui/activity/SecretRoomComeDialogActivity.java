/*
 * Shows a dialog-style screen inviting the user into a secret room. start() passes the room's keys
 * and the inviter's name in the intent. initData writes ten keys into the emoji labels and fills
 * in the inviter's name. Confirming sends the keys to the presenter as JSON.
 */
package com.syralia.contact.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.contact.R;
import com.syralia.contact.R2;
import com.syralia.contact.presenter.SecretRoomComePresenter;
import com.syralia.contact.mvp.model.JoinRoomQueryRepository;

public class SecretRoomComeDialogActivity extends BaseActivity<SecretRoomComePresenter> {

    @BindView(R2.id.secret_come_who_secret_text)
    TextView mWhoSecretText;
    private String[] secretKeys;
    private String   whoSecretName;

    /**
     * Wraps the keys in one JSON array under "secret_key"; keys "a" and "b" give
     * {"secret_key":["a","b"]}. Iterates secretKeys, which initData sets.
     */
    private String buildJoinRequestJson() {
        JsonObject jsObj = new JsonObject();
        JsonArray array = new JsonArray();
        for (String key : secretKeys) {
            array.add(key);
        }
        jsObj.add("secret_key", array);
        return jsObj.toString();
    }

    public static void start(Context context, String[] joinRoomSecretKeys, String whoSecretName) {
        Intent intent = new Intent(context, SecretRoomComeDialogActivity.class);
        // The new-task flag allows starting from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("joinRoomSecret", joinRoomSecretKeys);
        intent.putExtra("whoSecretName", whoSecretName);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return SecretRoomComeDialogActivity.class.getSimpleName();
    }

    @Override
    public boolean shouldInitStatusBar() {
        return true;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new SecretRoomComePresenter(new JoinRoomQueryRepository(), this);
        Intent intent = getIntent();
        // At least ten keys are required, because the label loop reads indices 0 through 9; a
        // missing extra or a shorter array throws.
        secretKeys = intent.getStringArrayExtra("joinRoomSecret");
        whoSecretName = intent.getStringExtra("whoSecretName");
        ((TextView) findViewById(R.id.secret_come_emoji1)).setText(secretKeys[0]);
        ((TextView) findViewById(R.id.secret_come_emoji2)).setText(secretKeys[1]);
        ((TextView) findViewById(R.id.secret_come_emoji3)).setText(secretKeys[2]);
        ((TextView) findViewById(R.id.secret_come_emoji4)).setText(secretKeys[3]);
        ((TextView) findViewById(R.id.secret_come_emoji5)).setText(secretKeys[4]);
        ((TextView) findViewById(R.id.secret_come_emoji6)).setText(secretKeys[5]);
        ((TextView) findViewById(R.id.secret_come_emoji7)).setText(secretKeys[6]);
        ((TextView) findViewById(R.id.secret_come_emoji8)).setText(secretKeys[7]);
        ((TextView) findViewById(R.id.secret_come_emoji9)).setText(secretKeys[8]);
        ((TextView) findViewById(R.id.secret_come_emoji10)).setText(secretKeys[9]);
        // The label's layout text serves as the format pattern, with the inviter's name
        // substituted into it.
        mWhoSecretText.setText(String.format(mWhoSecretText.getText().toString(), whoSecretName));

    }

    /**
     * Has the View parameter that a click handler needs; it simply ends the screen.
     */
    public void close(View view) {
        finish();
    }

    public void noClose(View view) {
    }


    @OnClick(R2.id.secret_come_sure_button)
    public void joinSecretRoom(){
        // The keys are sent in the same order they were shown.
        presenter.joinSecretRoom(buildJoinRequestJson());
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_secret_room_come_dialog;
    }
}
