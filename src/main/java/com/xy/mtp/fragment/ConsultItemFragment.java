/*
 * Paged article list for one consult category, created by ConsultFragment with the category id in
 * its arguments. On first visibility it shows a progress view and requests the page held in
 * nextPage; each successful response appends its rows to items, hands the whole list to
 * ConsultListAdapter, and decides from pageNo and total whether load-more stays enabled. Scrolling
 * to the end calls onListScrolled, which requests the next page, and a row tap opens
 * ConsultDetailActivity with that article's id and title.
 */
package com.xy.mtp.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.consult.ConsultDetailActivity;
import com.xy.mtp.adapter.consult.ConsultListAdapter;
import com.xy.mtp.api.config.ArticleConsult;
import com.xy.mtp.bean.consult.ConsultDataInfo;
import com.xy.mtp.bean.consult.ConsultItemListInfo;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.fragment2.LazyFragment;
import com.xy.mtp.http.request.JsonRequests.JsonCallback;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.listview.OnListScrollListener;
import com.xy.mtp.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsultItemFragment extends LazyFragment implements AdapterView.OnItemClickListener, OnListScrollListener {

    private ProgressLayout progressLayout;
    private PullRefreshListView listView;
    private ConsultListAdapter adapter;

    private boolean loaded;
    private String classifyId;
    /**
     * Page number for the next request; starts at ArticleConsult.startPage and becomes pageNo + 1
     * after each successful page.
     */
    private int nextPage = ArticleConsult.startPage;
    private int totalCount;
    private int pageNo;
    private ConsultDataInfo consultData;
    /**
     * Grows across pages and is never cleared here, so the adapter always receives every row
     * loaded so far.
     */
    private List<ConsultItemListInfo> items;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        adapter = new ConsultListAdapter();

        consultData = new ConsultDataInfo();
        items = new ArrayList<>();

        progressLayout = (ProgressLayout) rootView.findViewById(R.id.fragment_progress_layout);
        listView = (PullRefreshListView) rootView.findViewById(R.id.fragment_item_listview);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initArguments() {
        classifyId = bundle.getString("classify_consult_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_item_layout;
    }

    @Override
    protected void initListener() {
        listView.setOnLoadMoreListener(this);
        // Load-more starts off and is only switched on by updateLoadMore once a response shows
        // more rows exist.
        listView.setLoadMoreEnable(false);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onListScrolled(AbsListView view) {
        loadPage(nextPage);
    }

    @Override
    protected void loadData() {
        if (visible && initialized && !loaded) {
            progressLayout.showProgress();
            // Without a category id no request is made and the progress view stays shown.
            if (!TextUtils.isEmpty(classifyId)) {
                loadPage(nextPage);
            }
            loaded = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts list position to an items index by skipping header rows; e.g. with one header,
        // position 3 opens items[2].
        int idx = position - listView.getHeaderViewsCount();
        if (idx >= 0 && items != null) {
            Intent intent = new Intent(getActivity(), ConsultDetailActivity.class);
            intent.putExtra(IntentKeys.consultDetailIdKey, items.get(idx).getId());
            intent.putExtra(IntentKeys.consultDetailTitleKey, items.get(idx).getTitle());
            getActivity().startActivity(intent);
        }
    }

    private void loadPage(int page) {
        Logger.debug("" + classifyId);
        ArticleConsult.fetchArticleList(getActivity(), page, classifyId, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                // Both callbacks hide the progress view and end any pull or load-more animation
                // before handling the result.
                progressLayout.showContent();
                stopRefreshing(listView);
                if (response != null) {
                    if (TextUtils.equals(response.optString("rc"), "1")) {
                        JSONObject data = response.optJSONObject("data");
                        Gson gson = new Gson();
                        consultData = gson.fromJson(data.toString(), ConsultDataInfo.class);
                        // 在这边需要更新各个模块数据
                        if (consultData != null) {
                            // total and pageNo arrive as strings; Integer.parseInt throws
                            // NumberFormatException if either is null or not numeric.
                            totalCount = Integer.parseInt(consultData.getTotal());
                            pageNo = Integer.parseInt(consultData.getPageNo());

                            items.addAll(consultData.getRows());

                            if (items != null) {
                                adapter.setData(items);
                                updateLoadMore();
                                // Taken from the server's pageNo rather than counted locally, so
                                // the next request follows the page the server reports.
                                nextPage = pageNo + 1;
                            }
                        }
                    } else {
                        ToastUtil.showLongToast(getActivity(), response.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                progressLayout.showContent();
                stopRefreshing(listView);
                ToastUtil.showShortToast(getActivity(), error_msg);
            }
        });
    }

    private void updateLoadMore() {
        // Turns load-more off once the loaded pages cover total; e.g. with a page size of 10 and
        // total 25, page 2 gives 20 (still on) and page 3 gives 30 (off).
        if (pageNo * ArticleConsult.pageSize >= totalCount) {
            listView.setLoadMoreEnable(false);
        } else {
            listView.setLoadMoreEnable(true);
        }
    }

    /**
     * Ends whichever indicator is active; a null list is ignored.
     */
    private void stopRefreshing(PullRefreshListView listView) {
        if (listView != null) {
            if (listView.isRefreshing()) {
                listView.stopRefresh();
            }
            if (listView.isLoadingMore()) {
                listView.stopLoadMore();
            }
        }
    }

}
