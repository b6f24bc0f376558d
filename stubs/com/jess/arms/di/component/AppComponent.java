// Stand-in for MVPArms' AppComponent (the library is not served): what DaggerMainComponent takes from the application.
package com.jess.arms.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * MVPArms' real component also exposes OkHttpClient and more.
 */
public interface AppComponent {
    Application application();

    IRepositoryManager repositoryManager();

    Gson gson();

    RxErrorHandler rxErrorHandler();

    AppManager appManager();

    ImageLoader imageLoader();
}
