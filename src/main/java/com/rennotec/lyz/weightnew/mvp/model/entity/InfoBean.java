/*
 * Plain mutable holder of a code, a name, a weight and a detail list of InfoEnity entries, each
 * read and set through its own getter and setter with no checks.
 */
package com.rennotec.lyz.weightnew.mvp.model.entity;

import java.util.List;

public class InfoBean {
    private String code;
    private String name;
    /**
     * The list is stored and handed back as the same reference, so changes made through the
     * getter's result show up here.
     */
    private List<InfoEnity> detail;
    private double weight;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<InfoEnity> getDetail() {
        return detail;
    }

    public void setDetail(List<InfoEnity> detail) {
        this.detail = detail;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
