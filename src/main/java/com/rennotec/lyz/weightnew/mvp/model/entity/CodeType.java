/*
 * Six public string fields; the constructor sets every one to "0", never null.
 */
package com.rennotec.lyz.weightnew.mvp.model.entity;

public class CodeType {
    public String one;
    public String two;
    public String three;
    public String four;
    public String five;
    public String six;
    public CodeType(){
        one="0";
        two="0";
        three="0";
        four="0";
        five="0";
        six="0";
    }
}
