/*
 * Creates MainPresenter objects for the Dagger graph in two stages. get() calls the two-argument
 * constructor with the model and view pulled from their providers. It then sets the error handler,
 * Application, image loader and app manager fields through the static setters of
 * MainPresenter_MembersInjector. Each get() call pulls fresh values from all six providers and
 * returns a new presenter, so any scoping lives in the providers passed to create() or to the
 * constructor.
 */
package com.rennotec.lyz.weightnew.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.rennotec.lyz.weightnew.mvp.contract.MainContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class MainPresenter_Factory implements Factory<MainPresenter> {

    private final Provider<MainContract.Model> modelProvider;

    private final Provider<MainContract.View> rootViewProvider;

    private final Provider<RxErrorHandler> mErrorHandlerProvider;

    private final Provider<Application> mApplicationProvider;

    private final Provider<ImageLoader> mImageLoaderProvider;

    private final Provider<AppManager> mAppManagerProvider;

    public MainPresenter_Factory(Provider<MainContract.Model> modelProvider,
                                 Provider<MainContract.View> rootViewProvider,
                                 Provider<RxErrorHandler> mErrorHandlerProvider,
                                 Provider<Application> mApplicationProvider,
                                 Provider<ImageLoader> mImageLoaderProvider,
                                 Provider<AppManager> mAppManagerProvider) {
        this.modelProvider = modelProvider;
        this.rootViewProvider = rootViewProvider;
        this.mErrorHandlerProvider = mErrorHandlerProvider;
        this.mApplicationProvider = mApplicationProvider;
        this.mImageLoaderProvider = mImageLoaderProvider;
        this.mAppManagerProvider = mAppManagerProvider;
    }

    /**
     * The constructor runs first and the field setters after, so the four injected fields are
     * still unset inside the MainPresenter constructor and can only be used once get() returns.
     */
    @Override
    public MainPresenter get() {
        MainPresenter instance = new MainPresenter(modelProvider.get(), rootViewProvider.get());
        MainPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
        MainPresenter_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
        MainPresenter_MembersInjector.injectMImageLoader(instance, mImageLoaderProvider.get());
        MainPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
        return instance;
    }

    /**
     * Only wraps the six providers; nothing is resolved until get() is called.
     */
    public static MainPresenter_Factory create(Provider<MainContract.Model> modelProvider,
                                               Provider<MainContract.View> rootViewProvider,
                                               Provider<RxErrorHandler> mErrorHandlerProvider,
                                               Provider<Application> mApplicationProvider,
                                               Provider<ImageLoader> mImageLoaderProvider,
                                               Provider<AppManager> mAppManagerProvider) {
        return new MainPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider);
    }

    /**
     * Builds a presenter from ready values without touching any provider, so the four fields that
     * get() sets stay unassigned on the returned object.
     */
    public static MainPresenter newInstance(MainContract.Model model, MainContract.View rootView) {
        return new MainPresenter(model, rootView);
    }
}
