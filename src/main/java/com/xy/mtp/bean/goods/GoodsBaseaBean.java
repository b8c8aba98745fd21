/*
 * Extends BaseBean with a single GoodsDataBean payload, read and written through getData and
 * setData.
 */
package com.xy.mtp.bean.goods;

import com.xy.mtp.bean.BaseBean;

public class GoodsBaseaBean extends BaseBean {
    private static final long serialVersionUID = 8941522276725922151L;

    private GoodsDataBean data;

    public GoodsDataBean getData() {
        return data;
    }

    public void setData(GoodsDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints only data; nothing inherited from BaseBean is included.
        return "GoodsBaseaBean{" +
                "data=" + data +
                '}';
    }
}
