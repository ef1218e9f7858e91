package com.syralia.test.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.syralia.base.util.AppConfigKeys;
import com.syralia.lib.base.util.PrefsUtils;

/**
 * The debug screen that About's identity check opens: picks the API environment that
 * AppEnvironment reads from APP_STATUS (1 dev, 2 test, 3 production, 4 pre-production) when the
 * app next starts.
 */
public class DebugActivity extends AppCompatActivity {

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {
        public void start(Context context) {
            Intent intent = new Intent(context, DebugActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] environments = {"dev", "test", "production", "pre-production"};
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, environments));
        list.setItemChecked(PrefsUtils.getDefaultInt(this, AppConfigKeys.KEY_APP_STATUS, 3) - 1, true);
        list.setOnItemClickListener((parent, view, position, id) ->
                PrefsUtils.putDefaultInt(this, AppConfigKeys.KEY_APP_STATUS, position + 1));
        setContentView(list);
    }
}
