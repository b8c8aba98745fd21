/*
 * Holds one RefundReturnData as the data payload of a BaseBean subclass; the field is null until
 * setData runs, and getData returns whatever reference was last set.
 */
package com.xy.mtp.bean.profile.order;

import com.xy.mtp.bean.BaseBean;

/**
 * description: refundreturn
 */

public class OrderRefundReturnBase extends BaseBean{

    private static final long serialVersionUID = 7449712273848247311L;

    private RefundReturnData data;


    public RefundReturnData getData() {
        return data;
    }

    public void setData(RefundReturnData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OrderRefundReturnBase{" +
                "data=" + data +
                '}';
    }
}
