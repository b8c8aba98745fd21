/*
 * Holds a list of InvoiceListBean as its data payload and is the list counterpart of
 * InvoiceDataBean, which wraps one entry; setData stores the given list reference without copying
 * it.
 */
package com.xy.mtp.bean.profile.invoice;

import com.xy.mtp.bean.BaseBean;

import java.util.List;

/**
 * description: 发票信息
 */

public class ProfileInvoiceDataBean extends BaseBean{

    private static final long serialVersionUID = 6695692044305330871L;

    private List<InvoiceListBean> data;

    public List<InvoiceListBean> getData() {
        return data;
    }

    public void setData(List<InvoiceListBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ProfileInvoiceDataBean{" +
                "data=" + data +
                '}';
    }
}
