/*
 * Extends BaseBean with one ConsultDataInfo under data; the accessors add no checks, so a null
 * payload passes through and prints as data=null.
 */
package com.xy.mtp.bean.consult;

import com.xy.mtp.bean.BaseBean;

public class ConsultBaseInfo extends BaseBean {
    private static final long serialVersionUID = -8513226095805677791L;
    private ConsultDataInfo data;

    public ConsultDataInfo getData() {
        return data;
    }

    public void setData(ConsultDataInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ConsultBaseInfo{" +
                "data=" + data +
                '}';
    }
}
