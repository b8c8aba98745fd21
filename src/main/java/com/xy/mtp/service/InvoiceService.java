package com.xy.mtp.service;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.bean.profile.invoice.InvoiceDataBean;
import com.xy.mtp.bean.profile.invoice.ProfileInvoiceDataBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.b.o;

public interface InvoiceService {
    /**
     * 发票列表
     */
    @o(a = "/api/invoice/list")
    Call<ProfileInvoiceDataBean> queryInvoiceList(@retrofit2.b.a Map<String, String> params);

    /**
     * 保存发票信息
     */
    @o(a = "/api/invoice/save")
    Call<InvoiceDataBean> saveInvoice(@retrofit2.b.a Map<String, String> params);

    /**
     * 删除发票
     */
    @o(a = "/api/invoice/delete")
    Call<BaseBean> deleteInvoice(@retrofit2.b.a Map<String, String> params);

    /**
     * 取消订单
     */
    @o(a = "/api/order/cancel")
    Call<BaseBean> cancelOrder(@retrofit2.b.a Map<String, String> params);
}
