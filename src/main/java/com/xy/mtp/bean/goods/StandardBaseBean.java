/*
 * Extends BaseBean with one StanderdDataBean under data; the getter and setter pass the reference
 * straight through, and toString prints only that field.
 */
package com.xy.mtp.bean.goods;

import com.xy.mtp.bean.BaseBean;

public class StandardBaseBean extends BaseBean {
    private static final long serialVersionUID = 4147077517232631654L;
    private StanderdDataBean data;

    public StanderdDataBean getData() {
        return data;
    }

    public void setData(StanderdDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StandardBaseBean{" +
                "data=" + data +
                '}';
    }
}
