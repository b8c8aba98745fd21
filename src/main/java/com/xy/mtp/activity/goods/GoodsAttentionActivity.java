/*
 * Shows a header grid of categories above a three-column grid of products that loads twelve at a
 * time. initData starts two independent requests: categories go to the header's ClassifyAdapter,
 * and each product page is appended to goodsList and pushed to GoodsAdapter. The activity is its
 * own load-more listener, and onLoading asks for the page held in the page field. The response
 * handler increments that field after each page with data and turns load-more on or off from the
 * total the server reports. Refresh is disabled, onRefresh does nothing, and releaseResources
 * cancels both calls.
 */
package com.xy.mtp.activity.goods;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.adapter.goods.GoodsAdapter;
import com.xy.mtp.adapter.shop.ClassifyAdapter;
import com.xy.mtp.bean.goods.GoodsBaseaBean;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.bean.shop.ClassifyDataBean;
import com.xy.mtp.bean.shop.ClassifyListBean;
import com.xy.mtp.config.RetrofitClient;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.NoScrollGridView;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.recyclerview.NRecyclerView;
import com.xy.mtp.widget.recyclerview.base.BaseLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsAttentionActivity extends BaseActivity implements
        BaseLayout.OnRefreshAndLoadingListener {

    private NRecyclerView             recyclerView;
    private ProgressLayout            progressLayout;
    private NoScrollGridView          classifyGrid;
    private List<ClassifyListBean>    classifyList;
    private Call<ClassifyDataBean>    classifyCall;
    private Call<GoodsBaseaBean>      goodsCall;
    private ClassifyAdapter           classifyAdapter;
    private GoodsAdapter              goodsAdapter;
    /**
     * Accumulates the rows of every loaded page in order; it is created in initViews and handed
     * whole to the adapter after each page.
     */
    private List<GoodsRowListBean>    goodsList;

    /**
     * Item count the server reports for the whole list, parsed again from a string on every page.
     */
    private int               total;
    /**
     * Next page number to request; starts at 1 and grows by one after each page that returns data.
     */
    private int                     page=1;
    /**
     * Page number the server says it returned; it is combined with the page size of 12 to decide
     * whether more pages remain.
     */
    private int                     currentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_attention_layout;
    }

    @Override
    protected void initData() {
        // The two requests run in parallel and write to separate adapters, so the order in which
        // they answer does not matter.
        loadClassifyList();
        loadGoods(page);
    }

    private void loadClassifyList() {
        Map<String, String> params = RetrofitClient.buildCommonParams();
        classifyCall = RetrofitClient.memberShopService.getCategories(params);
        classifyCall.enqueue(new Callback<ClassifyDataBean>() {
            @Override
            public void onResponse(Call<ClassifyDataBean> call, Response<ClassifyDataBean> response) {
                if (response != null) {
                    ClassifyDataBean bean = response.body();
                    if (bean != null) {
                        // Only rc "1" fills the header grid, and a null or empty category list
                        // leaves the adapter untouched.
                        if (TextUtils.equals(bean.getRc(), "1")) {
                            classifyList = bean.getData();
                            if (classifyList != null && classifyList.size() > 0) {
                                classifyAdapter.setData(classifyList);
                            }
                        } else {
                            ToastUtil.showLongToast(GoodsAttentionActivity.this, "");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ClassifyDataBean> call, Throwable t) {
                ToastUtil.showShortToast(GoodsAttentionActivity.this, t.getMessage());
            }
        });
    }

    private void loadGoods(int pageNo) {
        Logger.debug("erciciic");
        Map<String, String> params = RetrofitClient.buildCommonParams();
        // Pages start at 1; the pageSize of 12 here must stay in step with the 12 used in the
        // has-more check below.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize","12");
        goodsCall = RetrofitClient.memberShopService.getProductList(params);
        goodsCall.enqueue(new Callback<GoodsBaseaBean>() {
            @Override
            public void onResponse(Call<GoodsBaseaBean> call, Response<GoodsBaseaBean> response) {
                // Ends whichever pull animation is running before the body is examined, so the
                // spinner stops even when the reply is unusable.
                if (recyclerView.isRefreshing()) {
                    recyclerView.stopRefresh();
                }
                if (recyclerView.isLoadingMore()) {
                    recyclerView.stopLoadMore();
                }
                if (response != null) {
                    GoodsBaseaBean bean = response.body();

                    if (bean != null) {
                        if (TextUtils.equals(bean.getRc(), "1")) {
                            if (bean.getData() != null) {

                                // getTotal and getPageNo arrive as strings; Integer.parseInt
                                // throws NumberFormatException if either is not a whole number.
                                total = Integer.parseInt(bean.getData().getTotal());
                                // Appends rather than replaces, so each load-more grows the list
                                // that the adapter receives.
                                goodsList.addAll(bean.getData().getRows());
                                currentPage = Integer.parseInt(bean.getData().getPageNo());
                                if (goodsList != null && goodsList.size() > 0) {
                                    goodsAdapter.setData(goodsList);
                                }
                                // More pages remain while the loaded pages (12 items each) cover less than the total
                                if (currentPage * 12 < total) {
                                    // For example, with a total of 30: after page 2, 2 * 12 = 24 <
                                    // 30, so load-more stays on; after page 3, 36 >= 30, so it is
                                    // turned off.
                                    Logger.debug("true");
                                    recyclerView.setPullLoadEnable(true);
                                }else {
                                    recyclerView.setPullLoadEnable(false);
                                }

                                // Advanced only after a page with data, so a failed or rejected
                                // page is requested again on the next load-more.
                                page ++;

                            }
                        } else {
                            ToastUtil.showShortToast(GoodsAttentionActivity.this, "");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GoodsBaseaBean> call, Throwable t) {
                // On failure only the load-more spinner is stopped; page is unchanged, so the next
                // pull retries the same page.
                if (recyclerView.isLoadingMore()) {
                    recyclerView.stopLoadMore();
                }
                ToastUtil.showShortToast(GoodsAttentionActivity.this, t.getMessage());
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        classifyAdapter = new ClassifyAdapter();
        goodsAdapter = new GoodsAdapter();
        goodsList = new ArrayList<>();
        recyclerView = (NRecyclerView) findViewById(R.id.goods_recycler_view);
        progressLayout = (ProgressLayout) findViewById(R.id.goods_progress_layout);
        // Inflated against the content view only to get layout params (attach is false);
        // setHeaderView then places it inside the list.
        ViewGroup headView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.view_goods_attent_header, (ViewGroup) findViewById(android.R.id.content),
                false);
        classifyGrid = (NoScrollGridView) headView.findViewById(R.id.goods_attent_classify);
        classifyGrid.setAdapter(classifyAdapter);
        recyclerView.setHeaderView(headView);

        // Three items per row, so each page of 12 fills four rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing of 15 pixels is applied to every item through SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(15), 0);

        recyclerView.setAdapter(goodsAdapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        recyclerView.setOnRefreshAndLoadingListener(this);
        // Refresh stays off and load-more starts off; the first successful page decides whether
        // load-more is turned on.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setPullLoadEnable(false);
    }

    @Override
    protected void releaseResources() {
        if (classifyCall != null) {
            classifyCall.cancel();
        }
        if (goodsCall != null) {
            goodsCall.cancel();
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoading() {
        // Requests the page after the last one loaded, as tracked by page.
        loadGoods(page);
    }

    @Override
    protected NRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Puts the same space on the left, right and bottom of every item, and on top only for adapter
     * position 0.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Spacing in pixels, since the values written into outRect are pixel offsets.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }

        }
    }
}
