/*
 * Serializable holder for the settlement payload: cart item strings, one order, and lists of
 * receivers, payment methods, shipping methods and payment plugins. Each field is read and written
 * only through its own getter and setter, with no checks or copying here, so callers share the
 * same list instances that were set.
 */
package com.xy.mtp.bean.settle;

import java.io.Serializable;
import java.util.List;

public class SettleDataInfo implements Serializable {
    private static final long serialVersionUID = 4657209321455190060L;

    private List<String> cartItems;
    private SettleOrderInfo order;
    private List<ReceiversListInfo> receivers;
    private List<SettlePayListWayInfo> paymentMethods;
    private List<SettleShippingListInfo> shippingMethods;

    /**
     * Declared apart from the other lists and not part of toString, so its contents do not appear
     * in the printed form.
     */
    private List<PaymentPluginInfo> paymentPlugins;

    public List<PaymentPluginInfo> getPaymentPlugins() {
        return paymentPlugins;
    }

    public void setPaymentPlugins(List<PaymentPluginInfo> paymentPlugins) {
        this.paymentPlugins = paymentPlugins;
    }

    public List<String> getCartItems() {
        return cartItems;
    }

    public void setCartItems(List<String> cartItems) {
        this.cartItems = cartItems;
    }

    public SettleOrderInfo getOrder() {
        return order;
    }

    public void setOrder(SettleOrderInfo order) {
        this.order = order;
    }

    public List<ReceiversListInfo> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<ReceiversListInfo> receivers) {
        this.receivers = receivers;
    }

    public List<SettlePayListWayInfo> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(List<SettlePayListWayInfo> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public List<SettleShippingListInfo> getShippingMethods() {
        return shippingMethods;
    }

    public void setShippingMethods(List<SettleShippingListInfo> shippingMethods) {
        this.shippingMethods = shippingMethods;
    }

    @Override
    public String toString() {
        // Prints five fields in declaration order; a null field shows as "null" through string
        // concatenation.
        return "SettleDataInfo{" +
                "cartItems=" + cartItems +
                ", order=" + order +
                ", receivers=" + receivers +
                ", paymentMethods=" + paymentMethods +
                ", shippingMethods=" + shippingMethods +
                '}';
    }
}
