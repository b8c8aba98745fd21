/*
 * Holds a single InvoiceListBean as its data payload, unlike ProfileInvoiceDataBean, which holds a
 * list of the same type.
 */
package com.xy.mtp.bean.profile.invoice;

import com.xy.mtp.bean.BaseBean;

/**
 * description: InvoiceBeanBase
 */

public class InvoiceDataBean extends BaseBean{

    private static final long serialVersionUID = 1529277741678311102L;

    private InvoiceListBean data;

    public InvoiceListBean getData() {
        return data;
    }

    public void setData(InvoiceListBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "InvoiceDataBean{" +
                "data=" + data +
                '}';
    }
}
