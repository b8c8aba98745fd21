/*
 * Wraps one ProfileTradeBean as the data payload of a BaseBean subclass; that bean splits the
 * payload into an orders summary and a list of product category entries.
 */
package com.xy.mtp.bean.profile.tract;

import com.xy.mtp.bean.BaseBean;

/**
 * description:交易
 */

public class ProfileTradeBase extends BaseBean{

    private static final long serialVersionUID = 1114919375650140000L;

    /**
     * 根据接口，data数据中包含两类数据，以下为数据类
     */

    private ProfileTradeBean data;

    public ProfileTradeBean getData() {
        return data;
    }

    public void setData(ProfileTradeBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ProfileTradeBase{" +
                "data=" + data +
                '}';
    }
}
