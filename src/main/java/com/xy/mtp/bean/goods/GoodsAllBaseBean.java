/*
 * Extends BaseBean with a list of GoodsAllList entries under data; setData keeps the caller's
 * list, so later changes to it show through getData and toString.
 */
package com.xy.mtp.bean.goods;

import com.xy.mtp.bean.BaseBean;

import java.util.List;

public class GoodsAllBaseBean extends BaseBean {
    private static final long serialVersionUID = 2546089634510823815L;
    private List<GoodsAllList> data;

    public List<GoodsAllList> getData() {
        return data;
    }

    public void setData(List<GoodsAllList> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GoodsAllBaseBean{" +
                "data=" + data +
                '}';
    }
}
