/*
 * Holds two flags, refunds and returns, as primitive booleans, so either one reads as false when
 * never set.
 */
package com.xy.mtp.bean.profile.order;

import java.io.Serializable;

public class RefundReturnData implements Serializable {
    private static final long serialVersionUID = 5207602715383977941L;

    /**
     * Independent of returns; both may be true at once, since nothing here links them.
     */
    private boolean refunds;
    private boolean returns;

    public boolean isRefunds() {
        return refunds;
    }

    public void setRefunds(boolean refunds) {
        this.refunds = refunds;
    }

    public boolean isReturns() {
        return returns;
    }

    public void setReturns(boolean returns) {
        this.returns = returns;
    }

    @Override
    public String toString() {
        return "RefundReturnData{" +
                "refunds=" + refunds +
                ", returns=" + returns +
                '}';
    }
}
