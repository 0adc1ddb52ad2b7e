/*
 * A single no-argument callback, run by PermissionManager once storage permission is held.
 */
package com.ralberel.packages.interfaces;

public interface InterfaceCallback {

    void onCallback();
}
