/*
 * Holds three strings for a payment: an sn, an orderInfo and a sign. Each is set and read through
 * plain accessors with no checks, so any of them may be null, and toString prints all three
 * quoted, with a null shown as 'null' inside the quotes.
 */
package com.xy.mtp.bean.cart;

import java.io.Serializable;

public class PayDataInfo implements Serializable {
    private static final long serialVersionUID = -776448854689784673L;

    private String sn;
    private String orderInfo;
    private String sign;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "PayDataInfo{" +
                "sn='" + sn + '\'' +
                ", orderInfo='" + orderInfo + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
