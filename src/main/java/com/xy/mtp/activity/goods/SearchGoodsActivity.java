/*
 * Searches goods by the typed keyword and shows paged results in a pull-refresh list.
 * forwardToCancel starts a fresh search at page 1, and reaching the end of the list calls
 * onListScrolled, which requests currentPage. Each successful response goes through
 * handleResponse, which replaces the rows on page 1 or appends them otherwise and advances
 * currentPage from the returned page number. updateLoadMore then enables load-more only while rows
 * remain. keyword, currentPage and goodsRows are shared by these calls, and releaseResources
 * cancels pending GoodsList requests.
 */
package com.xy.mtp.activity.goods;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.adapter.goods.GoodsAdapter;
import com.xy.mtp.api.goods.GoodsList;
import com.xy.mtp.bean.goods.GoodsDataBean;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.listview.OnListScrollListener;
import com.xy.mtp.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索商品
 * The type Search goods activity.
 */
public class SearchGoodsActivity extends BaseActivity implements OnListScrollListener{
    private PullRefreshListView resultListView;
    private EditText keywordEdit;
    private String keyword;
    private int pageNumber,totalCount;
    private GoodsAdapter adapter;
    private GoodsDataBean goodsData;
    /**
     * Page the next loadGoods call asks for. It is reset to 1 for a new search and advanced from
     * the server's page number after each response.
     */
    private int currentPage = 1;
    /**
     * Accumulates rows across pages, and the adapter is handed this same list after every
     * response.
     */
    private List<GoodsRowListBean> goodsRows = new ArrayList<GoodsRowListBean>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_goods_layout;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        keywordEdit = (EditText) findViewById(R.id.search_edit_goods);
        resultListView = (PullRefreshListView) findViewById(R.id.search_pull_listview);
        adapter = new GoodsAdapter();
        resultListView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        resultListView.setOnLoadMoreListener(this);
        // Load-more stays off until a response shows that more rows exist.
        resultListView.setLoadMoreEnable(false);
    }

    @Override
    protected void releaseResources() {
        GoodsList.cancelRequest();
    }

    /**
     * Starts a search with the entered keyword.
     *
     * @param view the view
     */
    public void forwardToCancel(View view){
        keyword = keywordEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showLongToast(SearchGoodsActivity.this, "请输入搜索内容");
        } else {
            loadingDialog.show();
            // Resetting to 1 makes handleResponse clear earlier results before adding the new
            // ones.
            currentPage = 1;
            loadGoods(currentPage);
        }
    }

    private void loadGoods(int pageNo){
        // Only the page number and keyword are passed; the other filter arguments are null.
        GoodsList.fetchGoodsList(this, null, pageNo, null, null, null, null, keyword, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                loadingDialog.dismiss();
                // Both callbacks dismiss the dialog and stop the pull-refresh indicator, so the
                // list leaves its loading state after either outcome.
                updatePullRefresh(resultListView);
                handleResponse(jsonObject);
            }

            @Override
            public void onFailure(int errorCode, String description) {
                loadingDialog.dismiss();
                updatePullRefresh(resultListView);
                ToastUtil.showShortToast(SearchGoodsActivity.this, description);
            }
        });
    }

    private void handleResponse(JSONObject jsonObject) {
        if (null != jsonObject) {
            // rc "1" marks success. Any other rc shows the server's msg and leaves the rows as
            // they were.
            if (TextUtils.equals(jsonObject.optString("rc"), "1")) {
                String data = jsonObject.optJSONObject("data").toString();
                goodsData = new Gson().fromJson(data, GoodsDataBean.class);
                if (goodsData != null) {
                    totalCount = Integer.valueOf(goodsData.getTotal());
                    pageNumber = Integer.valueOf(goodsData.getPageNo());
                    // currentPage still holds the page just requested here, because it is advanced
                    // only at the end of this block.
                    if (currentPage == 1) {
                       goodsRows.clear();
                        Logger.debug("haha");
                    }
                    goodsRows.addAll(goodsData.getRows());
                    Logger.debug("list" + goodsRows.toString());
                    adapter.setData(goodsRows);
                    updateLoadMore();
                    currentPage = Integer.valueOf(goodsData.getPageNo()) + 1;
                }
            } else {
                ToastUtil.showLongToast(SearchGoodsActivity.this,jsonObject.optString("msg"));
            }
        }
    }

    // Enables loading more only while fewer rows than the total have been fetched
    private void updateLoadMore(){
        Logger.debug(pageNumber * GoodsList.pageSize + "<<" + totalCount);
        // For example, if GoodsList.pageSize is 20, pageNo 2 with total 45 gives 40 < 45, so
        // another page can load. At pageNo 3, 60 >= 45 turns load-more off.
        if (pageNumber * GoodsList.pageSize < totalCount) {
            resultListView.setLoadMoreEnable(true);
        } else {
            resultListView.setLoadMoreEnable(false);
        }
    }


    @Override
    public void onListScrolled(AbsListView view) {
        loadGoods(currentPage);
    }
}
