/*
 * Holds only the id of a payment plugin, which toString prints quoted.
 */
package com.xy.mtp.bean.settle;

import java.io.Serializable;

public class PaymentPluginInfo implements Serializable {
    private static final long serialVersionUID = -100287833877272708L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "PaymentPluginInfo{" +
                "id='" + id + '\'' +
                '}';
    }
}
