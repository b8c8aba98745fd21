/*
 * Holds three string totals under non-ASCII field names, each with a getter and setter whose names
 * embed the field name verbatim, for example get交易总额 for 交易总额.
 */
package com.xy.mtp.bean.profile.tract;

import java.io.Serializable;

public class TradeOrdersDataBean implements Serializable {

    private static final long serialVersionUID = 7357516869186380101L;

    /**
     * The values are strings, so the totals are neither checked nor summed here; renaming a field
     * also changes the names of its accessors.
     */
    private String 交易总额;
    private String 已付款;
    private String 未付款;

    public String get交易总额() {
        return 交易总额;
    }

    public void set交易总额(String 交易总额) {
        this.交易总额 = 交易总额;
    }

    public String get已付款() {
        return 已付款;
    }

    public void set已付款(String 已付款) {
        this.已付款 = 已付款;
    }

    public String get未付款() {
        return 未付款;
    }

    public void set未付款(String 未付款) {
        this.未付款 = 未付款;
    }

    @Override
    public String toString() {
        return "TradeOrdersDataBean{" +
                "交易总额='" + 交易总额 + '\'' +
                ", 已付款='" + 已付款 + '\'' +
                ", 未付款='" + 未付款 + '\'' +
                '}';
    }
}
