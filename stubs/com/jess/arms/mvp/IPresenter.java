// Stand-in for MVPArms' IPresenter (the library is not served).
package com.jess.arms.mvp;

public interface IPresenter {
    void onStart();

    void onDestroy();
}
