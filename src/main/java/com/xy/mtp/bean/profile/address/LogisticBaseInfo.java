/*
 * Holds a list of ReceiversListInfo items, a type from the settle package, as the data payload of
 * a BaseBean subclass.
 */
package com.xy.mtp.bean.profile.address;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.bean.settle.ReceiversListInfo;

import java.util.List;

/**
 * description: 物流信息
 */

public class LogisticBaseInfo extends BaseBean{

    private static final long serialVersionUID = -894227821274286980L;

    private List<ReceiversListInfo> data;

    public List<ReceiversListInfo> getData() {
        return data;
    }

    public void setData(List<ReceiversListInfo> data) {
        this.data = data;
    }

    /**
     * Only the data list is printed, through the list's own toString, so fields inherited from
     * BaseBean do not appear.
     */
    @Override
    public String toString() {
        return "LogisticBaseInfo{" +
                "data=" + data +
                '}';
    }
}
