/*
 * Defines both sides of the main screen. View is what the presenter calls to show the board ID,
 * item list, phone number, weights and messages, and to read the phone number and item list back.
 * Model offers three server calls that each return an Observable.
 */
package com.rennotec.lyz.weightnew.mvp.contract;

import com.chice.scangun.ScanGun;
import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.rennotec.lyz.weightnew.mvp.model.entity.BaseData;
import com.rennotec.lyz.weightnew.mvp.model.entity.InfoBean;
import com.rennotec.lyz.weightnew.mvp.model.entity.InfoData;
import com.rennotec.lyz.weightnew.mvp.model.entity.TongInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface MainContract {
    /**
     * getGarbageList must keep the same order that weight events index, since the presenter looks
     * items up by TongInfo.position.
     */
    interface View extends IView{
        void setBroadId(String broadId);
        void setSpinnerData(List<InfoBean> spinnerData);
        void codeData(ScanGun scanGun);
        void setPhoneNumber(String phoneNumber);
        String getPhoneNumber();
        List<InfoBean> getGarbageList();
        void clearWeightInfo();
        void setWeightInfo(List<TongInfo> tongInfo);
        RxPermissions getRxPermissions();
        void codeDataInfo(String info);
        void codeDataCloseInfo(String info);
        void toastInfo(String info);
        void setEndWeight();
    }
    /**
     * Each method yields one server response; the caller picks threads and retries.
     */
    interface Model extends IModel{
        Observable<InfoData> getDeviceInfo(String mainBoardId);

        Observable<BaseData> saveSweep(Map<String, String> weightInfo);

        Observable<BaseData> searchPhoneNumber(String phoneNumber);
    }
}
