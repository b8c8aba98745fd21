/*
 * Settlement response wrapper that extends BaseBean and holds a single SettleDataInfo under data,
 * with plain accessors and a toString that prints only that payload.
 */
package com.xy.mtp.bean.settle;

import com.xy.mtp.bean.BaseBean;

/**
 * 结算
 */

public class SettleBaseBean extends BaseBean {
    private static final long serialVersionUID = 692764993712258857L;

    private SettleDataInfo data;

    public SettleDataInfo getData() {
        return data;
    }

    public void setData(SettleDataInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SettleBaseBean{" +
                "data=" + data +
                '}';
    }
}
