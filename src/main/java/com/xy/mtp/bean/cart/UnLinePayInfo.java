/*
 * Serializable set of order-submission inputs: receiver, cart items, shipping method, balance use,
 * invoice choice, payment method and plugin, amount and a success code. Every field is set and
 * read through plain accessors with no validation, and toString prints all eleven of them.
 */
package com.xy.mtp.bean.cart;

import java.io.Serializable;
import java.util.ArrayList;

public class UnLinePayInfo implements Serializable {
    private static final long serialVersionUID = -4389766424261280286L;
    private String receiverId;
    /**
     * Cart items are held twice, as this list and as the cartIds string below; nothing here keeps
     * the two in step, so setting one leaves the other unchanged.
     */
    private ArrayList<String> cartItemId;
    private String cartIds;
    private String shippingMethodId;
    /**
     * Primitive flags start false, so a freshly built object means no balance use and no invoice
     * until a setter says otherwise.
     */
    private boolean useBalance;
    private String invoiceTitle;
    /**
     * The getter is isInvoice() and the setter is setInvoice(), so bean-style tools see a property
     * named invoice.
     */
    private boolean isInvoice;
    private String paymentMethodId;
    private String paymentPluginId;
    /**
     * The amount is text, so no rounding or number parsing happens here; for example "12.50" is
     * stored and printed exactly as given.
     */
    private String orderAmount;
    private String succeedCode;

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's cart items.
     */
    public ArrayList<String> getCartItemId() {
        return cartItemId;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later changes to that list show up
     * here and in toString.
     */
    public void setCartItemId(ArrayList<String> cartItemId) {
        this.cartItemId = cartItemId;
    }

    public String getCartIds() {
        return cartIds;
    }

    public void setCartIds(String cartIds) {
        this.cartIds = cartIds;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getShippingMethodId() {
        return shippingMethodId;
    }

    public void setShippingMethodId(String shippingMethodId) {
        this.shippingMethodId = shippingMethodId;
    }

    public boolean isUseBalance() {
        return useBalance;
    }

    public void setUseBalance(boolean useBalance) {
        this.useBalance = useBalance;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public boolean isInvoice() {
        return isInvoice;
    }

    public void setInvoice(boolean invoice) {
        isInvoice = invoice;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getPaymentPluginId() {
        return paymentPluginId;
    }

    public void setPaymentPluginId(String paymentPluginId) {
        this.paymentPluginId = paymentPluginId;
    }

    public String getSucceedCode() {
        return succeedCode;
    }

    public void setSucceedCode(String succeedCode) {
        this.succeedCode = succeedCode;
    }

    @Override
    public String toString() {
        return "UnLinePayInfo{" +
                "receiverId='" + receiverId + '\'' +
                ", cartItemId=" + cartItemId +
                ", cartIds='" + cartIds + '\'' +
                ", shippingMethodId='" + shippingMethodId + '\'' +
                ", useBalance=" + useBalance +
                ", invoiceTitle='" + invoiceTitle + '\'' +
                ", isInvoice=" + isInvoice +
                ", paymentMethodId='" + paymentMethodId + '\'' +
                ", paymentPluginId='" + paymentPluginId + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", succeedCode='" + succeedCode + '\'' +
                '}';
    }
}
