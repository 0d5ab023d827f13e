// Stand-in for com.tbruyelle.rxpermissions2 (RxPermissions for RxJava 2), which no registry here
// serves: the members the app calls, written from its callers.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

/**
 * Asks Android for permissions. Permissions already granted answer at once, on the caller's
 * thread; otherwise a headless fragment asks the user and the answer comes when the user replies.
 */
public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits one Boolean: true when every permission is granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    /**
     * Emits one Permission per requested permission, in the order asked.
     */
    public Observable<Permission> requestEach(String... permissions) {
        boolean allGranted = true;
        for (String p : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            return Observable.fromArray(permissions).map(p -> new Permission(p, true, false));
        }
        RxPermissionsFragment fragment = new RxPermissionsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        return fragment.request(permissions);
    }
}
