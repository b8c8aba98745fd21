/*
 * Retrofit interface for invoice calls, plus the order cancel endpoint. Each method posts its
 * parameter map as the JSON body to a path under the base URL and returns a Call typed to the
 * expected bean.
 */
package com.xy.mtp.service;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.bean.profile.invoice.InvoiceDataBean;
import com.xy.mtp.bean.profile.invoice.ProfileInvoiceDataBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface InvoiceService {
    /**
     * 发票列表
     */
    @POST("/api/invoice/list")
    Call<ProfileInvoiceDataBean> queryInvoiceList(@Body Map<String, String> params);

    /**
     * 保存发票信息
     */
    @POST("/api/invoice/save")
    Call<InvoiceDataBean> saveInvoice(@Body Map<String, String> params);

    /**
     * 删除发票
     */
    @POST("/api/invoice/delete")
    Call<BaseBean> deleteInvoice(@Body Map<String, String> params);

    /**
     * 取消订单
     */
    @POST("/api/order/cancel")
    Call<BaseBean> cancelOrder(@Body Map<String, String> params);
}
