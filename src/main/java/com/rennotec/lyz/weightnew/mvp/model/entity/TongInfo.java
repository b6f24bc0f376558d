/*
 * One weight event entry; position indexes the view's item list.
 */
package com.rennotec.lyz.weightnew.mvp.model.entity;

public class TongInfo {
    public int position;
    public double weight;
}
