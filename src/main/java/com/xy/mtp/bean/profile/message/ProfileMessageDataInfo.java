/*
 * Holds one page of ProfileMessageListInfo rows with total and pageNo kept as strings, so callers
 * must parse them before comparing or paging.
 */
package com.xy.mtp.bean.profile.message;

import java.io.Serializable;
import java.util.List;

public class ProfileMessageDataInfo implements Serializable {
    private static final long serialVersionUID = 7153092950211698374L;

    private String total;
    private String pageNo;
    /**
     * Null until set; toString prints the list, which in turn prints every message's title and
     * content.
     */
    private List<ProfileMessageListInfo> rows;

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

    public List<ProfileMessageListInfo> getRows() {
        return rows;
    }

    public void setRows(List<ProfileMessageListInfo> rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return "ProfileMessageDataInfo{" +
                "total='" + total + '\'' +
                ", pageNo='" + pageNo + '\'' +
                ", rows=" + rows +
                '}';
    }
}
