/*
 * Fills the footer of an order confirmation screen: consignee, delivery text, payment method,
 * invoice hint, item count, amounts, tax and fee. setFooterViewData fills everything from the
 * settle beans in one call. setAdress, setInvoiceTips and setPayWay each update one part
 * afterwards. Taps on the address frame and the payment text are passed to the two
 * OrderActionListener instances given through setOnClick. A tap on the invoice hint opens
 * ProfileInvoiceActivity.
 */
package com.xy.mtp.widget.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.profile.invoice.ProfileInvoiceActivity;
import com.xy.mtp.bean.settle.ReceiversListInfo;
import com.xy.mtp.bean.settle.SettleOrderInfo;
import com.xy.mtp.bean.settle.SettleOrderItemInfo;
import com.xy.mtp.bean.settle.SettlePayListWayInfo;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.util.log.Logger;

import java.math.BigDecimal;
import java.util.List;

public class OrderCommitLayout extends LinearLayout {


    private LayoutInflater inflater;
    private Context context;
    private TextView consigneeNameView;
    private TextView distributionWayView;
    private ImageView payWayIcon;
    private TextView payWayView;
    private TextView invoiceTipsView;
    private TextView totalNumView;
    private TextView goodsPriceView;
    private TextView freightView;
    private TextView consigneePhoneView;
    private TextView consigneeAreaView;
    private RelativeLayout addressLayout;
    private FrameLayout addressFrame;
    private TextView addressTipsView;
    private TextView taxView;
    private TextView poundageView;
    /**
     * Called from the click handlers set in bindViews with no null check, so setOnClick must run
     * before the user can tap the payment text or the address frame.
     */
    private OrderActionListener payWayListener;
    private OrderActionListener addressListener;

    public OrderCommitLayout(Context context) {
        super(context);
        initView(context);
    }

