/*
 * Wires the main screen: the Builder takes an AppComponent and the MainContract.View, initialize
 * sets up the providers once, and inject gives a MainActivity its MainPresenter. Framework objects
 * come from the AppComponent through small adapter providers, while DoubleCheck caches MainModel
 * and MainPresenter per component. Calls must go builder(), then appComponent(...) and view(...)
 * in either order, then build(), then inject.
 */
package com.rennotec.lyz.weightnew.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.rennotec.lyz.weightnew.mvp.contract.MainContract;
import com.rennotec.lyz.weightnew.mvp.model.MainModel;
import com.rennotec.lyz.weightnew.mvp.model.MainModel_Factory;
import com.rennotec.lyz.weightnew.mvp.presenter.MainPresenter;
import com.rennotec.lyz.weightnew.mvp.presenter.MainPresenter_Factory;
import com.rennotec.lyz.weightnew.mvp.ui.activity.MainActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerMainComponent implements MainComponent {
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private com_jess_arms_di_component_AppComponent_gson gsonProvider;

  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  /**
   * After DoubleCheck wrapping, the first get() builds the MainModel and every later call returns
   * that same instance.
   */
  private Provider<MainModel> mainModelProvider;

  private Provider<MainContract.Model> bindMainModelProvider;

  private Provider<MainContract.View> viewProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_imageLoader imageLoaderProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  private Provider<MainPresenter> mainPresenterProvider;

  /**
   * Reached only through Builder.build, which has already checked both inputs.
   */
  private DaggerMainComponent(Builder builder) {
    initialize(builder);
  }

  public static MainComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Assigns the providers in dependency order: each factory call takes providers set earlier in
   * this method, so moving a line below its user would pass that factory null. initialize itself
   * calls no get(), so no object is built here.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.repositoryManagerProvider =
        new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.gsonProvider = new com_jess_arms_di_component_AppComponent_gson(builder.appComponent);
    this.applicationProvider =
        new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    this.mainModelProvider =
        DoubleCheck.provider(
            MainModel_Factory.create(repositoryManagerProvider, gsonProvider, applicationProvider));
    // The same scoped provider retyped to the contract interface through a raw cast, which is why
    // initialize suppresses unchecked warnings; the model and the contract therefore share one
    // instance.
    this.bindMainModelProvider = (Provider) mainModelProvider;
    // Wraps the view the Builder checked; get() returns that same object.
    this.viewProvider = InstanceFactory.create(builder.view);
    this.rxErrorHandlerProvider =
        new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.imageLoaderProvider =
        new com_jess_arms_di_component_AppComponent_imageLoader(builder.appComponent);
    this.appManagerProvider =
        new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    // Scoped like the model, so repeated inject calls on this component share one MainPresenter
    // tied to the single view given at build time.
    this.mainPresenterProvider =
        DoubleCheck.provider(
            MainPresenter_Factory.create(
                bindMainModelProvider,
                viewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  /**
   * Sets BaseActivity's mPresenter through the framework's members injector; the first call
   * creates the presenter and later calls reuse it.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mainPresenterProvider.get());
    return instance;
  }

  /**
   * The setters reject null at once and build rejects a missing input, so a component never holds
   * null for either; for example, build() after only view(...) throws IllegalStateException naming
   * AppComponent.
   */
  private static final class Builder implements MainComponent.Builder {
    private AppComponent appComponent;

    private MainContract.View view;

    @Override
    public MainComponent build() {
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (view == null) {
        throw new IllegalStateException(MainContract.View.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainComponent(this);
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public Builder view(MainContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  /**
   * Forwards to one AppComponent accessor on each get() and turns a null answer into a
   * NullPointerException with the message below, so a misconfigured AppComponent fails at first
   * use rather than at build time; the five adapters that follow work the same way.
   */
  private static class com_jess_arms_di_component_AppComponent_repositoryManager
      implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      return Preconditions.checkNotNull(
          appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_jess_arms_di_component_AppComponent_gson implements Provider<Gson> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_gson(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Gson get() {
      return Preconditions.checkNotNull(
          appComponent.gson(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_jess_arms_di_component_AppComponent_application
      implements Provider<Application> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_application(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Application get() {
      return Preconditions.checkNotNull(
          appComponent.application(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_jess_arms_di_component_AppComponent_rxErrorHandler
      implements Provider<RxErrorHandler> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_rxErrorHandler(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RxErrorHandler get() {
      return Preconditions.checkNotNull(
          appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_jess_arms_di_component_AppComponent_imageLoader
      implements Provider<ImageLoader> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_imageLoader(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ImageLoader get() {
      return Preconditions.checkNotNull(
          appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_jess_arms_di_component_AppComponent_appManager
      implements Provider<AppManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_appManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AppManager get() {
      return Preconditions.checkNotNull(
          appComponent.appManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
