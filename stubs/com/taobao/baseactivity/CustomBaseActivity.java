/*
 * Stand-in for the shared base activity: an AppCompatActivity that can hand itself out as the
 * Activity for page widgets.
 */
package com.taobao.baseactivity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

public class CustomBaseActivity extends AppCompatActivity {
    public Activity getActivity() {
        return this;
    }
}
