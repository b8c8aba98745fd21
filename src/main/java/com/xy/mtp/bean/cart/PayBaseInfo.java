/*
 * Extends BaseBean with one PayDataInfo under data; unlike its sibling beans it keeps Object's
 * default toString.
 */
package com.xy.mtp.bean.cart;

import com.xy.mtp.bean.BaseBean;

public class PayBaseInfo extends BaseBean {
    private static final long serialVersionUID = -4190949234096136244L;
    private PayDataInfo data;

    public PayDataInfo getData() {
        return data;
    }

    public void setData(PayDataInfo data) {
        this.data = data;
    }
}
