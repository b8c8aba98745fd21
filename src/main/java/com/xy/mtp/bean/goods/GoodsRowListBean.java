/*
 * Holds one goods row as strings for ids, names, image, price and sales, plus an outOfStock flag.
 * Because several lists share this shape, any field a given list does not fill stays null, or
 * false for the flag. The class-level @JsonIgnoreProperties(ignoreUnknown = true) lets Jackson
 * skip keys that have no property here.
 */
package com.xy.mtp.bean.goods;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A goods row (lists, detail info, evaluations). Order list rows reuse it: id, sn, name.
 * Favorite rows: id is the favorite, productId the goods.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsRowListBean implements Serializable {
    private static final long serialVersionUID = 6890707648131396650L;

    private String id;
    private String productId;
    private String sn;
    private String name;
    private String fullName;
    private String image;
    /**
     * Text, not a number: nothing here rounds or checks it, so a total must parse each price
     * first, e.g. "12.50" parsed and doubled gives 25.00.
     */
    private String price;
    /**
     * Also text; compare or sort by sales only after parsing, since as strings "9" sorts after
     * "10".
     */
    private String sales;
    /**
     * A primitive boolean, so an absent value reads as false, which means in stock; the row cannot
     * express an unknown stock state.
     */
    private boolean outOfStock;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    @Override
    public String toString() {
        return "GoodsRowListBean{" +
                "id='" + id + '\'' +
                ", productId='" + productId + '\'' +
                ", sn='" + sn + '\'' +
                ", name='" + name + '\'' +
                ", fullName='" + fullName + '\'' +
                ", image='" + image + '\'' +
                ", price='" + price + '\'' +
                ", sales='" + sales + '\'' +
                ", outOfStock=" + outOfStock +
                '}';
    }
}
