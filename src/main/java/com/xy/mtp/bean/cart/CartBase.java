/*
 * Extends BaseBean with a single CartDataInfo under data; getData returns null until setData is
 * called, and toString prints only that field.
 */
package com.xy.mtp.bean.cart;

import com.xy.mtp.bean.BaseBean;

public class CartBase extends BaseBean {
    private static final long serialVersionUID = -7668175770896606618L;
    private CartDataInfo data;

    public CartDataInfo getData() {
        return data;
    }

    public void setData(CartDataInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CartBase{" +
                "data=" + data +
                '}';
    }
}
