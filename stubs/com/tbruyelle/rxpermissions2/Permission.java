// Stand-in for com.tbruyelle.rxpermissions2 (RxPermissions for RxJava 2), which no registry here
// serves: the members the app calls, written from its callers.
package com.tbruyelle.rxpermissions2;

/**
 * The answer for one permission: granted, or denied with or without rationale to show (a denial
 * without rationale is a permanent one).
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
