/*
 * Lets the user pick a payment method and returns it to the activity that started this one. Each
 * of the two click handlers fills selectedPayWay with a display name and a method code, "online"
 * or "offline". It then puts the object as the Serializable extra "pay_way", sets RESULT_OK and
 * finishes.
 */
package com.xy.mtp.activity.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.bean.settle.SettlePayListWayInfo;

/**
 * 支付方式选择
 */
public class PaymentWayActivity extends BaseActivity{
    //选中的要传递的支付方式
    private SettlePayListWayInfo selectedPayWay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_way_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Created here so either click handler can fill it before returning it.
        selectedPayWay=new SettlePayListWayInfo();
    }

    /**
     * 支付宝点击选择
     * @param view
     */
    public void AlipayPay(View view){
        // Alipay is returned with method code "online".
        selectedPayWay.setName("支付宝支付");
        selectedPayWay.setMethod("online");
        if(selectedPayWay!=null){
            Bundle bundle=new Bundle();
            bundle.putSerializable("pay_way", selectedPayWay);
            Intent intent=new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 线下支付点击选择
     * @param view
     */
    public void UnderLinePay(View view){
        // Offline payment is returned with method code "offline".
        selectedPayWay.setName("线下支付");
        selectedPayWay.setMethod("offline");
        if(selectedPayWay!=null){
            Bundle bundle=new Bundle();
            bundle.putSerializable("pay_way", selectedPayWay);
            Intent intent=new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
