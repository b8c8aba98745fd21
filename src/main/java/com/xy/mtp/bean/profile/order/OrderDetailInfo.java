/*
 * Holds one OrderDetailDataInfo as the data payload of a BaseBean subclass, with direct accessors
 * and a toString limited to that field.
 */
package com.xy.mtp.bean.profile.order;

import com.xy.mtp.bean.BaseBean;

/**
 * description: 订单详情
 */

public class OrderDetailInfo extends BaseBean{

    private static final long serialVersionUID = 3738830470849577711L;

    private OrderDetailDataInfo data;

    public OrderDetailDataInfo getData() {
        return data;
    }

    public void setData(OrderDetailDataInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OrderDetailInfo{" +
                "data=" + data +
                '}';
    }
}