    public OrderCommitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderCommitLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        this.context = context;
        // The inflater is created here because initView is the first place it is needed. It is
        // then used once to inflate the footer layout into this view.
        if (null == inflater) {
            inflater = LayoutInflater.from(this.context);
        }
        inflater.inflate(R.layout.widget_commit_foot_add_layout, this, true);
        bindViews(context);

    }

    private void bindViews(final Context context) {
        consigneeNameView = (TextView) findViewById(R.id.consignee_name);
        distributionWayView = (TextView) findViewById(R.id.distribution_way);
        payWayIcon = (ImageView) findViewById(R.id.settle_pay_way_image);
        payWayView = (TextView) findViewById(R.id.settle_pay_way);
        invoiceTipsView = (TextView) findViewById(R.id.order_invoice_tips);
        totalNumView = (TextView) findViewById(R.id.settle_num_total);
        goodsPriceView = (TextView) findViewById(R.id.settle_goods_price_total);
        freightView = (TextView) findViewById(R.id.settle_goods_fare);
        consigneePhoneView = (TextView) findViewById(R.id.consignee_code);
        consigneeAreaView = (TextView) findViewById(R.id.consignee_area);
        addressLayout = (RelativeLayout) findViewById(R.id.congess_relativelayout);
        addressFrame = (FrameLayout) findViewById(R.id.congess_framelayour);
        addressTipsView = (TextView) findViewById(R.id.congess_address_tips);
        taxView = (TextView) findViewById(R.id.tax);
        poundageView = (TextView) findViewById(R.id.poundage);

        // Address frame taps go to addressListener and payment text taps go to payWayListener.
        // Both are read at click time, so a later setOnClick call takes effect.
        addressFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addressListener.onAddressClick();
            }
        });
        payWayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payWayListener.onPayWayClick();
            }
        });
    }


    /**
     * orderInfo and items must not be null, because both are dereferenced. payWay and receiver may
     * be null and are handled below.
     */
    public void setFooterViewData(String strTip, String totalNum,
                                  SettleOrderInfo orderInfo, List<SettlePayListWayInfo> payWay,
                                  List<SettleOrderItemInfo> items, ReceiversListInfo receiver) {
        String invoiceTip = "";

        // A null or empty strTip shows the profile_invoice_not string resource instead.
        if (TextUtils.isEmpty(strTip)) {
            invoiceTip = getResources().getString(R.string.profile_invoice_not);
        } else {
            invoiceTip = strTip;
        }
        invoiceTipsView.setText(invoiceTip);
        totalNumView.setText(totalNum);

        distributionWayView.setText(getResources().getString(R.string.distribution_way_tip));

        // A null freight shows "0". Otherwise the freight text is shown as given.
        if (orderInfo.getFreight() == null) {
            freightView.setText("0");
        } else {
            freightView.setText(orderInfo.getFreight());
        }

        //总价格
        BigDecimal decimal = new BigDecimal(0);
        // Adds quantity times price for each item. For example, items of 2 at 9.90 and 1 at 5 give
        // 19.80 + 5 = 24.80.
        for (int index = 0; index < items.size(); index++) {

            BigDecimal quantity = new BigDecimal(items.get(index).getQuantity());
            BigDecimal price = new BigDecimal(items.get(index).getPrice());

            decimal = decimal.add(quantity.multiply(price));
        }

        Logger.debug("enen " + orderInfo.toString());
        // This replaces the text set from totalNum above, so the view shows totalNum followed by
        // ")". For example, "3" is shown as "3)".
        totalNumView.setText(totalNum + ")");
        // Concatenating with "" shows a null amount, tax or fee as the text "null".
        goodsPriceView.setText(orderInfo.getAmount() + "");
        taxView.setText(orderInfo.getTax() + "");
        poundageView.setText(orderInfo.getFee() + "");


        //支付方式的显示
        if (payWay != null && payWay.size() != 0) {

            int payWaySize = payWay.size();
            // Every entry marked as default overwrites the text and icon, so the last default
            // entry wins. If no entry is a default, both views keep what they showed before. The
            // method "online" gets the alipay icon and any other method gets the cash icon.
            for (int index = 0; index < payWaySize; index++) {
                if (payWay.get(index).isDefault()) {
                    if (TextUtils.equals(payWay.get(index).getMethod(), "online")) {//线上的支付
                        payWayView.setText(payWay.get(index).getDescription());
                        payWayIcon.setImageResource(R.mipmap.alipay);
                    } else {
                        payWayView.setText(payWay.get(index).getDescription());
                        payWayIcon.setImageResource(R.mipmap.cashicon);
                    }
                }

            }
        } else {
            // For a null or empty list, only a fixed prompt text is set and the icon is left as it
            // was.
            payWayView.setText("请选择支付方式");
        }


        //地址框的显示
        if (receiver == null) {
            // Without a receiver, the address block is hidden but keeps its space, and the tips
            // text is shown. setAdress applies the same rule.
            addressLayout.setVisibility(View.INVISIBLE);
            addressTipsView.setVisibility(View.VISIBLE);
        } else {
            addressTipsView.setVisibility(View.INVISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            consigneeNameView.setText(receiver.getConsignee());
            consigneePhoneView.setText(receiver.getPhone());
            consigneeAreaView.setText(receiver.getAddress());
        }

        // A new listener replaces the previous one on each call. The extra uses
        // IntentKeys.orderInvoiceKey as both key and value.
        invoiceTipsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到发票的界面
                Intent intent = new Intent(context, ProfileInvoiceActivity.class);
                intent.putExtra(IntentKeys.orderInvoiceKey, IntentKeys.orderInvoiceKey);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Updates only the address block, for example after a new receiver is chosen, with the same
     * visibility rules as setFooterViewData.
     */
    public void setAdress(ReceiversListInfo receiverList) {
        if (receiverList == null) {
            addressLayout.setVisibility(View.INVISIBLE);
            addressTipsView.setVisibility(View.VISIBLE);
        } else {
            addressTipsView.setVisibility(View.INVISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            consigneeNameView.setText(receiverList.getConsignee());
            consigneePhoneView.setText(receiverList.getPhone());
            consigneeAreaView.setText(receiverList.getAddress());
        }

    }

    /**
     * The text is shown exactly as given. Unlike setFooterViewData, there is no fallback for an
     * empty value.
     */
    public void setInvoiceTips(String strInvoiceTips) {
        invoiceTipsView.setText(strInvoiceTips);
    }


    /**
     * payWayInfo must not be null. This shows getName, whereas setFooterViewData shows
     * getDescription. The icon choice between "online" and other methods is the same.
     */
    public void setPayWay(SettlePayListWayInfo payWayInfo) {

        if (TextUtils.equals(payWayInfo.getMethod(), "online")) {//线上的支付

            payWayView.setText(payWayInfo.getName());
            payWayIcon.setImageResource(R.mipmap.alipay);
        } else {
            payWayView.setText(payWayInfo.getName());
            payWayIcon.setImageResource(R.mipmap.cashicon);
        }
    }

    /**
     * The first argument handles payment text taps and the second handles address frame taps. Call
     * this before the footer can be tapped.
     */
    public void setOnClick(OrderActionListener payWayListener, OrderActionListener addressListener) {
        this.payWayListener = payWayListener;
        this.addressListener = addressListener;
    }

    /**
     * Implemented by the host screen to react to the two taps this footer reports but does not
     * handle itself.
     */
    public interface OrderActionListener {
        void onPayWayClick();

        void onAddressClick();
    }
}
