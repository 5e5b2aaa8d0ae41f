/*
 * Checks and requests the camera runtime permission. hasCameraPermission answers at once through
 * ContextCompat. The request path hands permissions to GbPermission with grant and deny actions
 * that do nothing, so a caller learns the outcome only by calling hasCameraPermission again later.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.daltedex.business.bbase;
import com.gz.gb.gbpermisson.GbPermission;
import com.gz.gb.gbpermisson.action.Action;

import java.util.List;

public class CameraPermissionHelper {

    /**
     * Check to see we have the necessary permissions for this app.
     */
    public static boolean hasCameraPermission(Context context) {
        // A null context gives false instead of a permission check.
        if (context != null)
            return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
        return false;
    }

    public static void requestCameraPermission() {
        // Wraps the single camera permission in an array for the general request path.
        requestPermissions(new String[]{Manifest.permission.CAMERA});
    }

    public static void requestPermissions(String[] permissions) {
        GbPermission.with(bbase.app())
                .permission(permissions)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {

            }
        })
                .start();
    }

}
