/*
 * Shows the user's points in a pull-to-refresh list with two tabs, earned point history and point
 * consumption, which share one list view and one header. The header, inflated in initHeaderView,
 * holds the total-points text, the two tab buttons and an underline indicator. Tapping a button
 * sets currentTab, swaps the list's adapter and slides the underline. Each tab keeps its own rows,
 * page number and total, filled by handlePointData or handleConsumeData from paged responses, and
 * updateLoadMore reads whichever pair belongs to currentTab. Loading starts with page 1 of the
 * point history, and the consumption list is first requested when its tab is opened.
 */
package com.xy.mtp.activity.profile.point;

import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.adapter.point.ConsumeListAdapter;
import com.xy.mtp.adapter.point.PointListAdapter;
import com.xy.mtp.api.goods.GoodsList;
import com.xy.mtp.api.point.PointConsumeApi;
import com.xy.mtp.api.point.ProfilePointApi;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.profile.point.ProfilePageInfo;
import com.xy.mtp.bean.profile.point.ProfilePointBaseInfo;
import com.xy.mtp.bean.profile.point.ProfilePointListInfo;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.DensityUtil;
import com.xy.mtp.util.ScreenUtil;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.listview.OnListScrollListener;
import com.xy.mtp.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * ProfilePointListActivity:个人中心我的积分界面
 */

public class ProfilePointListActivity extends BaseActivity implements View.OnClickListener, OnListScrollListener {

