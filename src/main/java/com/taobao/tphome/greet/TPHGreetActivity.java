package com.taobao.tphome.greet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.utils.PrivacyUtils;
import com.taobao.tphome.R;
import com.taobao.tphome.greet.model.TPHGreetViewModel;
import com.taobao.tphome.homepage.MainActivity;

/**
 * The welcome page: the app's launcher, and where Nav sends every link while the privacy terms are
 * not agreed (homearch://m.homearch.com/welcome). It shows the terms until the user agrees, then
 * fetches the greet state with the link it was opened with and opens the main screen, handing on
 * that link's targetUrl/data. It closes when the main screen shows (action_welcome_need_finish).
 */
public class TPHGreetActivity extends AppCompatActivity {

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("action_welcome_need_finish"));
        if (PrivacyUtils.isPrivacyAgreed()) {
            greet();
            return;
        }
        setContentView(R.layout.layout_privacy);
        findViewById(R.id.same_as).setOnClickListener(v -> {
            ConfigUtils.putBoolean(PrivacyUtils.NAMESPACE, PrivacyUtils.KEY_AGREED, true);
            greet();
        });
        findViewById(R.id.refuse).setOnClickListener(v -> finish());
    }

    private void greet() {
        TPHGreetViewModel model = new TPHGreetViewModel();
        model.getState().observe(this, state -> {
            Intent main = new Intent(this, MainActivity.class).setData(getIntent().getData());
            if (getIntent().getExtras() != null) {
                main.putExtras(getIntent().getExtras());
            }
            startActivity(main);
        });
        model.fetchGreetState(getIntent().getDataString());
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
