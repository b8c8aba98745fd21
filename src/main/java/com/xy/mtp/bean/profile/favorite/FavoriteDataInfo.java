/*
 * Holds one page of favorites as GoodsRowListBean rows, with total and pageNo as ints that default
 * to 0.
 */
package com.xy.mtp.bean.profile.favorite;

import com.xy.mtp.bean.goods.GoodsRowListBean;

import java.io.Serializable;
import java.util.List;

public class FavoriteDataInfo implements Serializable {
    private static final long serialVersionUID = -3332801023218371614L;

    private int total;
    private int pageNo;
    /**
     * The rows share the goods row class, so the fields a favorite leaves unset stay null.
     */
    private List<GoodsRowListBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<GoodsRowListBean> getRows() {
        return rows;
    }

    public void setRows(List<GoodsRowListBean> rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return "FavoriteDataInfo{" +
                "total=" + total +
                ", pageNo=" + pageNo +
                ", rows=" + rows +
                '}';
    }
}
