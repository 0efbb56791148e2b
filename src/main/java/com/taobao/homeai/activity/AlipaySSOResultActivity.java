package com.taobao.homeai.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Where the other app returns the result of a single sign-on. Single sign-on is not offered in
 * this build (the sign-in page never launches it), so the page closes at once.
 */
public class AlipaySSOResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
