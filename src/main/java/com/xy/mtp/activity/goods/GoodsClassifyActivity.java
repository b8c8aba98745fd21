/*
 * Lets the user pick a category from a list and returns its id and name to the calling activity as
 * a result. initData fetches the categories through ClassifyApi, parses the JSON data array into
 * classifyList with Gson, and gives that list to the adapter. onItemClick maps the tapped row back
 * to classifyList, skipping list headers, then sets RESULT_OK and finishes. The progress view
 * shows while the request runs and is hidden on both success and failure.
 */
package com.xy.mtp.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.adapter.goods.GoodsClassifyAdapter;
import com.xy.mtp.api.cart.ClassifyApi;
import com.xy.mtp.bean.shop.ClassifyListBean;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.listview.PullRefreshListView;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: choose a classify for goods and return it to the caller
 */
public class GoodsClassifyActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private ProgressLayout       progressLayout;
    private PullRefreshListView  listView;

    private GoodsClassifyAdapter adapter;
    /**
     * The same list the adapter shows, kept so a tapped row can be mapped back to its id and name;
     * null until the first successful reply.
     */
    private List<ClassifyListBean> classifyList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_classify_layout;
    }

    @Override
    protected void initData() {
        progressLayout.showProgress();
        ClassifyApi.fetchClassify(this, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                progressLayout.showContent();
                if (TextUtils.equals(json.optString("rc"), "1")) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type
                    // List<ClassifyListBean> at runtime, so Gson builds beans of that type instead
                    // of plain maps.
                    classifyList = gson.fromJson(json.optJSONArray("data").toString(),
                            new TypeToken<List<ClassifyListBean>>() {
                            }.getType());
                    if (classifyList != null) {
                        adapter.setData(classifyList);
                    }
                } else {
                    // Any rc other than "1" shows the server's msg and leaves the list as it was.
                    ToastUtil.showLongToast(GoodsClassifyActivity.this, json.optString("msg"));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                progressLayout.showContent();
                ToastUtil.showLongToast(GoodsClassifyActivity.this, msg);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressLayout = (ProgressLayout) findViewById(R.id.order_list_progresslayout);
        listView = (PullRefreshListView) findViewById(R.id.order_list_view);
        adapter = new GoodsClassifyAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before the first successful reply are ignored because classifyList is still null.
        if (classifyList != null) {
            // ListView positions count header rows first; with one header, tapping position 3
            // selects classifyList index 2, and tapping the header gives -1, which is ignored.
            int index = position - listView.getHeaderViewsCount();
            if (index >= 0) {
                Bundle bundle = new Bundle();
                // The caller reads the choice from the result Intent's extras under the keys "id"
                // and "name".
                bundle.putString("id", classifyList.get(index).getId());
                bundle.putString("name", classifyList.get(index).getName());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
