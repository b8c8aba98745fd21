/*
 * Shows the comments for one consult article in a paged pull-refresh list, with an input header
 * for posting a new comment. initViews reads the consult_id extra and builds the list and header.
 * initEvents wires the submit button and the load-more listener, and initData fetches page 1 when
 * an id is present. Each successful fetch records the total and page number, hands the rows to the
 * adapter, and turns load-more on only while more rows remain. Reaching the end of the list then
 * calls loadComments with nextPage, and both request types are cancelled in releaseResources.
 */
package com.xy.mtp.activity.consult;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.adapter.consult.ConsultCommentAdapter;
import com.xy.mtp.api.config.ArticleComment;
import com.xy.mtp.api.config.ArticleCommentAdd;
import com.xy.mtp.api.goods.GoodsList;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.consult.ConsultDataInfo;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.listview.OnListScrollListener;
import com.xy.mtp.widget.listview.PullRefreshListView;

import org.json.JSONObject;

/**
 * @description 资讯评论
 */
public class ConsultCommentActivity extends BaseActivity implements View.OnClickListener, OnListScrollListener {


    //资讯Id
    private String consultId;
    //进度
    private ProgressLayout progressLayout;
    //评论
    private ConsultCommentAdapter commentAdapter;
    //评论列表
    private PullRefreshListView commentListView;
    //评论数据
    private ConsultDataInfo consultData;
    //评论
    private EditText commentEditText;
    //提交按钮
    private ImageButton commentButton;
    //总数
    private int totalCount;
    //当前页数
    private int page = 1;
    //下一页
    private int nextPage = 1;
    //页码
    private int pageNo;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_consult_comment_layout;
    }

    @Override
    protected void initData() {

        // Without an id nothing is fetched, so the progress view is never shown and the list stays
        // empty.
        if (!TextUtils.isEmpty(consultId)) {

            progressLayout.showProgress();

            loadComments(page);
        }
    }

    /**
     * 加载评论
     *
     * @param page 页码
     */
    private void loadComments(int page) {

        // The page argument is only sent to the server; nextPage is derived from the pageNo the
        // server returns, not from this argument.
        ArticleComment.fetchComments(this, consultId, page, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {

                // Success and failure both first hide the progress view and call
                // updatePullRefresh, so the list's refresh state is reset even when the body is
                // null or rc is not "1".
                progressLayout.showContent();

                updatePullRefresh(commentListView);

                if (resp != null) {

                    // Only rc equal to "1" counts as success; any other value, including a missing
                    // key, shows the server's msg instead.
                    if (TextUtils.equals(resp.optString("rc"), "1")) {

                        consultData = new Gson().fromJson(resp.optJSONObject("data").toString(), ConsultDataInfo.class);

                        // getTotal and getPageNo are strings parsed with Integer.valueOf, which
                        // throws NumberFormatException if either is not a plain integer.
                        if (consultData != null) {
                            //获取总数
                            totalCount = Integer.valueOf(consultData.getTotal());
                            //获取页码
                            pageNo = Integer.valueOf(consultData.getPageNo());
                            //数据
                            commentAdapter.updateData(consultData.getRows());

                            //更新加载更多状态
                            updateLoadMore();

                            //下一页
                            nextPage = Integer.valueOf(consultData.getPageNo()) + 1;
                        }

                    } else {//失败

                        ToastUtil.showShortToast(ConsultCommentActivity.this, resp.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                progressLayout.showContent();

                updatePullRefresh(commentListView);

                ToastUtil.showShortToast(ConsultCommentActivity.this, errorMsg);
            }
        });
    }

    @Override
    protected void initViews() {
        // consultId is read here because initData depends on it and runs the first fetch only when
        // it is non-empty.
        super.initViews();

        //资讯Id
        consultId = getIntent().getStringExtra("consult_id");

        // The adapter is created before initHeaderView runs, because that method sets it on the
        // list.
        commentAdapter = new ConsultCommentAdapter();

        //进度
        progressLayout = (ProgressLayout) findViewById(R.id.comment_progresslayout);

        commentListView = (PullRefreshListView) findViewById(R.id.consult_comment_listview);

        //初始化头部
        initHeaderView();
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // commentButton is only assigned in initHeaderView, which is called from initViews, so
        // initViews must have run first or this line throws NullPointerException.
        commentButton.setOnClickListener(this);

        commentListView.setOnLoadMoreListener(this);

        // Load-more starts disabled; updateLoadMore enables it only after a response shows rows
        // beyond the current page.
        commentListView.setLoadMoreEnable(false);
    }

    @Override
    protected void releaseResources() {
        //取消获取、提交评论请求
        ArticleComment.cancelRequest();
        ArticleCommentAdd.cancelRequest();
    }


    /**
     * 添加顶部评论输入栏
     */
    private void initHeaderView() {

        View headView = LayoutInflater.from(this).inflate(R.layout.view_consult_comment_header_layout, null, false);
        //评论
        commentEditText = (EditText) headView.findViewById(R.id.commint_comment);
        //提交评论
        commentButton = (ImageButton) headView.findViewById(R.id.commint_comment_btn);

        // The header is added before setAdapter, so the input bar sits above the comment rows as
        // the list's first item.
        commentListView.addHeaderView(headView);

        commentListView.setAdapter(commentAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.commint_comment_btn://提交评论

                // Only an empty string is rejected; text made only of spaces passes this check and
                // is submitted.
                if (TextUtils.isEmpty(commentEditText.getText().toString())) {//评论为空

                    ToastUtil.showLongToast(this, "请输入评论");

                } else {//提交评论

                    // The loading dialog stays up until submitComment's callback dismisses it on
                    // either success or failure.
                    loadingDialog.show();

                    //提交评论
                    submitComment();
                }
                break;
        }

    }


    /**
     * 提交评论
     */
    private void submitComment() {

        // Sends the article id, the current username and the raw input text; on rc "1" it only
        // shows a toast and leaves the input text and the loaded list as they are.
        ArticleCommentAdd.addComment(this, consultId, MtpApplication.getUsername()
                , commentEditText.getText().toString(), new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {

                loadingDialog.dismiss();

                if (resp != null) {

                    if (TextUtils.equals(resp.optString("rc"), "1")) {

                        ToastUtil.showLongToast(ConsultCommentActivity.this, "评论成功");

                    } else {

                        ToastUtil.showShortToast(ConsultCommentActivity.this, resp.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                loadingDialog.dismiss();

                ToastUtil.showShortToast(ConsultCommentActivity.this, errorMsg);
            }
        });
    }

    @Override
    public void onListScrolled(AbsListView view) {

        // Always requests nextPage, which stays 1 until the first successful response sets it to
        // the returned pageNo plus one.
        loadComments(nextPage);
    }

    /**
     * 更新加载更多
     */
    private void updateLoadMore() {

        Logger.debug(pageNo * ArticleComment.pageSize + "<<" + totalCount);

        // Load-more stays on while the rows covered by the pages loaded so far are fewer than the
        // total. With a page size of 10 and 25 comments, page 2 gives 20 < 25 and stays enabled,
        // while page 3 gives 30, which turns it off.
        if ((pageNo * ArticleComment.pageSize) < totalCount) {//还有更多
            commentListView.setLoadMoreEnable(true);
        } else {//没有更多
            commentListView.setLoadMoreEnable(false);
        }

    }

}
