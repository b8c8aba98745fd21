/*
 * Holds one page of ProfilePointListInfo rows with total and pageNo as strings, so callers parse
 * them before arithmetic.
 */
package com.xy.mtp.bean.profile.point;

import java.io.Serializable;
import java.util.List;

public class ProfilePageInfo implements Serializable {
    private static final long serialVersionUID = -9181404862076339930L;

    private String total;
    private String pageNo;
    /**
     * Null until set; toString then prints rows=null, otherwise the list with each row's own
     * toString.
     */
    private List<ProfilePointListInfo> rows;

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

    public List<ProfilePointListInfo> getRows() {
        return rows;
    }

    public void setRows(List<ProfilePointListInfo> rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return "ProfilePageInfo{" +
                "total='" + total + '\'' +
                ", pageNo='" + pageNo + '\'' +
                ", rows=" + rows +
                '}';
    }
}
