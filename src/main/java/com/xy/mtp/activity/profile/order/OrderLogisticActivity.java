/*
 * Lists the logistics records of one order, identified by the order_id extra. The first load shows
 * the progress layout, and pull-to-refresh repeats the same request. A successful response's data
 * array is parsed with Gson into ReceiversListInfo items for LogisticAdapter. Load-more is
 * disabled and the scroll callback does nothing.
 */
package com.xy.mtp.activity.profile.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.adapter.order.LogisticAdapter;
import com.xy.mtp.bean.settle.ReceiversListInfo;
import com.xy.mtp.http.request.JsonRequests.JsonCallback;
import com.xy.mtp.api.order.LogisticsApi;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.listview.OnListScrollListener;
import com.xy.mtp.widget.listview.PullRefreshListView;

import java.util.List;

import org.json.JSONObject;

public class OrderLogisticActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, OnListScrollListener {

    private String orderId;
    private ProgressLayout progressLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PullRefreshListView listView;
    private List<ReceiversListInfo> logisticList;
    private LogisticAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistic_layout;
    }

    @Override
    protected void initData() {
        // Without order_id nothing is requested and the progress view is never shown.
        if (!TextUtils.isEmpty(orderId)) {
            progressLayout.showProgress();
            loadLogistics();
        }
    }

    @Override
    protected void releaseResources() {
        // Cancels any outstanding logistics request when the screen releases its resources.
        LogisticsApi.cancelLogistics();
    }

    @Override
    protected void initViews() {
        super.initViews();
        orderId = getIntent().getStringExtra("order_id");
        adapter = new LogisticAdapter();
        progressLayout = (ProgressLayout) findViewById(R.id.logistic_progresslayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_profile_refresh);
        listView = (PullRefreshListView) findViewById(R.id.logistic_pulllistview);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        // The list has a single page: the load-more listener is registered but load-more is
        // switched off.
        swipeRefreshLayout.setRefreshing(false);
        listView.setOnLoadMoreListener(this);
        listView.setLoadMoreEnable(false);
    }

    @Override
    public void onRefresh() {
        loadLogistics();
    }

    @Override
    public void onListScrolled(AbsListView view) {

    }

    /**
     * 物流信息数据请求
     */
    private void loadLogistics() {
        // An empty orderId sends nothing, so a refresh started here leaves the swipe indicator
        // running.
        if (!TextUtils.isEmpty(orderId)) {
            LogisticsApi.fetchLogistics(this, orderId,
                    new JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            progressLayout.showContent();
                            swipeRefreshLayout.setRefreshing(false);
                            if (response != null) {
                                String rc = response.optString("rc");
                                if (TextUtils.equals(rc, "1")) {
                                    // When data is absent, String.valueOf yields "null" and Gson
                                    // returns null for it, so the check below keeps the adapter's
                                    // previous data.
                                    logisticList = new Gson().fromJson(String.valueOf(response.optJSONArray(
                                            "data")), new TypeToken<List<ReceiversListInfo>>() {
                                    }.getType());
                                    Logger.debug("data" + logisticList);
                                    if (logisticList != null) {
                                        adapter.setData(logisticList);
                                    }
                                } else {
                                    // Any rc other than "1" shows the server's msg as a toast and
                                    // keeps the current list.
                                    ToastUtil.showLongToast(OrderLogisticActivity.this, response.optString("msg"));
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            progressLayout.showContent();
                            swipeRefreshLayout.setRefreshing(false);
                            ToastUtil.showLongToast(OrderLogisticActivity.this, message);
                        }
                    });

        }
    }
}
