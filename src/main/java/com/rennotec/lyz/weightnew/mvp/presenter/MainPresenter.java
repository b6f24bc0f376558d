/*
 * Drives one weighing session on the main screen. It reads or requests the board ID, loads the
 * device's item list, sends the door command after a scan or phone lookup, turns weight events
 * into an upload map, and posts that map to the server. Serial-port results arrive in handleEvent
 * as EventBus events of type "1", "2" and "3". The flag field is shared by the scan, phone and
 * event paths: at 0 a new scan sends the door command, and at 1 it only shows a toast until a
 * weight event, startWeight or searchPhoneNumber sets it back to 0. endWeight uploads only after a
 * type "2" event has filled mWeightMap.
 */
package com.rennotec.lyz.weightnew.mvp.presenter;

import android.Manifest;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.chice.scangun.ScanGun;
import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.PermissionUtil;
import com.orhanobut.hawk.Hawk;
import com.rennotec.lyz.weightnew.app.AppLifecyclesImpl;
import com.rennotec.lyz.weightnew.app.utils.EventBusCarrier;
import com.rennotec.lyz.weightnew.mvp.contract.MainContract;
import com.rennotec.lyz.weightnew.mvp.model.entity.BaseData;
import com.rennotec.lyz.weightnew.mvp.model.entity.InfoBean;
import com.rennotec.lyz.weightnew.mvp.model.entity.InfoData;
import com.rennotec.lyz.weightnew.mvp.model.entity.ScoreWeight;
import com.rennotec.lyz.weightnew.mvp.model.entity.TongInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import static com.rennotec.lyz.weightnew.serialportpara.SerialPortPara.COMMAND;
import static com.rennotec.lyz.weightnew.serialportpara.SerialPortPara.FUNCTIONDOOR;
import static com.rennotec.lyz.weightnew.serialportpara.SerialPortPara.FUNCTIONID;
import static com.rennotec.lyz.weightnew.serialportpara.SerialPortPara.FUNCTIONWEIGHT;
import static com.rennotec.lyz.weightnew.serialportpara.SerialPortPara.LENGHT;

@ActivityScope
public class MainPresenter extends BasePresenter<MainContract.Model, MainContract.View> {
    @Inject
    RxErrorHandler mErrorHandler;
    @Inject
    AppManager mAppManager;
    @Inject
    Application mApplication;
    @Inject
    ImageLoader mImageLoader;

    //主板ID
    private String broadId;
    //用户ID
    private String userId;
    //扫码返回的字符串
    private String mScanResult;
    //称重上传的键值对
    private Map<String, String> mWeightMap;
    /**
     * Lets the permission worker thread run postBroadId on this handler's looper thread instead of
     * its own.
     */
    Handler mHandlers=new Handler();

