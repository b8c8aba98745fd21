/*
 * Holds one AddressDataInfo as the data payload of a BaseBean subclass; the field stays null until
 * setData is called, and toString then prints data=null.
 */
package com.xy.mtp.bean.profile.address;

import com.xy.mtp.bean.BaseBean;

/**
 * description: basebean
 */

public class AddressBaseInfo extends BaseBean{

    private static final long serialVersionUID = 2671125188834399159L;

    private AddressDataInfo data;

    public AddressDataInfo getData() {
        return data;
    }

    public void setData(AddressDataInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AddressBaseInfo{" +
                "data=" + data +
                '}';
    }
}
