/*
 * Starts the new-user screen by inflating its layout and placing one NewUserFragment as the root
 * in the container view. When the launching intent carries a data URI, its itemIds query parameter
 * is copied into the fragment's arguments first. onCreate and ipc$super both go through the static
 * $ipChange hook.
 */
package com.taobao.homearch.frontpage.new_user;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import me.yokeyword.fragmentation.SupportActivity;

public class NewUserActivity extends SupportActivity {

    public static transient volatile IpChange $ipChange;

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        // Normal path, taken when no hook is installed.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onCreate(bundle);
            setContentView(R.layout.activity_new_user);
            NewUserFragment newUserFragment = new NewUserFragment();
            // Arguments are attached only when both the intent and its data URI exist; otherwise
            // the fragment is created with no arguments. itemIds is stored as null when the query
            // parameter is absent.
            if (!(getIntent() == null || getIntent().getData() == null)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("itemIds", getIntent().getData().getQueryParameter("itemIds"));
                newUserFragment.setArguments(bundle2);
            }
            // Arguments are set before this call, because a fragment's arguments cannot be
            // replaced once it has been added.
            loadRootFragment(R.id.container, newUserFragment);
            return;
        }
        ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
    }

    public static Object ipc$super(NewUserActivity activity, String method, Object... args) throws InstantReloadException {
        // only onCreate(Bundle) can be forwarded to the superclass
        if (method.hashCode() != -641568046) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    method, Integer.valueOf(method.hashCode()), "com/taobao/homearch/frontpage/new_user/NewUserActivity"));
        }
        // args[0] is taken to be the Bundle; super$onCreate reaches SupportActivity.onCreate
        // directly, skipping this class's override.
        activity.super$onCreate((Bundle) args[0]);
        return null;
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
