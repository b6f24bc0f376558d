// Stand-in for MVPArms' ConfigModule (the library is not served): what the app's GlobalConfiguration implements.
package com.jess.arms.integration;

import android.content.Context;

import com.jess.arms.base.AppLifecycles;
import com.jess.arms.di.module.GlobalConfigModule;

import java.util.List;

public interface ConfigModule {
    void applyOptions(Context context, GlobalConfigModule.Builder builder);

    void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles);
}
