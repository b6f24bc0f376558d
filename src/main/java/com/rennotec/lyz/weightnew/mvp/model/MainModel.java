/*
 * Turns the contract's three server calls into Retrofit requests on MainService, fetching the
 * service from the repository manager on every call. getDeviceInfo and searchPhoneNumber wrap
 * their single argument into a one-entry form map, while saveSweep passes the caller's map through
 * unchanged. The injected Gson and Application are not used by these calls, and onDestroy drops
 * them.
 */
package com.rennotec.lyz.weightnew.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.rennotec.lyz.weightnew.mvp.contract.MainContract;
import com.rennotec.lyz.weightnew.mvp.model.api.service.MainService;
import com.rennotec.lyz.weightnew.mvp.model.entity.BaseData;
import com.rennotec.lyz.weightnew.mvp.model.entity.InfoData;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class MainModel extends BaseModel implements MainContract.Model{
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;
    @Inject
    public MainModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<InfoData> getDeviceInfo(String mainBoardId) {
        Map<String, String> map=new HashMap<>();
        map.put("mainBoardId",mainBoardId);
        return mRepositoryManager.obtainRetrofitService(MainService.class).getDeviceInfo(map);
    }

    @Override
    public Observable<BaseData> saveSweep(Map<String, String> weightInfo) {
        return mRepositoryManager.obtainRetrofitService(MainService.class).saveSweep(weightInfo);
    }

    @Override
    public Observable<BaseData> searchPhoneNumber(String phoneNumber) {
        Map<String, String> map=new HashMap<>();
        map.put("phoneNumber",phoneNumber);
        return mRepositoryManager.obtainRetrofitService(MainService.class).searchPhoneNumber(map);
    }
}
