/*
 * Common server reply: an error code and message, both strings.
 */
package com.rennotec.lyz.weightnew.mvp.model.entity;

public class BaseData {
    public String errcode;
    public String errmsg;
}
