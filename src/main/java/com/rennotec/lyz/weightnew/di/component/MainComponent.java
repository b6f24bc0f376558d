/*
 * Dagger component scoped to one activity that draws shared bindings from AppComponent and local
 * ones from MainModule. Its builder takes the MainContract.View instance directly, so anything
 * built for MainActivity can receive that view.
 */
package com.rennotec.lyz.weightnew.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.rennotec.lyz.weightnew.di.module.MainModule;
import com.rennotec.lyz.weightnew.mvp.contract.MainContract;
import com.rennotec.lyz.weightnew.mvp.ui.activity.MainActivity;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(modules = MainModule.class, dependencies = AppComponent.class)
public interface MainComponent {
    void inject(MainActivity activity);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder view(MainContract.View view);

        Builder appComponent(AppComponent appComponent);

        MainComponent build();
    }
}
