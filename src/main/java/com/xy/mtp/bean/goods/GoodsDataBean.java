/*
 * Holds one page of GoodsRowListBean rows with total and pageNo as strings. It is the payload type
 * that GoodsBaseaBean wraps.
 */
package com.xy.mtp.bean.goods;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Makes Jackson skip JSON keys with no matching property rather than raise an error, so extra keys
 * do not stop total, pageNo and rows from being read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsDataBean implements Serializable {
    private static final long serialVersionUID = 7893788405184598860L;

    private String total;
    private String pageNo;
    private List<GoodsRowListBean> rows;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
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
        return "GoodsDataBean{" +
                "total='" + total + '\'' +
                ", pageNo='" + pageNo + '\'' +
                ", rows=" + rows +
                '}';
    }
}
