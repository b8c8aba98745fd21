/*
 * Groups two parts of a trade payload: a single TradeOrdersDataBean summary and a list of
 * TradeProductCateBean entries. Each field stays null until its setter runs, and toString prints
 * both through their own toString methods.
 */
package com.xy.mtp.bean.profile.tract;

import java.io.Serializable;
import java.util.List;

/**
 * description: 交易数据
 */

public class ProfileTradeBean implements Serializable{

    private static final long serialVersionUID = -8754261124914668425L;

    private TradeOrdersDataBean ordersData;
    /**
     * The setter stores the given list reference as is, so later changes to that list are visible
     * through this bean.
     */
    private List<TradeProductCateBean> productCategorysData;

    public TradeOrdersDataBean getOrdersData() {
        return ordersData;
    }

    public void setOrdersData(TradeOrdersDataBean ordersData) {
        this.ordersData = ordersData;
    }

    public List<TradeProductCateBean> getProductCategorysData() {
        return productCategorysData;
    }

    public void setProductCategorysData(List<TradeProductCateBean> productCategorysData) {
        this.productCategorysData = productCategorysData;
    }

    @Override
    public String toString() {
        return "ProfileTradeBean{" +
                "ordersData=" + ordersData +
                ", productCategorysData=" + productCategorysData +
                '}';
    }
}
