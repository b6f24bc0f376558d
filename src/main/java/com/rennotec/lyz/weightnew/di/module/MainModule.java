/*
 * Tells Dagger to hand out MainModel wherever MainContract.Model is requested, with no
 * hand-written provider method.
 */
package com.rennotec.lyz.weightnew.di.module;

import com.rennotec.lyz.weightnew.mvp.contract.MainContract;
import com.rennotec.lyz.weightnew.mvp.model.MainModel;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class MainModule {

    @Binds
    abstract MainContract.Model bindMainModel(MainModel model);
}
