// Stand-in for RxPermissions (the library is not served): tells whether permissions are granted and asks the
// system for the others through a headless fragment that reports the answer.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean shouldShowRequestPermissionRationale(List<String> permissions) {
        for (String permission : permissions) {
            // Returns true as soon as one ungranted permission shows a rationale, and answers
            // directly; the library's version emits an Observable that is true only when every
            // ungranted permission does.
            if (!isGranted(permission) && mActivity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public Observable<Boolean> request(String... permissions) {
        RequestFragment fragment = new RequestFragment();
        mActivity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName()).commit();
        mActivity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(permissions, REQUEST_CODE);
        return fragment.mResult;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Boolean> mResult = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            mResult.onNext(granted);
            mResult.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
