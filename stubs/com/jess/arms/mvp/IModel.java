// Stand-in for MVPArms' IModel (the library is not served).
package com.jess.arms.mvp;

public interface IModel {
    void onDestroy();
}
