/*
 * One weighing entry, turned into JSON by Gson for the saveSweepDTOS field.
 */
package com.rennotec.lyz.weightnew.mvp.model.entity;

public class ScoreWeight {
    public String userId;
    public String code;
    public String mainBoardId;
    public double weight;
}
