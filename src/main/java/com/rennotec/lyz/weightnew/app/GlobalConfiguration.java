/*
 * Supplies the framework's base URL, falling back to Api.BASE_URL when the property is unset, and
 * adds AppLifecyclesImpl to the list of application lifecycle hooks.
 */
package com.rennotec.lyz.weightnew.app;

import android.content.Context;

import com.jess.arms.base.AppLifecycles;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.integration.ConfigModule;
import com.rennotec.lyz.weightnew.mvp.model.api.Api;

import java.util.List;

/**
 * App 的全局配置信息，在 AndroidManifest 中声明
 * 系统属性 weightnew.base_url 可把服务器地址指向别处（如本机的服务器替身）
 */
public final class GlobalConfiguration implements ConfigModule {
    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {
        builder.baseurl(System.getProperty("weightnew.base_url", Api.BASE_URL));
    }

    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        lifecycles.add(new AppLifecyclesImpl());
    }
}
