/*
 * Holds one page of EvaluateListBean rows with total and pageNo as ints, whereas the other page
 * holders here keep them as strings.
 */
package com.xy.mtp.bean.goods;

import java.io.Serializable;
import java.util.List;

public class EvaluateData implements Serializable {
    private static final long serialVersionUID = 4263862597268821456L;

    /**
     * A primitive int, so it reads as 0 when never set and a missing count cannot be told apart
     * from an explicit zero.
     */
    private int total;
    private int pageNo;
    private List<EvaluateListBean> rows;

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

    public List<EvaluateListBean> getRows() {
        return rows;
    }

    public void setRows(List<EvaluateListBean> rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return "EvaluateData{" +
                "total=" + total +
                ", pageNo=" + pageNo +
                ", rows=" + rows +
                '}';
    }
}
