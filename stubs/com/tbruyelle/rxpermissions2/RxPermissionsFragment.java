// Stand-in for com.tbruyelle.rxpermissions2 (RxPermissions for RxJava 2), which no registry here
// serves: the headless fragment that asks Android and hands the answer back.
package com.tbruyelle.rxpermissions2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Asks once, emits the answers, then removes itself.
 */
public class RxPermissionsFragment extends Fragment {

    private final ReplaySubject<Permission> subject = ReplaySubject.create();
    private String[] asked;
    private final ActivityResultLauncher<String[]> launcher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

    Observable<Permission> request(String[] permissions) {
        asked = permissions;
        launcher.launch(permissions);
        return subject;
    }

    /**
     * An interrupted request answers with an empty map: every permission counts as denied.
     */
    private void onResult(Map<String, Boolean> result) {
        // After the activity is re-created the fragment comes back without a waiting caller.
        if (asked == null) return;
        for (String name : asked) {
            boolean granted = Boolean.TRUE.equals(result.get(name));
            subject.onNext(new Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)));
        }
        subject.onComplete();
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
