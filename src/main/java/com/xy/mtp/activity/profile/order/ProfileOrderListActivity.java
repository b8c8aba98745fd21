/*
 * Shows the user's orders as a paged list, filtered by the order, shipping and payment status
 * passed in the Intent, with a cart badge above it. loadOrders fetches one page through
 * OrderListApi. On rc "1", handleOrderData parses the page with Gson, appends it to rows (clearing
 * rows first for page 1), hands rows to the adapter and moves pageNo to the next page. A swipe
 * refresh resets pageNo to 1, reaching the end of the list requests pageNo, and load-more stays on
 * only while currentPage times the page size is below the total. The cart count is fetched at
 * start and again in each onResume.
 */
package com.xy.mtp.activity.profile.order;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.activity.cart.GoodsCartActivity;
import com.xy.mtp.adapter.order.OrderListAdapter;
import com.xy.mtp.api.cart.CartMessageApi;
import com.xy.mtp.api.config.ArticleConsult;
import com.xy.mtp.api.order.OrderListApi;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.goods.GoodsDataBean;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.bean.shop.TagCountDataBean;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.listview.OnListScrollListener;
import com.xy.mtp.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *    description: 订单列表
 */
public class ProfileOrderListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OnListScrollListener {

    private SwipeRefreshLayout swipeRefresh;
    private PullRefreshListView listView;
    private ImageButton topButton;

    private OrderListAdapter adapter;

    private GoodsDataBean goodsData;

    private String adapterTitle;
    private String orderStatus;
    private String shippingStatus;
    private String paymentStatus;
    /**
     * Sent to OrderListApi next to the three status strings on every page request. It is null
     * unless initViews sets it from reTag.
     */
    private String statusFilter;

    /**
     * 列表标志 TAG，非空时只查询状态 [1,2,5]
     */
    private String reTag;

    /**
     * The next page to request. It starts at 1, onRefresh resets it to 1, and each successful load
     * sets it to the server's page number plus one.
     */
    private int pageNo = 1;
    /**
     * The total and current page from the last response. updateLoadMore uses them together to
     * decide whether another page exists.
     */
    private int totalCount;
    private int currentPage;
    /**
     * All rows loaded so far. The adapter is given this list and onItemClick indexes into it, so a
     * tap maps to the row the adapter shows.
     */
    private List<GoodsRowListBean> rows;

    private ProgressLayout progressLayout;

    private TextView cartCountView;

