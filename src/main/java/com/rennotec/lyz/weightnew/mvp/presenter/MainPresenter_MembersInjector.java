/*
 * Assigns the four dependencies of a MainPresenter that do not go through its constructor, writing
 * straight into its fields. injectMembers reads one value from each held provider and passes it to
 * the matching static setter. MainPresenter_Factory.get() calls the same setters directly. Both
 * paths therefore set the fields in the same order: error handler, Application, image loader, app
 * manager.
 */
package com.rennotec.lyz.weightnew.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
    private final Provider<RxErrorHandler> mErrorHandlerProvider;

    private final Provider<Application> mApplicationProvider;

    private final Provider<ImageLoader> mImageLoaderProvider;

    private final Provider<AppManager> mAppManagerProvider;

    public MainPresenter_MembersInjector(Provider<RxErrorHandler> mErrorHandlerProvider,
                                         Provider<Application> mApplicationProvider,
                                         Provider<ImageLoader> mImageLoaderProvider,
                                         Provider<AppManager> mAppManagerProvider) {
        this.mErrorHandlerProvider = mErrorHandlerProvider;
        this.mApplicationProvider = mApplicationProvider;
        this.mImageLoaderProvider = mImageLoaderProvider;
        this.mAppManagerProvider = mAppManagerProvider;
    }

    /**
     * Only stores the providers; nothing is read from them until injectMembers runs.
     */
    public static MembersInjector<MainPresenter> create(
            Provider<RxErrorHandler> mErrorHandlerProvider,
            Provider<Application> mApplicationProvider,
            Provider<ImageLoader> mImageLoaderProvider,
            Provider<AppManager> mAppManagerProvider) {
        return new MainPresenter_MembersInjector(mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider);

    }

    /**
     * Overwrites whatever the four fields held before, so calling it twice on one presenter
     * replaces each value with a new result from its provider.
     */
    @Override
    public void injectMembers(MainPresenter instance) {
        MainPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
        MainPresenter_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
        MainPresenter_MembersInjector.injectMImageLoader(instance, mImageLoaderProvider.get());
        MainPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    }

    /**
     * Each static setter assigns the field directly, which needs the field to be visible from this
     * package; a null argument is stored as is.
     */
    public static void injectMErrorHandler(MainPresenter instance, RxErrorHandler mErrorHandler) {
        instance.mErrorHandler = mErrorHandler;
    }

    public static void injectMApplication(MainPresenter instance, Application mApplication) {
        instance.mApplication = mApplication;
    }

    public static void injectMImageLoader(MainPresenter instance, ImageLoader mImageLoader) {
        instance.mImageLoader = mImageLoader;
    }

    public static void injectMAppManager(MainPresenter instance, AppManager mAppManager) {
        instance.mAppManager = mAppManager;
    }

}
