/*
 * One cart line: id, quantity, price, image, full name and specification as strings, plus the
 * local tick state. Nothing here parses quantity or price, so any arithmetic must convert them
 * first.
 */
package com.xy.mtp.bean.cart;

import java.io.Serializable;

/**
 * select is local: the item is ticked in the cart.
 */
public class CartItemListInfo implements Serializable {
    /**
     * Kept fixed so that Java serialization still matches this class while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = -6907145164057095462L;

    private String id;
    /**
     * A string, so it must be converted before adding or multiplying: "2" and price "9.5" make
     * 19.0 only after both are parsed.
     */
    private String quantity;
    private String price;
    private String productImage;
    private String productFullName;
    private String specification;
    /**
     * A primitive boolean, so every line starts unticked until setSelect(true) is called.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductFullName() {
        return productFullName;
    }

    public void setProductFullName(String productFullName) {
        this.productFullName = productFullName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "CartItemListInfo{" +
                "id='" + id + '\'' +
                ", quantity='" + quantity + '\'' +
                ", price='" + price + '\'' +
                ", productImage='" + productImage + '\'' +
                ", productFullName='" + productFullName + '\'' +
                ", specification='" + specification + '\'' +
                ", select=" + select +
                '}';
    }
}
