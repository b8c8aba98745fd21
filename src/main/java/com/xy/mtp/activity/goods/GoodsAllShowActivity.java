/*
 * Fetches goods grouped by category with one Retrofit request and hands the result to a vertical
 * list adapter. The request callback writes into the adapter created in initViews, so that method
 * must have run before a reply arrives. releaseResources cancels the pending call, so a reply that
 * arrives after the screen goes away is dropped. Pull-to-refresh and load-more are both switched
 * off, so the list is filled once from the first response.
 */
package com.xy.mtp.activity.goods;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.adapter.goods.GoodsAllAdapter;
import com.xy.mtp.bean.goods.GoodsAllBaseBean;
import com.xy.mtp.config.RetrofitClient;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.recyclerview.NRecyclerView;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: shows all goods in a list
 */
public class GoodsAllShowActivity extends BaseActivity {
    private NRecyclerView   recyclerView;
    private ProgressLayout  progressLayout;
    private GoodsAllAdapter adapter;

    /**
     * Kept so releaseResources can cancel the request while it is still in flight.
     */
    private Call<GoodsAllBaseBean> goodsCall;
    /**
     * Holds the last response body; it is replaced whole on each reply rather than merged.
     */
    private GoodsAllBaseBean       goodsBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_all_layout;
    }

    @Override
    protected void initData() {
        Map<String, String> params = RetrofitClient.buildCommonParams();
        // Adds "number" = "3" to the shared parameters; the value is passed as is to
        // getAllCategoryProducts.
        params.put("number", "3");

        goodsCall = RetrofitClient.memberShopService.getAllCategoryProducts(params);
        goodsCall.enqueue(new Callback<GoodsAllBaseBean>() {
            @Override
            public void onResponse(Call<GoodsAllBaseBean> call, Response<GoodsAllBaseBean> response) {
                if (response != null) {
                    goodsBean = response.body();
                    if (goodsBean != null) {
                        // Only rc "1" counts as success and fills the adapter; any other code
                        // shows the server's msg in a short toast, and a null body or null data
                        // leaves the list as it was.
                        if (TextUtils.equals(goodsBean.getRc(), "1")) {
                            if (goodsBean.getData() != null) {
                                adapter.setData(goodsBean.getData(), GoodsAllShowActivity.this);
                            }
                        } else {
                            ToastUtil.showShortToast(GoodsAllShowActivity.this, goodsBean.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GoodsAllBaseBean> call, Throwable t) {
                // Network and parsing failures end here; the list stays empty and the throwable's
                // message is shown.
                ToastUtil.showShortToast(GoodsAllShowActivity.this, t.getMessage());
            }
        });
    }

    @Override
    protected void releaseResources() {
        if (goodsCall != null) {
            goodsCall.cancel();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter = new GoodsAllAdapter();
        progressLayout = (ProgressLayout) findViewById(R.id.goods_all_progresslayout);
        recyclerView = (NRecyclerView) findViewById(R.id.goods_list_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // With both pull gestures disabled, no refresh or load-more listener is needed and the
        // list keeps only what the first response delivered.
        recyclerView.setPullLoadEnable(false);
        recyclerView.setPullRefreshEnable(false);
    }

}
