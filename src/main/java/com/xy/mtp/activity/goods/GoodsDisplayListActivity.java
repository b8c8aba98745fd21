/*
 * Shows a paged list of goods for the class id passed in the intent, in either a list or a grid
 * adapter that both read the shared goodsRows list. The sort screen and the filter screen return
 * results through onActivityResult, which reset page to 1 and fetch again. A load-more scroll
 * fetches the next page. Each successful response is appended to goodsRows, cleared first when
 * page is 1, and then page is advanced past the server's pageNo. The cart badge is loaded once at
 * start and later adjusted by TagCountDataBean events arriving through EventBus, such as the one
 * GoodsSelectNumActivity posts after adding to cart.
 */
package com.xy.mtp.activity.goods;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.adapter.goods.GoodsAdapter;
import com.xy.mtp.adapter.goods.GoodsGridAdapter;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.activity.cart.GoodsCartActivity;
import com.xy.mtp.api.cart.CartMessageApi;
import com.xy.mtp.api.goods.GoodsList;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.goods.GoodsDataBean;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.bean.goods.GoodsSifyBean;
import com.xy.mtp.bean.shop.TagCountDataBean;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.listview.OnListScrollListener;
import com.xy.mtp.widget.listview.PullRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品展示页
 */
public class GoodsDisplayListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, GoodsAdapter.OnGoodsItemClickListener, OnListScrollListener {

    private LinearLayout searchLayout;
    private PullRefreshListView goodsListView;
    private ImageButton gridToggle;
    private GoodsAdapter listAdapter;
    private GoodsGridAdapter gridAdapter;

    /**
     * Replaced by each parsed response; pageNo and total below are copied from it to decide
     * whether load-more stays enabled.
     */
    private GoodsDataBean goodsData;
    private int pageNo;
    private int total;

    private String sequence;

    private TextView sequenceView;
    private TextView screenView;
    private TextView cartNumView;
    private final int sequenceRequestCode = 100;

    /**
     * Single backing list shared by both adapters, so toggling list/grid keeps the rows already
     * loaded and their paging position.
     */
    List<GoodsRowListBean> goodsRows = new ArrayList<>();
    private String goodsId = null;
    /**
     * Next page to request, starting at 1; handleGoodsResponse sets it to the returned pageNo + 1,
     * and the sort and filter results reset it to 1.
     */
    private int page = 1;
    private String order = null;
    private String minPrice = null;
    private String maxPrice = null;
    private String filterTag = null;

    /**
     * Last cart count from the server; stays null until loadCartCount succeeds, and the EventBus
     * handler ignores events while it is null.
     */
    private TagCountDataBean tagCount;

    private ProgressLayout progressLayout;
    private GoodsSifyBean sifyBean;

    private ImageButton topButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_list_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registration must happen before any TagCountDataBean is posted for the badge to follow
        // cart changes; releaseResources unregisters.
        EventBus.getDefault().register(this);

        goodsId = getIntent().getStringExtra("goods_id");


        Logger.debug("" + goodsId);

        goodsData = new GoodsDataBean();
        sequenceView = (TextView) findViewById(R.id.goods_sequence);
        screenView = (TextView) findViewById(R.id.goods_screen);
        gridToggle = (ImageButton) findViewById(R.id.goods_display_image);
        // Selected state means list mode, matching listMode = true and the list adapter set below.
        gridToggle.setSelected(true);
        cartNumView = (TextView) findViewById(R.id.tab_cart_num);
        searchLayout = (LinearLayout) findViewById(R.id.search_goods_layout);
        goodsListView = (PullRefreshListView) findViewById(R.id.goods_list_listview);
        progressLayout = (ProgressLayout) findViewById(R.id.goods_list_progress);
        topButton = (ImageButton) findViewById(R.id.activity_favorite_detail_top);

        gridAdapter = new GoodsGridAdapter();
        listAdapter = new GoodsAdapter();


        goodsListView.setAdapter(listAdapter);

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        searchLayout.setOnClickListener(this);
        gridToggle.setOnClickListener(this);
        listAdapter.setOnGoodsItemClickListener(this);
        sequenceView.setOnClickListener(this);
        goodsListView.setOnLoadMoreListener(this);
        // Load-more stays off until the first response shows that more pages exist (see
        // updateLoadMore).
        goodsListView.setLoadMoreEnable(false);