    private ScanGun mScanGun = null;
    private int flag=0;
    /**
     * Runs the upload when endWeight sends message 1 whose obj is a copy of the weight map; other
     * message codes are ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (mRootView != null) {
                    mRootView.showLoading();
                }
                // Retries the save up to three times, two seconds apart. The upstream
                // subscribeOn(io) decides the request thread, and results come back on the main
                // thread.
                mModel.saveSweep((Map<String, String>) msg.obj).subscribeOn(Schedulers.io()).retryWhen(new RetryWithDelay(3, 2)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandleSubscriber<BaseData>(mErrorHandler) {
                    @Override
                    public void onNext(BaseData data) {
                        if (mRootView != null) {
                            mRootView.hideLoading();
                        }
                        // Errcode "0" means the save worked. Both branches clear the map, so a
                        // second endWeight without a new weight event reports failure.
                        if (data.errcode.equals("0")) {
                            Timber.e("flag1");
                            mRootView.toastInfo("本次称重已完成，谢谢");
                            mWeightMap=null;
                            mRootView.codeDataCloseInfo("FBA");
                        } else {
                            mWeightMap=null;
                            mRootView.codeDataCloseInfo("FBA");
                            // The view gets the server message joined with the code; errmsg "busy"
                            // with errcode "1" gives "busy:1".
                            mRootView.codeDataCloseInfo(data.errmsg + ":" + data.errcode);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The error handler reports the failure first. The map is kept on this
                        // path, so a later endWeight can send it again.
                        super.onError(t);
                        if (mRootView != null) {
                            mRootView.hideLoading();
                        }
                        Timber.e("flag2");
                        mRootView.codeDataCloseInfo("上传失败");
                    }
                });
            }
        }
    };

    @Inject
    public MainPresenter(MainContract.Model model, MainContract.View rootView) {
        super(model, rootView);
    }

    /**
     * getCodeData runs first, so the view already holds a scan gun before the permission result
     * arrives.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        getCodeData();
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                // A worker thread waits five seconds before reading the stored board ID, so the
                // sleep never blocks the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                            // Hawk returns "" when no ID is stored, so a first run asks the serial
                            // port.
                            broadId= Hawk.get("mainBoardId","");
                            // With no stored ID the answer comes back later as a type "3" event,
                            // which stores it and loads the device info.
                            if (TextUtils.isEmpty(broadId)){
                                //本地没有主板ID时通过串口获取
                                AppLifecyclesImpl.serialPortUtils.sendData(COMMAND, FUNCTIONID, LENGHT, 1);
                            }else {
                                // postBroadId touches the view, so it is posted to mHandlers
                                // rather than run on this worker thread.
                                mHandlers.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        postBroadId(broadId);
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            // An interrupted sleep skips both the stored-ID lookup and the serial
                            // request.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                // Without the permissions no board ID lookup starts.
                mRootView.showMessage("Request permissions failure");
                mRootView.hideLoading();
            }
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                mRootView.showMessage("Need to go to the settings");
                mRootView.hideLoading();
            }
        }, mRootView.getRxPermissions(), mErrorHandler, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);

    }

    /**
     * Runs on the main thread for every EventBusCarrier; types other than "1", "2" and "3" are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier event) {
        String type = event.getEventType();
        if (type.equals("2")) {
            // A weight event that comes before any board ID is known is dropped with a message and
            // leaves the weight map unchanged.
            if (TextUtils.isEmpty(broadId)){
                mRootView.toastInfo("无法获取主板ID");
                return;
            }
            Timber.e("flag");
            // The event object must be a List<TongInfo>, and each position must be a valid index
            // into getGarbageList.
            List<TongInfo> tongInfo= (List<TongInfo>) event.getObject();
            mRootView.setWeightInfo(tongInfo);
            double mTotalWeight = 0.00;
            List<ScoreWeight> mNewData=new ArrayList<>();
            List<InfoBean> mNewDatas = mRootView.getGarbageList();
            for (int i = 0; i < tongInfo.size(); i++) {
                ScoreWeight scoreWeight=new ScoreWeight();
                // Code and weight come from the view's item at that position, not from
                // TongInfo.weight. For example, positions 0 and 2 with item weights 1.5 and 0.0
                // give a total of 1.5.
                scoreWeight.code=mNewDatas.get(tongInfo.get(i).position).getCode();
                scoreWeight.weight=mNewDatas.get(tongInfo.get(i).position).getWeight();
                mTotalWeight += scoreWeight.weight;
                scoreWeight.userId=userId;
                scoreWeight.mainBoardId=broadId;
                mNewData.add(scoreWeight);
            }
            // Any weight event ends the session, even when its total is zero.
            flag=0;
            Log.i(TAG, "--- mTotalWeight ---" + mTotalWeight);
            // A zero total, which includes an empty list, sends the door command again and leaves
            // any earlier map in place.
            if (mTotalWeight <= 0.00) {
                mRootView.toastInfo("请放入物品进行称重");
                AppLifecyclesImpl.serialPortUtils.sendData(COMMAND, FUNCTIONDOOR, LENGHT, 2);
                return;
            }
            mRootView.toastInfo("称重成功，请检阅无误后上传信息");
            AppLifecyclesImpl.serialPortUtils.sendData(COMMAND, FUNCTIONWEIGHT, LENGHT, 3);
            // A new map replaces any earlier one. Its single entry holds the JSON array of
            // ScoreWeight objects that saveSweep posts.
            mWeightMap = new HashMap<>();
            Gson gson=new Gson();
            String saveSweepDTOS = gson.toJson(mNewData);
            mWeightMap.put("saveSweepDTOS", saveSweepDTOS);
            if (mRootView!=null){
                mRootView.setEndWeight();
            }
        } else if (type.equals("1")) {
            // Only the first type "1" event of a session resets the view and picks the user; later
            // ones just keep flag at 1.
            if (flag==0) {
                mRootView.toastInfo("请放入物品并点击开始称重");
                mRootView.clearWeightInfo();
                Timber.e(mScanResult);
                //手机号为空时用扫码结果作为用户ID
                userId=TextUtils.isEmpty(mRootView.getPhoneNumber()) ? mScanResult : mRootView.getPhoneNumber();
                // userId is fixed at the step above, so a phone number entered after this event
                // does not change the upload.
                mRootView.codeData(mScanGun);
                mRootView.codeDataInfo(mScanResult);
            }
            flag=1;
        } else if (type.equals("3")) {
            // A type "3" event carries the board ID. An empty value is ignored; a non-empty one is
            // saved to Hawk so later starts skip the serial request, and then the device info is
            // loaded.
            if (!TextUtils.isEmpty(event.getObject().toString())) {
                broadId = event.getObject().toString();
                Hawk.put("mainBoardId", broadId);
                postBroadId(broadId);
            }
        }
    }

    /**
     * Returns the live map. It is null before the first weight event and after any server reply to
     * an upload.
     */
    public Map<String, String> getWeightMap() {
        return mWeightMap;
    }

