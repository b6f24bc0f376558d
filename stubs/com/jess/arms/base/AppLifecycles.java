// Stand-in for MVPArms' AppLifecycles (the library is not served): the Application's lifecycle, handed on by BaseApplication.
package com.jess.arms.base;

import android.app.Application;
import android.content.Context;

public interface AppLifecycles {
    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate(Application application);
}
