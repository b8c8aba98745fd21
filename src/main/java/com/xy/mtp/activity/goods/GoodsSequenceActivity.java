/*
 * Shows a fixed list of six sort labels and, when one is tapped, returns the matching sort
 * expression to the caller as the "sequence" result extra before closing. initViews builds two
 * parallel lists: the labels given to the adapter and the sort expressions. onItemClick maps the
 * tapped row to the same index in the expression list, so both lists must keep the same order and
 * length.
 */
package com.xy.mtp.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.adapter.goods.SortAdapter;
import com.xy.mtp.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The type Goods sequence activity.
 */
public class GoodsSequenceActivity  extends BaseActivity implements AdapterView.OnItemClickListener {
    private SortAdapter adapter;
    private PullRefreshListView listView;
    private List<String> sortValues;
    /**
     * Labels shown to the user. Each entry's position must match the expression at the same
     * position in sortValues.
     */
    private String[] sortLabels = new String[]
        {"价格升序", "价格降序", "名称升序", "名称降序", "按分类名称升序", "按分类名称降序"};
    private List<String> sortLabelList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_sequence_layout;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter = new SortAdapter();
        listView = (PullRefreshListView) findViewById(R.id.goods_sequence_listview);
        // Sort expressions, in the same order as the labels shown in the list
        sortValues = new ArrayList<String>();
        sortValues.add("price asc");
        sortValues.add("price desc");
        sortValues.add("name asc");
        sortValues.add("name desc");
        sortValues.add("categoryName asc ");
        sortValues.add("categoryName desc ");
        listView.setAdapter(adapter);
        sortLabelList = new ArrayList<String>(Arrays.asList(sortLabels));
        adapter.setData(sortLabelList);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        listView.setOnItemClickListener(this);
    }

    /**
     * Pop.
     *
     * @param view the view
     */
    public void pop(View view){
        // Closes the screen without setting a result, so the caller gets the default result rather
        // than a sort expression.
        finish();
    }

    @Override
    public boolean shouldSkipStatusBar() {
        return true;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views shift row positions, so the header count is subtracted to get a label
        // index. For example, with one header, tapping position 3 gives index 2, "name asc". A
        // negative index means a header was tapped, and nothing is returned.
        int index = position - listView.getHeaderViewsCount();
        if (index >= 0) {
            Bundle bundle = new Bundle();
            bundle.putString("sequence", sortValues.get(index));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
