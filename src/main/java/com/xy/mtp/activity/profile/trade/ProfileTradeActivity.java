/*
 * Shows the current user's trade statistics: an order count passed in through the intent, plus
 * three currency amounts and a grid of product categories filled from one TradeCountApi request.
 * initViews builds the views and the grid adapter that the request callback in initData later
 * fills, and releaseResources cancels the request. Tapping any of the four numbers opens the order
 * list titled 全部订单, and tapping a grid cell opens the goods list for that category.
 */
package com.xy.mtp.activity.profile.trade;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.activity.goods.GoodsDisplayListActivity;
import com.xy.mtp.activity.profile.order.ProfileOrderListActivity;
import com.xy.mtp.trade.adapter.TradeClassifyAdapter;
import com.xy.mtp.api.member.TradeCountApi;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.profile.tract.ProfileTradeBean;
import com.xy.mtp.bean.profile.tract.TradeProductCateBean;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.NoScrollGridView;

import java.util.List;

import org.json.JSONObject;

/**
 * ProfileTradeActivity:交易统计界面
 */

public class ProfileTradeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView orderAccountView;
    private TextView tradeAccountView;
    private TextView readyPayView;
    private TextView notPayView;
    /**
     * Read from the "trade_order_accout" extra, 0 when absent, and shown as it is; the response
     * never updates it.
     */
    private int orderAccount;
    private NoScrollGridView gridView;
    private TradeClassifyAdapter gridAdapter;
    private ProfileTradeBean tradeBean;
    private List<TradeProductCateBean> productCategories;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_trade_layout;
    }

    @Override
    protected void initData() {
        TradeCountApi.fetchTradeCount(this, MtpApplication.getCurrentUserId(), null, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object != null) {
                    String result = object.optString("rc");
                    // Only rc "1" fills the screen; any other rc shows the response's msg as a
                    // toast.
                    if (TextUtils.equals(result, "1")) {
                        tradeBean = new Gson().fromJson(object.optJSONObject("data").toString(), ProfileTradeBean.class);
                        if (tradeBean != null) {
                            if (tradeBean.getOrdersData()!=null){
                                // Each amount is shown as "￥ " followed by the getter's value
                                // joined by string concatenation.
                                tradeAccountView.setText("￥ "+tradeBean.getOrdersData().get交易总额());
                                readyPayView.setText("￥ "+tradeBean.getOrdersData().get已付款());
                                notPayView.setText("￥ "+tradeBean.getOrdersData().get未付款());
                            }
                            // Kept in a field because onItemClick indexes into it; when the
                            // response has no categories, the grid keeps whatever it showed
                            // before.
                            productCategories = tradeBean.getProductCategorysData();
                            if (productCategories != null) {
                                gridAdapter.setProducts(productCategories);
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(ProfileTradeActivity.this, object.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtil.showShortToast(ProfileTradeActivity.this, msg);
            }
        });
    }

    @Override
    protected void releaseResources() {
        TradeCountApi.cancelTradeCount();
    }

    @Override
    protected void initViews() {
        super.initViews();
        gridAdapter = new TradeClassifyAdapter();
        orderAccount = getIntent().getIntExtra("trade_order_accout", 0);
        orderAccountView = (TextView) findViewById(R.id.order_account);
        tradeAccountView = (TextView) findViewById(R.id.trade_account);
        readyPayView = (TextView) findViewById(R.id.ready_pay);
        notPayView = (TextView) findViewById(R.id.not_pay);
        // Concatenating with "" turns the int into text; setText(int) would instead be read as a
        // string resource id.
        orderAccountView.setText(orderAccount + "");
        gridView = (NoScrollGridView) findViewById(R.id.trade_gridview);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        orderAccountView.setOnClickListener(this);
        tradeAccountView.setOnClickListener(this);
        readyPayView.setOnClickListener(this);
        notPayView.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four views lead to the same all-orders list; the tapped view does not change the
        // extra.
        switch (v.getId()) {
            case R.id.order_account:
            case R.id.trade_account:
            case R.id.ready_pay:
            case R.id.not_pay:
                Intent intent = new Intent(this, ProfileOrderListActivity.class);
                intent.putExtra("adapter_title", "全部订单");
                // FLAG_ACTIVITY_CLEAR_TOP: if an order list is already in the task, the activities
                // above it are finished rather than another copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // Clicks before the categories arrive do nothing; position indexes productCategories
       // directly, which is the same list given to gridAdapter.
       if (productCategories != null) {
           Intent intent = new Intent(this, GoodsDisplayListActivity.class);
           intent.putExtra("goods_id", productCategories.get(position).getId());
           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(intent);
       }
    }
}
