// Stand-in for MVPArms' IView (the library is not served).
package com.jess.arms.mvp;

import android.content.Intent;

public interface IView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void launchActivity(Intent intent);

    void killMyself();
}