    private TagCountDataBean tagCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list_layout;
    }

    @Override
    protected void initData() {
        // The progress view stays up until the first page's callback calls showContent, which
        // happens on both success and failure.
        progressLayout.showProgress();
        loadOrders(pageNo);

        loadCartCount();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here refreshes the badge each time the screen returns to the front, for
        // example after coming back from the cart.
        loadCartCount();
    }

    @Override
    protected void releaseResources() {
        OrderListApi.cancelOrderList();
        CartMessageApi.cancelCartMessage();
    }

    public void forwardToCartList(View view) {
        Intent intent = new Intent(this, GoodsCartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    protected void initViews() {
        super.initViews();

        reTag = getIntent().getStringExtra("order_re_tag");
        rows = new ArrayList<>();

        cartCountView = (TextView) findViewById(R.id.tab_cart_num);

        adapterTitle = getIntent().getStringExtra("adapter_title");
        orderStatus = getIntent().getStringExtra("order_status");
        shippingStatus = getIntent().getStringExtra("order_shipping_status");
        paymentStatus = getIntent().getStringExtra("paymentStatus");
        progressLayout = (ProgressLayout) findViewById(R.id.order_list_progresslayout);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.order_swipe_layout);
        listView = (PullRefreshListView) findViewById(R.id.order_list_view);
        topButton = (ImageButton) findViewById(R.id.order_list_goods_top);

        initAdapter();

        // statusFilter has to be set before loadOrders runs, because every request passes it.
        if (!TextUtils.isEmpty(reTag)) {
            statusFilter = "[1,2,5]";
        }
    }

    @Override
    protected AbsListView getListView() {
        return listView;
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        swipeRefresh.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        // Load-more starts switched off. Only updateLoadMore turns it on, once a loaded page shows
        // that more rows remain.
        listView.setLoadMoreEnable(false);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    private void initAdapter() {
        adapter = new OrderListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes handleOrderData clear rows before it adds the fresh first page.
        pageNo = 1;
        loadOrders(pageNo);
    }

    @Override
    public void onListScrolled(AbsListView view) {
        // pageNo already points at the next page, set by the last successful load.
        loadOrders(pageNo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views, so the header count is subtracted before indexing
        // rows. A tap on a header gives a negative pos and is ignored.
        int pos = position - listView.getHeaderViewsCount();
        if (pos >= 0) {
            GoodsRowListBean order = rows.get(pos);
            if (order != null) {
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("order_sn", order.getSn());
                intent.putExtra("order_id", order.getId());
                startActivity(intent);
            }
        }

    }

    /**
     * The requested page is handed to handleOrderData instead of being read from the field. This
     * way the clear-on-page-1 check uses the page this reply answers, even if a refresh has
     * changed the field in the meantime.
     */
    private void loadOrders(final int pageNo) {
        OrderListApi.fetchOrderList(this, pageNo, MtpApplication.getCurrentUserId(), orderStatus, shippingStatus, paymentStatus, statusFilter,
                new JsonRequests.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Both callbacks reset the progress view, the pull-refresh state and the
                        // swipe spinner, so a failed load does not leave the list spinning.
                        progressLayout.showContent();
                        updatePullRefresh(listView);
                        swipeRefresh.setRefreshing(false);

                        if (response != null) {
                            String rc = response.optString("rc");
                            if (TextUtils.equals(rc, "1")) {
                                handleOrderData(response, pageNo);
                            } else {
                                ToastUtil.showLongToast(ProfileOrderListActivity.this, response.optString("msg"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        progressLayout.showContent();
                        updatePullRefresh(listView);
                        swipeRefresh.setRefreshing(false);
                        ToastUtil.showLongToast(ProfileOrderListActivity.this, errorMsg);
                    }
                });
    }

    private void handleOrderData(JSONObject response, int pageNo) {
        JSONObject dataobj = response.optJSONObject("data");
        // The "data" object is serialized back to text and mapped onto GoodsDataBean. pageNo
        // arrives as a string and is parsed to an int below.
        goodsData = new Gson().fromJson(dataobj.toString(), GoodsDataBean.class);
        if (goodsData != null) {
            totalCount = Integer.valueOf(goodsData.getTotal());
            currentPage = Integer.parseInt(goodsData.getPageNo());
            if (pageNo == 1)
                rows.clear();
            rows.addAll(goodsData.getRows());

            adapter.setData(rows, totalCount, this, adapterTitle);

            updateLoadMore();
            // Uses the server's page number, not the requested one: if page 2 comes back, the next
            // scroll requests page 3.
            this.pageNo = Integer.valueOf(goodsData.getPageNo()) + 1;
        }
    }

    // enables loading more while pages remain
    private void updateLoadMore() {
        // Example with a page size of 10 and 25 rows in total: on page 2, 20 < 25, so load-more
        // stays on; on page 3, 30 is not below 25, so it turns off.
        if (currentPage * ArticleConsult.pageSize < totalCount) {
            listView.setLoadMoreEnable(true);
        } else {
            listView.setLoadMoreEnable(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        toggleViewOnScroll(view, firstVisibleItem + 1, topButton);
    }

    // fetches the cart count shown on the cart badge
    private void loadCartCount() {
        CartMessageApi.fetchCartMessageCount(this, MtpApplication.getCurrentUserId(), new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    String rc = response.optString("rc");
                    if (TextUtils.equals(rc, "1")) {

                        JSONObject dataobj = response.optJSONObject("data");
                        tagCount = new Gson().fromJson(
                                dataobj.toString(), TagCountDataBean.class);
                        if (tagCount != null) {
                            cartCountView.setVisibility(View.VISIBLE);
                            // Counts of 99 or more show as "99" to fit the badge. The badge is
                            // made visible only after a successful parse.
                            if (tagCount.getCartCount() >= 99) {
                                cartCountView.setText("99");
                            } else {
                                cartCountView.setText("" + tagCount.getCartCount());
                            }
                        }

                    } else {
                        ToastUtil.showShortToast(ProfileOrderListActivity.this, response.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.showShortToast(ProfileOrderListActivity.this, errorMsg);
            }
        });
    }
}
