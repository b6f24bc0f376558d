// Stand-in for the members injector that Dagger generates for MVPArms' BaseActivity (the library is not served).
package com.jess.arms.base;

import com.jess.arms.mvp.IPresenter;

public final class BaseActivity_MembersInjector {
    private BaseActivity_MembersInjector() {
    }

    public static <P extends IPresenter> void injectMPresenter(BaseActivity<P> instance, P mPresenter) {
        instance.mPresenter = mPresenter;
    }
}
