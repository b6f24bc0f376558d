// Stand-in for MVPArms' ImageLoader (the library is not served): injected into MainPresenter, no member is called.
package com.jess.arms.http.imageloader;

public final class ImageLoader {
}
