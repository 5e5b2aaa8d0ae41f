// Stand-in for the gbpermisson runtime-permission library (not served): entry point of the
// request builder.
package com.gz.gb.gbpermisson;

import android.content.Context;

public class GbPermission {
    public static PermissionRequest with(Context context) {
        return PermissionRequest.with(context);
    }
}
