// Stand-in for MVPArms' AppManager (the library is not served): holds the Application for ArmsUtils.
package com.jess.arms.integration;

import android.app.Application;

public final class AppManager {
    private static AppManager sAppManager;
    private final Application mApplication;

    public AppManager(Application application) {
        mApplication = application;
        sAppManager = this;
    }

    public static AppManager getAppManager() {
        return sAppManager;
    }

    public Application getApplication() {
        return mApplication;
    }
}
