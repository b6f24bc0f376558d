// Stand-in for the ScanGun library (not served): a scanner gun types its code as a fast burst of key presses
// ended by Enter; the characters of presses within the interval are collected and handed on at Enter.
package com.chice.scangun;

import android.view.KeyEvent;

public class ScanGun {
    private static int sMaxKeysInterval = 50;
    private final ScanGunCallBack mCallBack;
    private final StringBuilder mResult = new StringBuilder();
    private long mLastKeyTime;

    public ScanGun(ScanGunCallBack callBack) {
        this.mCallBack = callBack;
    }

    public static void setMaxKeysInterval(int interval) {
        sMaxKeysInterval = interval;
    }

    public boolean isMaybeScanning(int keyCode, KeyEvent event) {
        if (event.getEventTime() - mLastKeyTime > sMaxKeysInterval) {
            mResult.setLength(0);
        }
        mLastKeyTime = event.getEventTime();
        if (keyCode == KeyEvent.KEYCODE_ENTER && mResult.length() > 0) {
            String result = mResult.toString();
            mResult.setLength(0);
            mCallBack.onScanFinish(result);
            return true;
        }
        int c = event.getUnicodeChar();
        if (c == 0 || keyCode == KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        mResult.append((char) c);
        return true;
    }

    public interface ScanGunCallBack {
        void onScanFinish(String scanResult);
    }
}