    /**
     * Sends a copy, so clearing mWeightMap when the reply arrives cannot change the message being
     * uploaded.
     */
    public void endWeight(){
        if (mWeightMap!=null&&!mWeightMap.isEmpty()) {
            Message message = new Message();
            message.obj = new HashMap<>(mWeightMap);
            message.what = 1;
            mHandler.sendMessage(message);
        }else{
            mRootView.toastInfo("称重失败，请重新进行称重");
            AppLifecyclesImpl.serialPortUtils.sendData(COMMAND, FUNCTIONDOOR, LENGHT, 2);
        }
    }

    private void postBroadId(final String broadId) {
        if (mRootView != null) {
            mRootView.showLoading();
        }
        // Retries the lookup up to three times with no delay between tries.
        mModel.getDeviceInfo(broadId).subscribeOn(Schedulers.io()).retryWhen(new RetryWithDelay(3, 0)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandleSubscriber<InfoData>(mErrorHandler) {
            @Override
            public void onNext(InfoData infoData) {
                if (mRootView != null) {
                    mRootView.hideLoading();
                }
                // Only errcode "0" fills the view. Any other code just hides the loading state and
                // leaves the item list unset.
                if (infoData.errcode.equals("0")) {
                    mRootView.setBroadId(broadId);
                    mRootView.setSpinnerData(infoData.getData());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (mRootView != null) {
                    mRootView.hideLoading();
                    // If the lookup still fails after the retries, the view is closed through
                    // killMyself.
                    mRootView.killMyself();
                }
            }
        });
    }

    public void searchPhoneNumber(String phoneNumber) {
        // flag is reset first, so the flag 1 branch below runs only if a type "1" event arrives
        // while the request is in flight.
        flag=0;
        if (mRootView != null) {
            mRootView.showLoading();
        }
        mModel.searchPhoneNumber(phoneNumber).subscribeOn(Schedulers.io()).retryWhen(new RetryWithDelay(3, 0)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandleSubscriber<BaseData>(mErrorHandler) {
            @Override
            public void onNext(BaseData baseData) {
                if (mRootView != null) {
                    mRootView.hideLoading();
                }
                // This call treats errcode "200" as found, unlike the "0" checked by the other two
                // calls.
                if (baseData.errcode.equals("200")) {
                    mRootView.setPhoneNumber(phoneNumber);
                    if (flag==0) {
                        AppLifecyclesImpl.serialPortUtils.sendData(COMMAND, FUNCTIONDOOR, LENGHT, 2);
                    }else if (flag==1){
                        mRootView.toastInfo("当前未称重完");
                    }
                } else {
                    mRootView.toastInfo("手机号码不存在");
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (mRootView != null) {
                    mRootView.hideLoading();
                }
            }
        });
    }

    /**
     * Acts like a scan: the code becomes the scan result that serves as userId when no phone
     * number is set, and flag is reset before the door command is sent.
     */
    public void startWeight(String code){
        mScanResult=code;
        flag=0;
        if (flag==0){
            AppLifecyclesImpl.serialPortUtils.sendData(COMMAND, FUNCTIONDOOR, LENGHT, 2);
        }else if (flag==1){
            mRootView.toastInfo("当前未称重完");
        }
    }

    public void getCodeData() {
        ScanGun.setMaxKeysInterval(100);
        mScanGun = new ScanGun(new ScanGun.ScanGunCallBack() {
            @Override
            public void onScanFinish(String result) {
                // The result becomes userId only at the next type "1" event, and only when no
                // phone number is set.
                mScanResult = result;
                Log.i(TAG, "--- mScanResult ---" + mScanResult);
                // While flag is 1, a new scan only shows a toast, so a session in progress gets no
                // second door command.
                if (flag==0){
                    AppLifecyclesImpl.serialPortUtils.sendData(COMMAND, FUNCTIONDOOR, LENGHT, 2);
                }else if (flag==1){
                    mRootView.toastInfo("当前未称重完");
                }
            }
        });
        mRootView.codeData(mScanGun);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}
