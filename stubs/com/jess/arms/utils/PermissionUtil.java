// Stand-in for MVPArms' PermissionUtil (the library is not served): success when every permission is granted,
// else asks for the missing ones through RxPermissions and reports the answer.
package com.jess.arms.utils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Reports success at once if every permission is already granted; otherwise it requests only the
 * missing ones. If that request is refused, it reports plain failure when a rationale should be
 * shown for them, and failure with ask-never-again otherwise.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public interface RequestPermission {
        void onRequestPermissionSuccess();

        void onRequestPermissionFailure(List<String> permissions);

        void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
    }

    public static void requestPermission(final RequestPermission requestPermission, final RxPermissions rxPermissions,
                                         RxErrorHandler errorHandler, String... permissions) {
        final List<String> needRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) {
                needRequest.add(permission);
            }
        }
        if (needRequest.isEmpty()) {
            requestPermission.onRequestPermissionSuccess();
            return;
        }
        rxPermissions.request(needRequest.toArray(new String[0])).subscribe(new ErrorHandleSubscriber<Boolean>(errorHandler) {
            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    requestPermission.onRequestPermissionSuccess();
                } else if (rxPermissions.shouldShowRequestPermissionRationale(needRequest)) {
                    requestPermission.onRequestPermissionFailure(needRequest);
                } else {
                    requestPermission.onRequestPermissionFailureWithAskNeverAgain(needRequest);
                }
            }
        });
    }
}
