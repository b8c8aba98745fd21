/*
 * Lists the goods of one order that still await evaluation, fetched by the order serial number
 * taken from the intent. The initial load and each swipe refresh replace the whole list with the
 * server's array. Tapping a row opens GoodsCommitEvaluateActivity with the order id, the goods id
 * and the row bean itself. If no order serial arrives, nothing is fetched and the list stays
 * empty.
 */
package com.xy.mtp.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.mtp.R;
import com.xy.mtp.adapter.goods.EvaluateAdapter2;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.api.goods.WaitCommentList;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.listview.PullRefreshListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 商品评价
 */
public class GoodsEvaluateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private SwipeRefreshLayout swipeRefresh;

    private ProgressLayout progressLayout;
    private PullRefreshListView listView;
    /**
     * Replaced on every successful load and read by onItemClick; positions in the adapter index
     * into this list.
     */
    private List<GoodsRowListBean> evaluates;

    private EvaluateAdapter2 evaluateAdapter;

    /**
     * Only forwarded to the evaluation screen; the fetch itself uses orderSn.
     */
    private String orderId;
    private String orderSn;//订单号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_evaluate_layout;
    }


    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(orderSn)) {
            progressLayout.showProgress();
            loadWaitComments();
        }
    }

    private void loadWaitComments() {
        WaitCommentList.fetchWaitComments(GoodsEvaluateActivity.this, orderSn, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                progressLayout.showContent();
                updatePullRefresh(listView);
                // Both callbacks stop the swipe spinner, the progress view and pull-refresh, so a
                // refresh never stays stuck in the loading state.
                swipeRefresh.setRefreshing(false);
                if (response != null) {
                    if (TextUtils.equals(response.optString("rc"), "1")) {

                        evaluates = new Gson().fromJson(response.optJSONArray("data").toString(),
                                new TypeToken<List<GoodsRowListBean>>() {
                                }.getType());
                        // A successful result replaces the adapter data outright; a non-"1" rc
                        // leaves the previous list in place without a message.
                        if (evaluates != null) {
                            evaluateAdapter.setData(evaluates);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                progressLayout.showContent();
                swipeRefresh.setRefreshing(false);
                updatePullRefresh(listView);
                ToastUtil.showShortToast(GoodsEvaluateActivity.this, errorMsg);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        evaluateAdapter = new EvaluateAdapter2();

        orderId = getIntent().getStringExtra("order_id");
        orderSn = getIntent().getStringExtra("order_sn");


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_evaluate_refresh);
        progressLayout = (ProgressLayout) findViewById(R.id.goods_evaluate_progress);
        listView = (PullRefreshListView) findViewById(R.id.goods_evaluate_listview);
        listView.setAdapter(evaluateAdapter);

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        listView.setOnItemClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void releaseResources() {
        WaitCommentList.cancelRequest();
    }

    @Override
    public void onRefresh() {
        loadWaitComments();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The ListView position counts header views, so they are subtracted to index evaluates; a
        // tap on a header gives a negative value and is ignored.
        int position = i - listView.getHeaderViewsCount();
        if (position >= 0) {
            Intent intent = new Intent(GoodsEvaluateActivity.this, GoodsCommitEvaluateActivity.class);
            intent.putExtra("order_id", orderId);
            intent.putExtra("goods_id", evaluates.get(position).getId());
            Bundle bundle = new Bundle();
            // The whole row bean is passed as a Serializable extra, so the next screen can show
            // the goods without fetching it again.
            bundle.putSerializable("goods_info", evaluates.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
