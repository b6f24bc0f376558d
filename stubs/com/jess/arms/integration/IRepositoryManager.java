// Stand-in for MVPArms' IRepositoryManager (the library is not served).
package com.jess.arms.integration;

public interface IRepositoryManager {
    <T> T obtainRetrofitService(Class<T> service);
}
