/*
 * Builds a one-shot permission request with chained setters. execute() then runs onGranted or
 * onDenied at once, shows an explanation dialog, or starts a system request. A system request gets
 * a fresh request code and is parked in the shared PENDING map under it. The host activity must
 * pass the result to onRequestPermissionsResult, which removes the entry and runs the matching
 * callback. A request with no activity to ask from, or whose explanation is declined, ends in
 * onDenied.
 */
package com.taobao.homeai.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions: when all are held, onGranted runs at once. Otherwise, from an
 * activity, the explanation is shown first, then the system asks; the answer comes back through
 * onRequestPermissionsResult (BaseFragmentActivity hands it on) and runs onGranted or onDenied.
 * Without an activity to ask from, onDenied runs.
 */
public class PermissionRequest {
    /**
     * Requests awaiting the system's answer, keyed by request code; an entry stays until its
     * result arrives.
     */
    private static final Map<Integer, PermissionRequest> PENDING = new HashMap<>();
    private static int sNextCode = 0x7100;

    private final Context mContext;
    private final String[] mPermissions;
    private String mExplanation;
    private Runnable mOnGranted;
    private Runnable mOnDenied;

    private PermissionRequest(Context context, String[] permissions) {
        mContext = context;
        // A null array is treated as no permissions, which execute() reports as granted.
        mPermissions = permissions != null ? permissions : new String[0];
    }

    public static PermissionRequest build(Context context, String[] permissions) {
        return new PermissionRequest(context, permissions);
    }

    public PermissionRequest setExplanation(String explanation) {
        mExplanation = explanation;
        return this;
    }

    public PermissionRequest setOnGranted(Runnable onGranted) {
        mOnGranted = onGranted;
        return this;
    }

    public PermissionRequest setOnDenied(Runnable onDenied) {
        mOnDenied = onDenied;
        return this;
    }

    public void execute() {
        final List<String> missing = new ArrayList<>();
        // Only permissions not yet held are asked for; for example, of CAMERA and RECORD_AUDIO
        // with CAMERA already held, only RECORD_AUDIO goes to the system.
        for (String p : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            run(mOnGranted);
            return;
        }
        if (!(mContext instanceof Activity)) {
            run(mOnDenied);
            return;
        }
        final Activity activity = (Activity) mContext;
        if (TextUtils.isEmpty(mExplanation)) {
            ask(activity, missing);
            return;
        }
        // The dialog cannot be dismissed by back or outside taps, so one of its two buttons always
        // decides.
        new AlertDialog.Builder(activity)
                .setMessage(mExplanation)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ask(activity, missing);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        run(mOnDenied);
                    }
                })
                .show();
    }

    private void ask(Activity activity, List<String> missing) {
        int code;
        synchronized (PENDING) {
            // Codes are masked to the low 16 bits, as a FragmentActivity requires of request
            // codes; after 0xffff the next code is 0.
            code = sNextCode++ & 0xffff;
            PENDING.put(code, this);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), code);
    }

    /** The system's answer to a request; returns false when the code is not one of ours. */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request;
        synchronized (PENDING) {
            // Removing the entry makes each code answer once; a repeated result for the same code
            // returns false.
            request = PENDING.remove(requestCode);
        }
        if (request == null) {
            return false;
        }
        // An empty result array, which the system gives when the request is interrupted, counts as
        // denied; otherwise every entry must be granted, so [GRANTED, DENIED] runs onDenied.
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        run(granted ? request.mOnGranted : request.mOnDenied);
        return true;
    }

    private static void run(Runnable r) {
        if (r != null) {
            r.run();
        }
    }
}
