/*
 * Holds one settlement order's totals and its lines as a plain serializable bean. amount, freight,
 * tax and fee are kept as strings exactly as set, with no parsing or arithmetic here. orderItems
 * holds the SettleOrderItemInfo lines. Getters and setters only read and write the fields, so no
 * call order is needed.
 */
package com.xy.mtp.bean.settle;

import java.io.Serializable;
import java.util.List;

public class SettleOrderInfo implements Serializable {
    private static final long serialVersionUID = -7729883412270542229L;

    private String amount;
    private String freight;
    private String tax;
    private String fee;
    /**
     * Keeps the given list itself and is null until set; toString prints it through each line's
     * own toString.
     */
    private List<SettleOrderItemInfo> orderItems;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public List<SettleOrderItemInfo> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<SettleOrderItemInfo> orderItems) {
        this.orderItems = orderItems;
    }

    @Override
    public String toString() {
        // Money fields are printed quoted and the item list unquoted, so a null field shows as
        // 'null' and a null list as null.
        return "SettleOrderInfo{" +
                "amount='" + amount + '\'' +
                ", freight='" + freight + '\'' +
                ", tax='" + tax + '\'' +
                ", fee='" + fee + '\'' +
                ", orderItems=" + orderItems +
                '}';
    }
}
