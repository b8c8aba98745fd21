/*
 * Holds one specification of a goods: an id, a display value, a price string and a spot flag. Its
 * @JsonIgnoreProperties(ignoreUnknown = true) makes Jackson skip unrecognised keys.
 */
package com.xy.mtp.bean.goods;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One specification of a goods; spot means it is in stock.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductListStandBean implements Serializable {
    private static final long serialVersionUID = 2009951776492342013L;

    private String id;
    private String value;
    /**
     * Price of this specification as text, held apart from the goods-level price in
     * StanderdDataBean; nothing here keeps the two equal.
     */
    private String price;
    /**
     * A primitive boolean, so when absent it stays false and the specification counts as not in
     * stock unless spot is set to true.
     */
    private boolean spot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSpot() {
        return spot;
    }

    public void setSpot(boolean spot) {
        this.spot = spot;
    }

    @Override
    public String toString() {
        return "ProductListStandBean{" +
                "id='" + id + '\'' +
                ", value='" + value + '\'' +
                ", price='" + price + '\'' +
                ", spot=" + spot +
                '}';
    }
}
