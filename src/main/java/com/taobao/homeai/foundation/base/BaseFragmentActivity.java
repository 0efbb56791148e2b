package com.taobao.homeai.foundation.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taobao.homeai.permission.PermissionRequest;
import com.taobao.homeai.utils.LaunchChecker;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * An activity that shows one root fragment, made by createRootFragment from its intent, in its
 * content view. The root is loaded on a fresh start once the launch chain has run (a restored
 * activity gets its fragments back from the saved state) and rebuilt by changeMainTab.
 */
public abstract class BaseFragmentActivity extends SupportActivity {
    private static final int CONTAINER_ID = android.R.id.content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && LaunchChecker.isReady()) {
            ISupportFragment root = createRootFragment(getIntent());
            if (root != null) {
                loadRootFragment(CONTAINER_ID, root);
            }
        }
    }

    /** The root fragment for the intent; by default the one createFragment makes. */
    public ISupportFragment createRootFragment(Intent intent) {
        return createFragment(intent);
    }

    /** The root fragment for the intent, for activities that name it this way; null for none. */
    public ISupportFragment createFragment(Intent intent) {
        return null;
    }

    /** The first fragment of the class in this activity, nested ones included; null if none. */
    public <T> T findFragmentByClass(Class<T> cls) {
        return find(getSupportFragmentManager(), cls);
    }

    private static <T> T find(FragmentManager fm, Class<T> cls) {
        List<Fragment> fragments = fm.getFragments();
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        for (Fragment f : fragments) {
            if (f != null && f.isAdded()) {
                T found = find(f.getChildFragmentManager(), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new intent nothing on screen took: goes back to the root fragment. */
    public void onUnhandledNewIntent() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Rebuilds the root fragment (e.g. after the tab set changed). */
    public void changeMainTab() {
        ISupportFragment root = createRootFragment(getIntent());
        if (root == null || isFinishing()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(CONTAINER_ID, (Fragment) root, root.getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
