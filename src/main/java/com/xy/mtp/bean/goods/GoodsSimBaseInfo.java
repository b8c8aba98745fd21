/*
 * Extends BaseBean with one GoodsRowListBean under data; reads return exactly what was last set,
 * null before any set, and toString prints that field.
 */
package com.xy.mtp.bean.goods;

import com.xy.mtp.bean.BaseBean;

public class GoodsSimBaseInfo extends BaseBean {
    private static final long serialVersionUID = -7377736297252306156L;
    private GoodsRowListBean data;

    public GoodsRowListBean getData() {
        return data;
    }

    public void setData(GoodsRowListBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GoodsSimBaseInfo{" +
                "data=" + data +
                '}';
    }
}