        goodsListView.setOnScrollListener(this);
        screenView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        progressLayout.showProgress();
        loadCartCount();
        // First fetch uses page 1, with no order, price range or tag, and the class id from the
        // intent.
        requestGoodsList(order, page, goodsId, minPrice, maxPrice, filterTag);
    }

    @Override
    protected AbsListView getListView() {
        return goodsListView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_goods_layout) {
            Intent intent = new Intent(GoodsDisplayListActivity.this, SearchGoodsActivity.class);
            startActivity(intent);
        }

        if (view.getId() == R.id.goods_sequence) {
            Intent intent = new Intent(GoodsDisplayListActivity.this, GoodsSequenceActivity.class);
            startActivityForResult(intent, sequenceRequestCode);
        }

        if (view.getId() == R.id.goods_screen) {
            Intent intent = new Intent(GoodsDisplayListActivity.this, GoodssSiftActivity.class);
            startActivityForResult(intent, screenRequestCode);
        }

        // Swaps the adapter on the same ListView and hands it the same goodsRows; listMode tells
        // handleGoodsResponse which adapter to refresh on later pages.
        if (view.getId() == R.id.goods_display_image) {
            if (gridToggle.isSelected()) {
                gridToggle.setSelected(false);
                if (goodsRows != null) {
                    listMode = false;
                    goodsListView.setAdapter(gridAdapter);
                    gridAdapter.setData(goodsRows);
                }
            } else {
                gridToggle.setSelected(true);
                if (goodsRows != null) {
                    listMode = true;
                    goodsListView.setAdapter(listAdapter);
                    listAdapter.setData(goodsRows);
                }
            }
        }
    }

    private final int screenRequestCode = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == sequenceRequestCode && resultCode == RESULT_OK) {

            sequence = data.getStringExtra("sequence");
            Logger.debug("mSequence" + sequence);

            // A new sort order restarts paging at page 1, so the response handler clears goodsRows
            // instead of appending to the old order.
            if (sequence != null) {
                order = sequence;
                page = 1;
                requestGoodsList(order, page, goodsId, minPrice, maxPrice, filterTag);
            }

        }

        if (requestCode == screenRequestCode && resultCode == RESULT_OK) {

            sifyBean = (GoodsSifyBean) data.getSerializableExtra("sify");

            // The filter result overwrites goodsId, the class id received in the intent, with the
            // chosen class, and replaces the price range; order is kept.
            if (sifyBean != null) {
                page = 1;
                goodsId = sifyBean.getClassId();
                minPrice = sifyBean.getMixprice();
                maxPrice = sifyBean.getMaxprice();
                requestGoodsList(order, page, goodsId, minPrice, maxPrice, filterTag);
            }


        }
    }

    private boolean listMode = true;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        toggleViewOnScroll(absListView, firstVisibleItem, topButton);
    }

    /**
     * The parameter page shadows the field; handleGoodsResponse reads the field this.page to
     * decide whether to clear, so callers set the field before calling.
     */
    private void requestGoodsList(String order, int page, String classId, String mixprice, String maxprice, String age) {
        GoodsList.fetchGoodsList(GoodsDisplayListActivity.this, order, page, classId, mixprice, maxprice, age, null, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                progressLayout.showContent();
                // Runs on both success and failure so the pull-refresh indicator always stops.
                updatePullRefresh(goodsListView);

                handleGoodsResponse(response);
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                progressLayout.showContent();
                updatePullRefresh(goodsListView);
                ToastUtil.showShortToast(GoodsDisplayListActivity.this, errorMsg);
            }
        });
    }

    @Override
    protected void releaseResources() {
        GoodsList.cancelRequest();
        EventBus.getDefault().unregister(this);
    }


    private void handleGoodsResponse(JSONObject response) {
        if (response != null) {

            // Only rc equal to "1" is treated as success; any other value shows the server's msg
            // and leaves the rows unchanged.
            if (TextUtils.equals(response.optString("rc"), "1")) {
                goodsData = new Gson().fromJson((response.optJSONObject("data")).toString(), GoodsDataBean.class);

                if (goodsData != null) {
                    total = Integer.valueOf(goodsData.getTotal());
                    pageNo = Integer.valueOf(goodsData.getPageNo());


                    // Page 1 means a fresh query (first load, new sort or new filter), so earlier
                    // rows are dropped before appending.
                    if (this.page == 1) {
                        goodsRows.clear();
                    }

                    goodsRows.addAll(goodsData.getRows());
                    if (listMode) {
                        listAdapter.setData(goodsRows);
                    } else {
                        gridAdapter.setData(goodsRows);
                    }


                    updateLoadMore();
                    // For example, a response with pageNo "2" sets page to 3, so the next
                    // load-more scroll asks for page 3.
                    this.page = Integer.valueOf(goodsData.getPageNo()) + 1;
                }

            } else {
                ToastUtil.showLongToast(GoodsDisplayListActivity.this, response.optString("msg"));
            }
        }
    }

    /**
     * 购物车
     *
     * @param view
     */
    public void forwardToCartList(View view) {
        Intent intent = new Intent(GoodsDisplayListActivity.this, GoodsCartActivity.class);
        // CLEAR_TOP reuses an existing cart screen in the back stack instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * 商品详情
     *
     * @param productId
     */
    @Override
    public void onGoodsItemClick(String productId) {
        // An empty or null product id is ignored, so no detail screen opens without an id.
        if (!TextUtils.isEmpty(productId)) {
            Intent intent = new Intent(GoodsDisplayListActivity.this, GoodsDetailActivity.class);
            intent.putExtra("goods_id", productId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        }
    }


    @Override
    public void onListScrolled(AbsListView absListView) {
        // Called by the list's load-more trigger; it reuses the current order, class, price range
        // and tag with the already advanced page.
        requestGoodsList(order, page, goodsId, minPrice, maxPrice, filterTag);
    }

    private void updateLoadMore() {

        Logger.debug((this.pageNo * GoodsList.pageSize) + "<<" + this.total);

        // More pages exist while the rows covered so far are fewer than total; e.g. with a page
        // size of 10, pageNo 2 and total 25 give 20 < 25, so load-more stays on, while pageNo 3
        // gives 30 and turns it off.
        if ((this.pageNo * GoodsList.pageSize) < this.total) {
            goodsListView.setLoadMoreEnable(true);
        } else {
            goodsListView.setLoadMoreEnable(false);
        }
    }

    /**
     * 初始化购物车角标数据
     */
    private void loadCartCount() {

        // Logged-out users get no request, so tagCount stays null and the badge is never shown or
        // adjusted.
        if (MtpApplication.isLoggedIn()) {
            CartMessageApi.fetchCartMessageCount(GoodsDisplayListActivity.this, MtpApplication.getCurrentUserId(), new JsonRequests.JsonCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {

                        if (TextUtils.equals(response.optString("rc"), "1")) {
                            tagCount = new Gson().fromJson((response.optJSONObject("data")).toString(), TagCountDataBean.class);
                            if (tagCount != null) {
                                cartNumView.setVisibility(View.VISIBLE);
                                // Counts of 99 or more are capped at "99" so the badge text stays
                                // short.
                                if (tagCount.getCartCount() >= 99) {
                                    cartNumView.setText("99");
                                } else {
                                    cartNumView.setText("" + tagCount.getCartCount());
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(GoodsDisplayListActivity.this, response.optString("msg"));
                        }
                    }
                }

                @Override
                public void onFailure(int errorNo, String errorMsg) {
                    ToastUtil.showShortToast(GoodsDisplayListActivity.this, errorMsg);
                }
            });
        }
    }

    /**
     * 加减 购物车角标
     *
     * @param count
     */
    public void onEventMainThread(TagCountDataBean count) {
        if (count != null && tagCount != null) {
            int allNum = tagCount.getCartCount() + count.getCartCount();
            if (allNum >= 0) {
                cartNumView.setText("" + allNum);
                tagCount.setCartCount(allNum);
            } else {
                cartNumView.setText("0");
            }
        }
    }
}
