/*
 * Holds one page of ConsultItemListInfo rows with total and pageNo. Both are kept as strings, so
 * callers must parse them before any arithmetic.
 */
package com.xy.mtp.bean.consult;

import java.io.Serializable;
import java.util.List;

public class ConsultDataInfo implements Serializable {
    private static final long serialVersionUID = -2765670983550582840L;

    private String total;
    private String pageNo;
    /**
     * Null until set; toString then prints rows=null, otherwise it prints the list and so calls
     * each row's own toString.
     */
    private List<ConsultItemListInfo> rows;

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

    public List<ConsultItemListInfo> getRows() {
        return rows;
    }

    public void setRows(List<ConsultItemListInfo> rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return "ConsultDataInfo{" +
                "total='" + total + '\'' +
                ", pageNo='" + pageNo + '\'' +
                ", rows=" + rows +
                '}';
    }
}
