/*
 * Holds the server base URL and the relative paths MainService posts to.
 */
package com.rennotec.lyz.weightnew.mvp.model.api;

public interface Api {
    String BASE_URL = "https://api.weigh.example/proto/";
    String GETDEVICEINFO="pointsReferred/getDeviceInfo";
    String SAVESWEEP="pointsReferred/saveSweep";
    String SEARCHPHONENUMBER="pointsReferred/getUserInfo";
}
