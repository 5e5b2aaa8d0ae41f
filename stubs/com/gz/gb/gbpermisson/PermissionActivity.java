// Stand-in for the gbpermisson runtime-permission library (not served): its transparent screen.
// It asks the platform for the permissions its request names and hands the user's answer back.
package com.gz.gb.gbpermisson;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class PermissionActivity extends Activity {
    static final String EXTRA_REQUEST_ID = "gbpermission_request_id";
    static final String EXTRA_PERMISSIONS = "gbpermission_permissions";
    private static final int REQUEST_CODE = 0x6b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    /** Those of the asked permissions still not granted count as denied (all of them when the ask was cut short). */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = PermissionRequest.missing(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS));
        PermissionRequest request = PermissionRequest.take(getIntent().getIntExtra(EXTRA_REQUEST_ID, -1));
        if (request != null) {
            request.answer(denied);
        }
        finish();
    }
}