    private ProgressLayout progressLayout;
    private PullRefreshListView listView;
    private String account;
    private PointListAdapter pointAdapter;
    private TextView pointsText;
    private List<ProfilePointListInfo> pointRows;
    /**
     * Total row count reported by the last point-history page; together with pageNo it drives
     * updateLoadMore for tab 1.
     */
    private int totalCount;
    private int pageNo;
    private Button consumeButton;
    private Button historyButton;
    /**
     * Used only as the page-1 argument in initData and onClick; the load methods take the page as
     * a parameter that shadows this field.
     */
    private int currentPage=1;
    private ConsumeListAdapter consumeAdapter;
    private List<ProfilePointListInfo> consumeRows;
    private ImageView underlineView;
    /**
     * 1 means the point-history tab and 2 the consumption tab; onListScrolled, updateLoadMore and
     * createTabAnimation branch on it.
     */
    private int currentTab=1;
    /**
     * Next point-history page for load more, set to pageNo + 1 after each handled response.
     */
    private int nextPage=1;
    private int consumeTotal;
    private int consumePageNo;
    private int consumeNextPage=1;
    /**
     * Tab the underline currently rests on; animateUnderline compares it with currentTab so the
     * underline moves only on a real change.
     */
    private int lastTab=1;
    /**
     * Pixel width converted from 124dp by DensityUtil; together with tabWidth it sets the
     * underline's travel distance.
     */
    private float indicatorOffset = 0f;
    private float tabWidth = 0f;
    private int totalPoint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_point_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        pointAdapter = new PointListAdapter();
        consumeAdapter = new ConsumeListAdapter();
        pointRows = new ArrayList<>();
        account = getIntent().getStringExtra("account");
        progressLayout = (ProgressLayout) findViewById(R.id.profile_point_progresslayout);
        listView = (PullRefreshListView) findViewById(R.id.profile_point_pull_listview);
        initHeaderView();
        // pointsText is only assigned inside initHeaderView, so this line must stay after that
        // call.
        pointsText.setText(account);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        listView.setOnLoadMoreListener(this);
        // Load more stays off until a first page arrives and updateLoadMore decides from the paging
        // totals.
        listView.setLoadMoreEnable(false);
        historyButton.setOnClickListener(this);
        consumeButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The progress view stays until the first point-history response, success or failure,
        // calls showContent.
        progressLayout.showProgress();
        loadPointList(currentPage);
    }

    private void loadPointList(int currentPage) {
        ProfilePointApi.fetchProfilePoints(this, currentPage, MtpApplication.getCurrentUserId(), new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                progressLayout.showContent();
                // Runs on success and on failure alike, so each request ends with the same list
                // update.
                updatePullRefresh(listView);
                if (object != null) {
                    handlePointData(object);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                updatePullRefresh(listView);
                progressLayout.showContent();
            }
        });
    }

    /**
     * Only rc "1" is handled; any other rc is dropped without feedback. Page 1 replaces pointRows
     * and later pages append to it.
     */
    private void handlePointData(JSONObject object) {
        String result = object.optString("rc");
        if (TextUtils.equals(result,"1")){
            ProfilePointBaseInfo baseInfo = new Gson().fromJson(object.optJSONObject("data").toString(), ProfilePointBaseInfo.class);
            if (baseInfo != null) {
                totalPoint = baseInfo.getTotalPoint();
                pointsText.setText(totalPoint +"");
                ProfilePageInfo pageInfo = baseInfo.getPage();
                if (pageInfo != null) {
                    totalCount = Integer.valueOf(pageInfo.getTotal());
                    pageNo = Integer.valueOf(pageInfo.getPageNo());
                    if (pageNo == 1) pointRows.clear();
                    pointRows.addAll(pageInfo.getRows());
                }
                pointAdapter.setData(pointRows);
                updateLoadMore();
                // Set after updateLoadMore, so if load more is on, the next scroll to the end asks
                // for page 2 after page 1, page 3 after page 2, and so on.
                nextPage = pageNo + 1;
            }
        }
    }

    /**
     * Shares totalPoint with the point tab; the consumption tab keeps its own paging state and rows.
     */
    private void handleConsumeData(JSONObject object) {
        String result = object.optString("rc");
        if (TextUtils.equals(result,"1")){
            ProfilePointBaseInfo baseInfo = new Gson().fromJson(object.optJSONObject("data").toString(), ProfilePointBaseInfo.class);
            if (baseInfo != null) {
                totalPoint = baseInfo.getTotalPoint();
                pointsText.setText(totalPoint +"");
                ProfilePageInfo pageInfo = baseInfo.getPage();
                if (pageInfo != null) {
                    consumeTotal = Integer.valueOf(pageInfo.getTotal());
                    consumePageNo = Integer.valueOf(pageInfo.getPageNo());
                    // consumeRows starts null and is created on the first consumption page, and
                    // onClick relies on that null to tell whether the tab was ever loaded; page 1
                    // replaces the list with a new one rather than clearing it.
                    if (consumeRows == null || consumePageNo == 1) consumeRows = new ArrayList<>();
                    consumeRows.addAll(pageInfo.getRows());
                }
                consumeAdapter.setData(consumeRows);
                // updateLoadMore checks currentTab, so a consumption response that arrives after
                // the user switched back to tab 1 re-evaluates load more for the point tab
                // instead.
                updateLoadMore();
                consumeNextPage = consumePageNo + 1;
            }
        }
    }

    @Override
    protected void releaseResources() {
        // Cancels both tabs' requests, whether or not the consumption tab was ever opened.
        ProfilePointApi.cancelProfilePoints();
        PointConsumeApi.cancelConsumeData();
    }

    /**
     * Registered in initEvents as the list's load-more listener.
     */
    @Override
    public void onListScrolled(AbsListView view) {
        // Each tab asks for its own next page.
        if (currentTab == 1){
            loadPointList(nextPage);
        }else {
            loadConsumeList(consumeNextPage);
        }
    }

    private void initHeaderView() {
        // The header is added once and stays above whichever adapter is set later.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_point_header_layout, null, false);
        pointsText = (TextView) headerView.findViewById(R.id.profile_point_totle);
        historyButton = (Button) headerView.findViewById(R.id.get_history);
        consumeButton = (Button) headerView.findViewById(R.id.get_consumeconsume);
        indicatorOffset = DensityUtil.dpToPx(this, 124f);
        // Example: on a 1080 px screen where 124dp is 372 px, tabWidth = (1080 - 744) / 4 = 84 px.
        tabWidth = (ScreenUtil.getScreenWidth(this) - 2 * indicatorOffset) / 4;
        underlineView = (ImageView) headerView.findViewById(R.id.profile_center_essay_under_line);
        Matrix matrix = new Matrix();
        // Starting position: the underline image is offset right by one tabWidth.
        matrix.postTranslate(tabWidth, 0);
        underlineView.setImageMatrix(matrix);
        listView.addHeaderView(headerView);
        // The point adapter is shown first, matching the initial currentTab of 1.
        listView.setAdapter(pointAdapter);
    }

    /**
     * Each tab button sets currentTab, creates its adapter if needed, requests page 1 if its rows
     * were never loaded, then swaps the list's adapter and re-checks load more for that tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_history:
                currentTab=1;
                if (pointAdapter==null){
                    pointAdapter = new PointListAdapter();
                }
                // pointRows is created in initViews, so this branch fetches only if that list is
                // missing; the history rows otherwise come from initData.
                if (pointRows==null){
                    currentPage=1;
                    loadPointList(currentPage);
                }
                listView.setAdapter(pointAdapter);
                updateLoadMore();
                animateUnderline();
                break;
            case R.id.get_consumeconsume:
                currentTab=2;
                if (consumeAdapter==null){
                    consumeAdapter = new ConsumeListAdapter();
                }
                // consumeRows stays null until the first consumption response, so opening the tab
                // before then sends a page-1 request, and repeated clicks in that window each send
                // one.
                if (consumeRows==null){
                    currentPage=1;
                    loadConsumeList(currentPage);
                }
                // Already loaded consumption rows are shown right away without refetching; the
                // adapter swap keeps the header.
                listView.setAdapter(consumeAdapter);
                updateLoadMore();
                animateUnderline();
                break;
        }

    }

    private void loadConsumeList(int currentPage) {
        PointConsumeApi.fetchConsumeData(this,MtpApplication.getCurrentUserId(),currentPage,new JsonRequests.JsonCallback(){

            @Override
            public void onSuccess(JSONObject object) {
                progressLayout.showContent();
                updatePullRefresh(listView);
                if (object != null) {
                    handleConsumeData(object);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                updatePullRefresh(listView);
                progressLayout.showContent();
                // A failed consumption load shows the message as a toast, while a failed
                // point-history load shows nothing.
                ToastUtil.showShortToast(ProfilePointListActivity.this,msg);
            }
        });
    }

    /**
     * Decides for the visible tab. Example: with pageNo 2, a page size of 10 and totalCount 25,
     * 20 < 25 keeps load more on; at pageNo 3, 30 >= 25 turns it off.
     */
    private void updateLoadMore() {
        // Local copies shadow the fields so one comparison serves both tabs.
        int pageNo = currentTab == 1 ? this.pageNo : consumePageNo;
        int totalCount = currentTab == 1 ? this.totalCount : consumeTotal;
        // Both tabs use PointConsumeApi.pageSize as the page size here.
        Logger.debug(pageNo*PointConsumeApi.pageSize+"<<"+totalCount);
        // load more only while loaded pages do not yet cover the total
        if (pageNo*PointConsumeApi.pageSize<totalCount){
            listView.setLoadMoreEnable(true);
        }else {
            listView.setLoadMoreEnable(false);
        }
    }


    private void animateUnderline() {
        if (lastTab != currentTab) {
            Animation translateAnimation = createTabAnimation();
            if (translateAnimation != null) {
                translateAnimation.setFillEnabled(true);
                // Fill-after keeps the underline at the animation's end position once the 300 ms
                // run finishes; without it the view would snap back to its laid-out place.
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(300);
                underlineView.startAnimation(translateAnimation);
            }
            // Updated even when createTabAnimation returned null.
            lastTab = currentTab;
        }
    }

    /**
     * Returns null when there is nothing to move. Going to tab 2 it translates from 0 to
     * indicatorOffset + 2 * tabWidth, and going back to tab 1 it runs the reverse. With the 372 px
     * and 84 px example, that distance is 540 px.
     */
    private Animation createTabAnimation() {
        TranslateAnimation translateAnimation = null;
        if (currentTab == 1) {
            if (lastTab != 1) {
                translateAnimation = new TranslateAnimation(indicatorOffset + tabWidth * 2, 0f, 0f, 0f);
            }
        } else if (currentTab == 2) {
            if (lastTab == 1) {
                translateAnimation = new TranslateAnimation(0f, indicatorOffset + tabWidth * 2, 0f, 0f);
            }
        }
        return translateAnimation;
    }

}
