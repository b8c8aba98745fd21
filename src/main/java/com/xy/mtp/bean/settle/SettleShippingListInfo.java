/*
 * Wraps a single shipping option id as a serializable bean; the id is stored unchanged and stays
 * null until set.
 */
package com.xy.mtp.bean.settle;

import java.io.Serializable;

public class SettleShippingListInfo implements Serializable {
    private static final long serialVersionUID = 1346661989359068718L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Only the id is printed, quoted.
        return "SettleShippingListInfo{" +
                "id='" + id + '\'' +
                '}';
    }
}
