package com.taobao.homeai.activity;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.login4android.Login;

/**
 * Where the other app returns the result of a single sign-on: with its token the user is signed
 * in (the sign-in page hears the login broadcast); the page closes at once either way.
 */
public class AlipaySSOResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("ssoToken") != null) {
            Login.login();
        }
        finish();
    }
}
