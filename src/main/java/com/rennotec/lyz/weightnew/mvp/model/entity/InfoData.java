/*
 * BaseData plus a data list of InfoBean, read through getData.
 */
package com.rennotec.lyz.weightnew.mvp.model.entity;

import java.util.List;

public class InfoData extends BaseData {
    private List<InfoBean> data;

    public List<InfoBean> getData() {
        return data;
    }
}
