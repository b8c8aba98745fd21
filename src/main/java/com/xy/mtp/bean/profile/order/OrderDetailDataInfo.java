/*
 * Holds the detail of one order: its sn, createDate, amount, quantity, fee, order and shipping
 * status, payment status, payment method name and item list. Every value except paymentStatus is a
 * string, so sums or comparisons need parsing first. The items reuse SettleOrderItemInfo from the
 * settle package, so order detail and settlement share one item class. toString prints every field
 * and nests each item's toString.
 */
package com.xy.mtp.bean.profile.order;

import com.xy.mtp.bean.settle.SettleOrderItemInfo;

import java.io.Serializable;
import java.util.List;

public class OrderDetailDataInfo implements Serializable {
    private static final long serialVersionUID = 7281574073434817715L;

    private String sn;
    private String createDate;
    /**
     * Text with no rounding or check; a caller adding amount and fee must parse both, e.g.
     * "100.00" plus "8.00" gives 108.00.
     */
    private String amount;
    /**
     * Text, so "2" and "02" are stored as different values; parse before using it as a count.
     */
    private String quantity;
    private String fee;
    /**
     * Unlike paymentStatus, this and shippingStatus are strings, so their values are compared as
     * text, not as numbers.
     */
    private String orderStatus;
    private String shippingStatus;
    /**
     * A primitive int: when absent it reads as 0, which cannot be told apart from an explicit 0.
     */
    private int paymentStatus;
    private String paymentMethodName;
    /**
     * Null until set; a caller iterating it must check for null first.
     */
    private List<SettleOrderItemInfo> orderItems;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getShippingStatus() {
        return shippingStatus;
    }

    public void setShippingStatus(String shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public List<SettleOrderItemInfo> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<SettleOrderItemInfo> orderItems) {
        this.orderItems = orderItems;
    }

    @Override
    public String toString() {
        return "OrderDetailDataInfo{" +
                "sn='" + sn + '\'' +
                ", createDate='" + createDate + '\'' +
                ", amount='" + amount + '\'' +
                ", quantity='" + quantity + '\'' +
                ", fee='" + fee + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", shippingStatus='" + shippingStatus + '\'' +
                ", paymentStatus=" + paymentStatus +
                ", paymentMethodName='" + paymentMethodName + '\'' +
                ", orderItems=" + orderItems +
                '}';
    }
}
