// Stand-in for RxErrorHandler (the library is not served): logs the errors handed to it.
package me.jessyan.rxerrorhandler.core;

import android.util.Log;

public class RxErrorHandler {
    private static final String TAG = "RxErrorHandler";

    public void handleError(Throwable throwable) {
        Log.w(TAG, "error: " + throwable, throwable);
    }
}
