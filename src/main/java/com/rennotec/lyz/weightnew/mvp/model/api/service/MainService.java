/*
 * Declares three form-encoded POST calls, each sending every map entry as a form field to one Api
 * path. searchPhoneNumber reads back only an error code and message.
 */
package com.rennotec.lyz.weightnew.mvp.model.api.service;

import com.rennotec.lyz.weightnew.mvp.model.entity.BaseData;
import com.rennotec.lyz.weightnew.mvp.model.entity.InfoData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.rennotec.lyz.weightnew.mvp.model.api.Api.GETDEVICEINFO;
import static com.rennotec.lyz.weightnew.mvp.model.api.Api.SAVESWEEP;
import static com.rennotec.lyz.weightnew.mvp.model.api.Api.SEARCHPHONENUMBER;

public interface MainService {
    @FormUrlEncoded
    @POST(GETDEVICEINFO)
    Observable<InfoData> getDeviceInfo(@FieldMap Map<String, String> skuInfo);
    @FormUrlEncoded
    @POST(SAVESWEEP)
    Observable<BaseData> saveSweep(@FieldMap Map<String, String> skuInfo);
    @FormUrlEncoded
    @POST(SEARCHPHONENUMBER)
    Observable<BaseData> searchPhoneNumber(@FieldMap Map<String, String> skuInfo);

}
