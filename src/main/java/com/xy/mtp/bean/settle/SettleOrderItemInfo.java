/*
 * Carries one order line of a settlement as a serializable bean whose six fields are all strings,
 * set and read unchanged. Quantity and price are not parsed or checked here, so a caller that
 * computes totals must convert them itself and handle null or non-numeric text. SettleOrderInfo
 * holds these lines in its orderItems list.
 */
package com.xy.mtp.bean.settle;

import java.io.Serializable;

/**
 * An order line; product is the goods id.
 */
public class SettleOrderItemInfo implements Serializable {
    private static final long serialVersionUID = 4862331405374978759L;

    private String product;
    private String fullName;
    private String thumbnail;
    private String specification;
    /**
     * A string like price: an empty or non-numeric value passes through untouched.
     */
    private String quantity;
    private String price;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // Every field is printed quoted, null ones included, which appear as 'null';
        // SettleOrderInfo.toString embeds this output for each line.
        return "SettleOrderItemInfo{" +
                "product='" + product + '\'' +
                ", fullName='" + fullName + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", specification='" + specification + '\'' +
                ", quantity='" + quantity + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
