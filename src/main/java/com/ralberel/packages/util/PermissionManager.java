/*
 * Keeps at most one pending callback together with its request code. onAskPermission runs the
 * callback at once when storage write is granted; otherwise it stores the callback and asks. The
 * host activity forwards the result to onRequestPermissionsResult, which runs the callback only if
 * permission was granted.
 */
package com.ralberel.packages.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ralberel.packages.interfaces.InterfaceCallback;

/**
 * Runs a callback once storage write permission is held: at once, or after the host activity
 * hands on a granting permission result.
 */
public class PermissionManager {

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static InterfaceCallback pendingCallback;
    private static int pendingRequestCode;

    public static void onAskPermission(Activity activity, int requestCode, InterfaceCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            callback.onCallback();
            return;
        }
        // A second request before the result arrives replaces the first callback.
        pendingCallback = callback;
        pendingRequestCode = requestCode;
        ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        InterfaceCallback callback = pendingCallback;
        if (callback == null || requestCode != pendingRequestCode) {
            return;
        }
        // Cleared before running so a repeated result cannot run it twice; a denial or an empty
        // result drops it.
        pendingCallback = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onCallback();
        }
    }
}
