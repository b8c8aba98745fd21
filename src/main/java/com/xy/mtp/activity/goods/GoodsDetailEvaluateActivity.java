/*
 * Shows a goods summary header above a paged list of evaluations. When a goods id is present,
 * initData shows a spinner and sends the goods-info and first-page requests at once, and whichever
 * returns first reveals the content. Each parsed page appends rows to the adapter, advances
 * pageIndex and turns load-more on or off from the server's page number and total. Scrolling to
 * the end then requests the next page, and releaseResources cancels both requests.
 */
package com.xy.mtp.activity.goods;

import android.text.TextUtils;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.adapter.goods.EvaluateAdapter;
import com.xy.mtp.api.goods.EvaluateList;
import com.xy.mtp.api.goods.GoodsInfo;
import com.xy.mtp.bean.goods.EvaluateBaseInfo;
import com.xy.mtp.bean.goods.EvaluateData;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.http.request.JsonRequests.JsonCallback;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.goods.GoodsEvaluateView;
import com.xy.mtp.widget.listview.OnListScrollListener;
import com.xy.mtp.widget.listview.PullRefreshListView;

import org.json.JSONObject;

/**
 * @文件描述：商品评价
 */
public class GoodsDetailEvaluateActivity extends BaseActivity implements OnListScrollListener {

    private ProgressLayout progressLayout;

    private PullRefreshListView listView;

    private EvaluateAdapter adapter;

    /**
     * Starts at EvaluateList.startPage and advances only after a page is parsed, so a failed page
     * is requested again on the next scroll.
     */
    private int pageIndex = EvaluateList.startPage;

    private int total;

    private int currentPage;

    private GoodsEvaluateView evaluateHeader;

    private String goodsId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detial_evaluate;
    }

    @Override
    protected void initData() {
        // With no goods id the spinner is never shown and neither request is made.
        if (!TextUtils.isEmpty(goodsId)) {
            progressLayout.showProgress();
            loadGoodsInfo();
            loadEvaluates(pageIndex);
        }
    }

    @Override
    protected void releaseResources() {
        GoodsInfo.cancelRequest();
        EvaluateList.cancelRequest();
    }

    @Override
    protected void initViews() {
        super.initViews();
        goodsId = getIntent().getStringExtra("goods_id");

        progressLayout = (ProgressLayout) findViewById(R.id.goods_detail_progress);
        listView = (PullRefreshListView) findViewById(R.id.goods_detail_listview);

        evaluateHeader = new GoodsEvaluateView(this);
        listView.addHeaderView(evaluateHeader);

        adapter = new EvaluateAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        listView.setOnLoadMoreListener(this);
        // Load-more stays off until the first page reports that more evaluations remain.
        listView.setLoadMoreEnable(false);

    }

    @Override
    public void onListScrolled(AbsListView view) {
        // Always asks for the current pageIndex, which already points past the last page that was
        // parsed.
        loadEvaluates(pageIndex);
    }

    /**
     * 加载商品信息
     */
    private void loadGoodsInfo() {
        GoodsInfo.fetchGoodsInfo(this, goodsId, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                progressLayout.showContent();
                // the goods header is not the list: a load-more under way stays under way
                if (response != null) {
                    showGoodsInfo(response);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                progressLayout.showContent();
                ToastUtil.showShortToast(GoodsDetailEvaluateActivity.this, errorMessage);
            }
        });
    }

    private void showGoodsInfo(JSONObject response) {
        if (TextUtils.equals(response.optString("rc"), "1")) {
            // fastjson parses the "data" string into the header bean; an "rc" other than "1" shows
            // the server's "msg" instead.
            GoodsRowListBean goodsInfo = JSON.parseObject(response.optString("data"), GoodsRowListBean.class);
            if (goodsInfo != null) {
                evaluateHeader.setData(this, goodsInfo);
            }
        } else {
            ToastUtil.showShortToast(GoodsDetailEvaluateActivity.this, response.optString("msg"));
        }
    }

    /**
     * 加载评价
     */
    private void loadEvaluates(int pageIndex) {
        EvaluateList.fetchEvaluateList(this, pageIndex, EvaluateList.pageSize, goodsId, new JsonCallback<EvaluateBaseInfo>() {
            @Override
            public void onSuccess(JSONObject response) {
                // progressLayout.showContent and updatePullRefresh run for both outcomes, before
                // the body is checked.
                progressLayout.showContent();
                updatePullRefresh(listView);
                if (response != null) {
                    handleEvaluates(response);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                progressLayout.showContent();
                updatePullRefresh(listView);
                ToastUtil.showShortToast(GoodsDetailEvaluateActivity.this, errorMessage);
            }
        });
    }

    private void handleEvaluates(JSONObject response) {
        if (TextUtils.equals(response.optString("rc"), "1")) {
            EvaluateData evalauteData = JSON.parseObject(response.optString("data"), EvaluateData.class);
            if (evalauteData != null) {
                total = evalauteData.getTotal();
                currentPage = evalauteData.getPageNo();
                if (evalauteData.getRows() != null) {
                    // Rows are appended, never replaced, so each successful call adds one more
                    // page under the existing ones.
                    adapter.addData(evalauteData.getRows());
                }
                updateLoadMoreState();
                pageIndex++;
            }
        } else {
            ToastUtil.showShortToast(GoodsDetailEvaluateActivity.this, response.optString("msg"));
        }
    }

    /**
     * 还有未加载的评价时开启加载更多
     */
    private void updateLoadMoreState() {
        // The server's page number is used here, not pageIndex. Example: pageSize 10 and total 25
        // give page 2 → 20 < 25, so load-more is on; page 3 → 30 ≥ 25, so it is off.
        if ((currentPage * EvaluateList.pageSize) < total) {
            listView.setLoadMoreEnable(true);
        } else {
            listView.setLoadMoreEnable(false);
        }
    }
}
