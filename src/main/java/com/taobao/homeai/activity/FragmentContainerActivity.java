/*
 * Asks the router for the fragment named by the intent's URL and loads it as the root fragment,
 * filling the activity's content area.
 */
package com.taobao.homeai.activity;

import android.os.Bundle;

import com.taobao.router.core.Router;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Hosts, on its own, the fragment routed to by the intent's URL.
 */
public class FragmentContainerActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ISupportFragment fragment = Router.getFragment(this, getIntent().getDataString());
        // Skipped when restoring from saved state, where the fragment manager brings back the
        // earlier fragment; an unknown route leaves the screen empty.
        if (savedInstanceState == null && fragment != null) {
            loadRootFragment(android.R.id.content, fragment);
        }
    }
}
