/*
 * Carries two integer badge counts, read from JSON by Jackson with unknown fields skipped. Both
 * counts are primitive ints, so a field absent from the JSON or never set stays 0.
 */
package com.xy.mtp.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Badge counts; also posted on EventBus, then cartCount/msgCount are changes to apply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagCountDataBean implements Serializable {
    private static final long serialVersionUID = 91046667784236139L;

    /**
     * Negative values are stored as given; nothing here clamps either count.
     */
    private int cartCount;
    private int msgCount;

    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    @Override
    public String toString() {
        return "TagCountDataBean{" +
                "cartCount=" + cartCount +
                ", msgCount=" + msgCount +
                '}';
    }
}
