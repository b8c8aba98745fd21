/*
 * Holds one page of addresses as ReceiversListInfo rows, with total and pageNo as strings. The row
 * type comes from the settle package, so this page and the settle code share one address class.
 */
package com.xy.mtp.bean.profile.address;

import com.xy.mtp.bean.settle.ReceiversListInfo;

import java.io.Serializable;
import java.util.List;

public class AddressDataInfo implements Serializable {
    private static final long serialVersionUID = 8606986518227412831L;

    private String total;
    private String pageNo;
    /**
     * Null until set; toString prints each row in full, including its consignee, phone and
     * address.
     */
    private List<ReceiversListInfo> rows;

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

    public List<ReceiversListInfo> getRows() {
        return rows;
    }

    public void setRows(List<ReceiversListInfo> rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return "AddressDataInfo{" +
                "total='" + total + '\'' +
                ", pageNo='" + pageNo + '\'' +
                ", rows=" + rows +
                '}';
    }
}
