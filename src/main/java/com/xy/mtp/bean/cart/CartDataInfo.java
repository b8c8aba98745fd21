/*
 * Cart contents: the list of cart lines, each one a CartItemListInfo.
 */
package com.xy.mtp.bean.cart;

import java.io.Serializable;
import java.util.List;

public class CartDataInfo implements Serializable {
    private static final long serialVersionUID = -7973436077787560320L;

    /**
     * Null when the data has no cartItems key, so callers must check it before iterating.
     */
    private List<CartItemListInfo> cartItems;

    public List<CartItemListInfo> getCartItems() {
        return cartItems;
    }

    public void setCartItems(List<CartItemListInfo> cartItems) {
        this.cartItems = cartItems;
    }

    @Override
    public String toString() {
        return "CartDataInfo{" +
                "cartItems=" + cartItems +
                '}';
    }
}
