// Stand-in for the gbpermisson runtime-permission library (not served): asks the platform from any
// Context. When every permission is granted onGranted gets them all at once; otherwise the missing
// ones are requested through the library's own screen (PermissionActivity), and after the user's
// answer onGranted gets them all, or onDenied those still refused.
package com.gz.gb.gbpermisson;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.gz.gb.gbpermisson.action.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {
    private static final SparseArray<PermissionRequest> PENDING = new SparseArray<>();
    private static int nextId;

    private final Context context;
    private String[] permissions = new String[0];
    private Action granted;
    private Action denied;

    private PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest onGranted(Action action) {
        granted = action;
        return this;
    }

    public PermissionRequest onDenied(Action action) {
        denied = action;
        return this;
    }

    /** Those of the permissions that the context's app does not hold. */
    static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public void start() {
        List<String> missing = missing(context, permissions);
        if (missing.isEmpty()) {
            answer(missing);
            return;
        }
        int id;
        synchronized (PENDING) {
            id = ++nextId;
            PENDING.put(id, this);
        }
        context.startActivity(new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_REQUEST_ID, id)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The request waiting for the answer of the screen it started, removed from the waiting ones. */
    static PermissionRequest take(int id) {
        synchronized (PENDING) {
            PermissionRequest request = PENDING.get(id);
            PENDING.remove(id);
            return request;
        }
    }

    /** The answer: denied holds the permissions still refused (none when all are granted). */
    void answer(List<String> denied) {
        if (denied.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (this.denied != null) {
            this.denied.onAction(denied);
        }
    }
}
