/*
 * Shows the current user's favorite goods as a paged list, loaded through FavoriteList with the
 * current sortOrder, and lets the user open a row's detail, remove one row after a long-press
 * confirm, or clear all after a confirm. The field page holds the next page to ask for.
 * loadFavorites hands the page it asked for to handleListResponse, which replaces rows from that
 * page's first index on, stores total and sets page to the server's pageNo + 1. Pull-to-refresh
 * and a new sort order restart at page 1, while reaching the list's end loads page as it stands.
 * Removal and clear edit goods locally and recompute page or total instead of reloading.
 */
package com.xy.mtp.activity.profile.favorite;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.activity.goods.GoodsDetailActivity;
import com.xy.mtp.adapter.goods.GoodsRowAdapter;
import com.xy.mtp.user.favorite.ClearFavorites;
import com.xy.mtp.user.favorite.FavoriteList;
import com.xy.mtp.user.favorite.RemoveFavorite;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.bean.profile.favorite.FavoriteDataInfo;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.dialog.MaterialDialog;
import com.xy.mtp.widget.listview.OnListScrollListener;
import com.xy.mtp.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @des 收藏的商品
 */
public class FavoriteGoodsActivity extends BaseActivity
		implements
			SwipeRefreshLayout.OnRefreshListener,
			View.OnClickListener,
			AbsListView.OnScrollListener,
			AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener,
			OnListScrollListener {
	/**
	 * Shows the loading state from initData until the first list request answers, whether it
	 * succeeds or fails.
	 */
	private ProgressLayout progressLayout;// 页面状态
	private SwipeRefreshLayout refreshLayout;
	private PullRefreshListView listView;
	private ImageButton topButton;
	/**
	 * Rows in server order; each change to it is followed by adapter.setData so the list on screen
	 * matches.
	 */
	private List<GoodsRowListBean> goods;
	private GoodsRowAdapter adapter;
	/**
	 * Request code that onActivityResult accepts for the sort screen's result.
	 */
	private final int sequenceRequestCode = 100;// 商品排序
	private final int detailRequestCode = 101;
	private FavoriteDataInfo dataInfo;
	/**
	 * Page number the server reported in the last successful list response.
	 */
	private int pageNo;
	/**
	 * 1-based next page to request. updateLoadMoreState reads it in handleListResponse before it
	 * is moved on, while it still holds the page just asked for.
	 */
	private int page = 1;
	/**
	 * -1 means the total is not known yet. Every successful response, including refreshes, sets it.
	 */
	private int total = -1;
	/**
	 * Sent with every list request; onActivityResult replaces it with the sort screen's "sequence"
	 * extra.
	 */
	private String sortOrder = "createDate desc";// 排序语句

	@Override
	protected int getLayoutId() {
		return R.layout.activity_favorite_goods_layout;
	}

	@Override
	protected void initData() {
		// progressLayout is assigned in initViews, so that must have run before this.
		progressLayout.showProgress();
		loadFavorites(page);
	}

	@Override
	protected void initViews() {
		super.initViews();
		goods = new ArrayList<GoodsRowListBean>();
		progressLayout = (ProgressLayout) findViewById(R.id.profile_favorite_progresslayout);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.profile_favorite_swipelayout);
		listView = (PullRefreshListView) findViewById(R.id.profile_favorite_pullistview);
		topButton = (ImageButton) findViewById(R.id.favorite_goods_top);
		initAdapter();
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		refreshLayout.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		// Starts disabled; updateLoadMoreState turns it on only when the server's total exceeds
		// the rows the loaded pages can hold.
		listView.setLoadMoreEnable(false);// 关闭加载更多
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnScrollListener(this);// 滚动监听
	}

	@Override
	protected void releaseResources() {
		// Cancels pending list, remove and clear requests when the screen releases its resources.
		FavoriteList.cancelRequest();
		RemoveFavorite.cancelRequest();// 取消收藏接口
		ClearFavorites.cancelRequest();
	}

	@Override
	protected AbsListView getListView() {
		return listView;
	}

	@Override
	public void onRefresh() {
		// Page 1 makes handleListResponse drop the whole list before adding, since its first
		// replaced index is (1 - 1) * pageSize = 0.
		page = 1;
		loadFavorites(page);
	}

	// The title bar's clear action (android:onClick in the layout): clears all favorites after a confirm
	@Override
	public void onClick(View v) {
		new MaterialDialog(this)
				.setTitle(R.string.default_dialog_title_tip)
				.setMessage(R.string.favorite_clear_all)
				.addNegativeButton(R.string.commission_cencal, null)
				.addPositiveButton(R.string.commission_sure,
						new MaterialDialog.OnButtonClickListener() {
							@Override
							public void onClick(MaterialDialog dialog) {
								clearFavorites();
								dialog.dismiss();
							}
						}).show();
	}

	// 清空收藏
	private void clearFavorites() {
		// The dialog is dismissed in both callbacks, on success and on failure.
		loadingDialog.show();
		ClearFavorites.clearFavorites(this, MtpApplication.getCurrentUserId(),
				new JsonRequests.JsonCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						loadingDialog.dismiss();
						// rc "1" marks success; any other value shows the server's msg and keeps
						// the list as it is.
						if (TextUtils.equals(jsonObject.optString("rc"), "1")) {
							goods.clear();
							adapter.setData(goods, FavoriteGoodsActivity.this);
							// With total 0 the check page * pageSize < 0 fails for any page, so
							// load-more is disabled.
							total = 0;
							updateLoadMoreState();
							ToastUtil.showLongToast(FavoriteGoodsActivity.this, "清空收藏成功~~");
						} else {
							ToastUtil.showLongToast(FavoriteGoodsActivity.this, jsonObject.optString("msg"));
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						loadingDialog.dismiss();
						ToastUtil.showLongToast(FavoriteGoodsActivity.this, strMsg);
					}
				});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Passes the scroll position and topButton to the base class helper on every scroll.
		toggleViewOnScroll(view, firstVisibleItem, topButton);
	}

	// 监听回调
	@Override
	public void onListScrolled(AbsListView view) {
		// Called through the load-more hook registered in initEvents; after a successful load,
		// page already holds the next page.
		loadFavorites(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows shift the adapter positions, so index is the row in goods; a tap on a header
		// gives a negative index and is ignored.
		int index = position - listView.getHeaderViewsCount();
		if (index >= 0 && goods.size() != 0) {
			Intent intent = new Intent(this, GoodsDetailActivity.class);
			intent.putExtra("goods_id", goods.get(index)
					.getProductId());
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		final int index = position - listView.getHeaderViewsCount();
		if (index >= 0 && goods.size() != 0) {
			new MaterialDialog(this)
					.setTitle(R.string.default_dialog_title_tip)
					.setMessage(R.string.favorite_item)
					.addNegativeButton(R.string.commission_cencal, null)
					.addPositiveButton(R.string.commission_sure,
							new MaterialDialog.OnButtonClickListener() {
								@Override
								public void onClick(MaterialDialog dialog) {
									loadingDialog.show();
									removeFavorite(index, position);
									dialog.dismiss();
								}
							}).show();
		}
		// Always consumes the long press, also when no dialog was shown.
		return true;
	}

	// 处理回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the sort result is handled here; other request codes go no further than the
		// superclass call above.
		if (requestCode == this.sequenceRequestCode && resultCode == RESULT_OK) {
			sortOrder = data.getStringExtra("sequence");
			Logger.debug("mSequence" + sortOrder);
			if (sortOrder != null) {
				// 刷新收藏列表
				page = 1;
				loadFavorites(page);
			}
		}
	}

	private void initAdapter() {
		adapter = new GoodsRowAdapter();
		listView.setAdapter(adapter);
	}

	private void updateLoadMoreState() {
		// Compares the rows the pages so far can hold with the total: with a page size of 10 and a
		// total of 25, page 2 gives 20 < 25 and enables load-more, while page 3 gives 30 and
		// disables it.
		if (page * FavoriteList.pageSize < total)
			listView.setLoadMoreEnable(true);// 能够加载更多
		else
			listView.setLoadMoreEnable(false);// 不能加载更多
	}

	// 移除收藏商品
	private void removeFavorite(final int index, final int position) {
		// Sends the favorite's own id (getId), not the product id that is used to open the detail
		// screen.
		RemoveFavorite.removeFavorite(this, goods.get(index).getId(),
				new JsonRequests.JsonCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						loadingDialog.dismiss();
						if (jsonObject != null) {
							boolean isSuccess = TextUtils.equals(
									jsonObject.optString("rc"), "1");
							if (isSuccess) {
								// The server's later rows move up by one, so the next load asks
								// again for the page that the first row not yet shown is now on.
								goods.remove(index);
								// With a page size of 10 and 20 rows held, removing one leaves 19,
								// so page = 19 / 10 + 1 = 2, and the next load trims goods to 10
								// rows and appends page 2 again.
								page = goods.size() / FavoriteList.pageSize + 1;
								adapter.setData(goods, FavoriteGoodsActivity.this);
								ToastUtil.showLongToast(
										FavoriteGoodsActivity.this, "取消收藏成功~~");
							} else {
								ToastUtil.showLongToast(
										FavoriteGoodsActivity.this,
										jsonObject.optString("msg"));
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						loadingDialog.dismiss();
						ToastUtil.showLongToast(FavoriteGoodsActivity.this,
								strMsg);
					}
				});
	}

	private void loadFavorites(final int page) {
		// The final parameter page is captured by the callback, so the reply is applied to the
		// page that was asked for even if the field changes before it arrives.
		FavoriteList.requestFavoriteList(this, page,
				MtpApplication.getCurrentUserId(), sortOrder,
				new JsonRequests.JsonCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						// Both callbacks hide the loading state and stop the refresh spinner, so
						// neither stays on after a failure.
						progressLayout.showContent();// 隐藏loading
						updatePullRefresh(listView);// 刷新加载更多
						refreshLayout.setRefreshing(false);// 下拉刷新关闭
						if (jsonObject != null) {
							handleListResponse(jsonObject, page);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						progressLayout.showContent();// 隐藏loading
						updatePullRefresh(listView);// 刷新加载更多
						refreshLayout.setRefreshing(false);// 下拉刷新关闭
						ToastUtil.showLongToast(FavoriteGoodsActivity.this,
								strMsg);
					}
				});
	}

	private void handleListResponse(JSONObject jsonObject, int page) {
		// A reply whose rc is not "1" changes nothing and only shows the server's msg.
		boolean isSuccess = TextUtils.equals(jsonObject.optString("rc"), "1");
		if (isSuccess) {
			dataInfo = new Gson().fromJson(
					jsonObject.optJSONObject("data").toString(),
					FavoriteDataInfo.class);
			if (dataInfo != null) {
				this.total = dataInfo.getTotal();// 收藏总条数
				this.pageNo = dataInfo.getPageNo();// 分页
				// The rows from this page's first on are replaced: page 1 replaces the list, a new
				// page appends, a page asked again after a removal brings no row twice.
				goods.subList(Math.min((page - 1) * FavoriteList.pageSize, goods.size()), goods.size()).clear();
				goods.addAll(dataInfo.getRows());
				if (goods != null) {
					adapter.setData(goods, this);
				}
				updateLoadMoreState();
				// The next page comes from the server's pageNo, not from the page that was asked
				// for.
				this.page = pageNo + 1;
			}
		} else {
			ToastUtil.showLongToast(FavoriteGoodsActivity.this,
					jsonObject.optString("msg"));
		}
	}
}
