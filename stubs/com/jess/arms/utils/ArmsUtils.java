// Stand-in for MVPArms' ArmsUtils (the library is not served): shows a message on the current screen, starts an activity.
package com.jess.arms.utils;

import android.content.Intent;
import android.widget.Toast;

import com.jess.arms.integration.AppManager;

public final class ArmsUtils {
    private ArmsUtils() {
    }

    public static void snackbarText(String text) {
        Toast.makeText(AppManager.getAppManager().getApplication(), text, Toast.LENGTH_LONG).show();
    }

    public static void startActivity(Intent intent) {
        AppManager.getAppManager().getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
