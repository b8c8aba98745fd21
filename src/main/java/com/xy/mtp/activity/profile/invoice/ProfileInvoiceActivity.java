/*
 * Lists the current user's invoice titles from invoiceService.queryInvoiceList and works in two
 * modes set by the orderInvoiceKey extra held in source. With no source, tapping a row opens
 * InvoiceEditActivity to edit it and a long press offers deletion through deleteInvoice. With a
 * source, the header is shown, long press is not registered, and tapping a row posts that invoice
 * on EventBus and closes. The screen registers on EventBus in initViews, unregisters in
 * releaseResources, and onEventMainThread merges saved invoices back into the list by id. The
 * invoices list is null until the first successful load, and the handlers do nothing until then.
 */
package com.xy.mtp.activity.profile.invoice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.adapter.InvoiceListAdapter;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.bean.profile.invoice.InvoiceListBean;
import com.xy.mtp.bean.profile.invoice.ProfileInvoiceDataBean;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.config.RetrofitClient;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.dialog.MaterialDialog;
import com.xy.mtp.widget.listview.PullRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @des 选择发票，选择的抬头通过EventBus发送，可以添加新的抬头，以及删除抬头
 */
public class ProfileInvoiceActivity extends BaseActivity
		implements
			AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener {
	private PullRefreshListView listView;
	/**
	 * Kept so releaseResources can cancel a pending load.
	 */
	private Call<ProfileInvoiceDataBean> listCall;// 发票列表调用
	/**
	 * Kept so releaseResources can cancel a pending delete.
	 */
	private Call<BaseBean> deleteCall;// 删除发票调用
	private InvoiceListAdapter adapter;
	private LinearLayout headerLayout;
	// 发票信息
	private List<InvoiceListBean> invoices;

	private String source;// 如果Source非空表示来源订单信息的操作

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invoice_list_layout;
	}

	@Override
	protected void initData() {
		// Loaded once when the screen starts; later changes arrive through onEventMainThread or
		// through local removal.
		loadInvoices();
	}

	private void loadInvoices() {
		Map<String, String> map = RetrofitClient.buildCommonParams();
		map.put("userId", MtpApplication.getCurrentUserId());
		listCall = RetrofitClient.invoiceService.queryInvoiceList(map);
		listCall.enqueue(new Callback<ProfileInvoiceDataBean>() {
			@Override
			public void onResponse(Call<ProfileInvoiceDataBean> call,
					Response<ProfileInvoiceDataBean> response) {
				handleListResult(response);
			}

			@Override
			public void onFailure(Call<ProfileInvoiceDataBean> call, Throwable t) {
				// A failed load leaves invoices null, so taps, long presses and events are
				// ignored.
				updatePullRefresh(listView);// 刷新加载更多
				ToastUtil.showShortToast(ProfileInvoiceActivity.this,
						t.getMessage());
			}
		});
	}

	@Override
	protected void releaseResources() {
		if (listCall != null) {
			listCall.cancel();
		}
		if (deleteCall != null)
			deleteCall.cancel();
		// Pairs with the register call in initViews; without it the bus would keep holding and
		// delivering to this closed screen.
		EventBus.getDefault().unregister(this);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initViews() {
		super.initViews();
		EventBus.getDefault().register(this);
		Intent intent = this.getIntent();
		source = intent.getStringExtra(IntentKeys.orderInvoiceKey);
		adapter = new InvoiceListAdapter();
		headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		if (!TextUtils.isEmpty(source)) {
			headerLayout.setVisibility(View.VISIBLE);
		}
		listView = (PullRefreshListView) findViewById(R.id.invoice_list);
		// Inflated with a null parent, which is why the InflateParams lint warning is suppressed.
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_add_invoice, null, false);
		listView.addFooterView(view);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		// Deletion is offered only in manage mode, not when choosing an invoice for an order.
		if (TextUtils.isEmpty(source)) {
			listView.setOnItemLongClickListener(this);
		}
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (invoices != null)
			if (TextUtils.isEmpty(source)) {
				// Header rows shift the positions, so index is the row in invoices.
				int index = position - listView.getHeaderViewsCount();
				if (index > -1) {
					InvoiceListBean invoiceInfo = invoices.get(index);
					if (invoiceInfo != null) {
						Intent intent = new Intent(this,
								InvoiceEditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable(IntentKeys.invoiceKey,
								invoiceInfo);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			} else {
				int index = position - listView.getHeaderViewsCount();
				if (index > -1) {
					InvoiceListBean invoiceInfo = invoices.get(index);
					if (invoiceInfo != null) {
						// Posts the chosen invoice to EventBus subscribers, then closes.
						EventBus.getDefault().post(invoiceInfo);// EventBus发送
						finish();
					}
				}
			}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (invoices != null) {
			final int index = position - listView.getHeaderViewsCount();
			if (index >= 0) {
				final InvoiceListBean invoiceInfo = invoices.get(index);
				if (invoiceInfo != null) {
					new MaterialDialog(this)
							.setTitle(R.string.default_dialog_title_tip)
							.setMessage(R.string.invoice_delete_item)
							.addNegativeButton(R.string.commission_cencal, null)
							.addPositiveButton(R.string.commission_sure,
									new MaterialDialog.OnButtonClickListener() {
										@Override
										public void onClick(
												MaterialDialog dialog) {
											deleteInvoice(invoiceInfo, index);
											dialog.dismiss();
										}
									}).show();
				}
				// Returns true only when the confirm dialog was shown; otherwise the long press is
				// not consumed.
				return true;
			}
		}
		return false;
	}

	// 删除发票抬头接口调用
	private void deleteInvoice(InvoiceListBean invoiceInfo, final int position) {
		// The position argument is the index in invoices captured when the dialog opened; on
		// success that index is removed locally instead of reloading.
		loadingDialog.show();
		Map<String, String> map = RetrofitClient.buildCommonParams();
		map.put("id", invoiceInfo.getId());
		deleteCall = RetrofitClient.invoiceService.deleteInvoice(map);
		deleteCall.enqueue(new Callback<BaseBean>() {
			@Override
			public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
				handleDeleteResult(response, position);
			}

			@Override
			public void onFailure(Call<BaseBean> call, Throwable t) {
				loadingDialog.dismiss();
				ToastUtil.showShortToast(ProfileInvoiceActivity.this,
						t.getMessage());
			}
		});
	}

	// 删除发票接口反馈的信息
	private void handleDeleteResult(Response<BaseBean> response, int position) {
		if (response != null) {
			// The dialog is dismissed before the body is checked; a null body shows no message.
			loadingDialog.dismiss();
			BaseBean dataBean = response.body();
			if (dataBean != null) {
				if (TextUtils.equals(dataBean.getRc(), "1")) {
					ToastUtil.showLongToast(this, "删除发票抬头成功");
					// Removes by the index captured at the long press, then refreshes the adapter.
					invoices.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showShortToast(this, dataBean.getMsg());
				}
			}
		}
	}

	// 添加新的发票抬头
	public void AddInvoice(View view) {
		// Passes source on so the edit screen hides its set-default row in order mode, and a null
		// invoice so that it creates a new one.
		Intent intent = new Intent(this, InvoiceEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(IntentKeys.invoiceTagKey, source);
		bundle.putSerializable(IntentKeys.invoiceKey, null);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 处理发票列表的信息
	private void handleListResult(Response<ProfileInvoiceDataBean> response) {
		if (response != null) {
			ProfileInvoiceDataBean dataBean = response.body();
			if (dataBean != null) {
				if (TextUtils.equals(dataBean.getRc(), "1")) {
					// Keeps the list from the reply, which the click handlers and
					// onEventMainThread index into.
					invoices = dataBean.getData();
					adapter.setData(dataBean.getData(), source);
				} else {
					ToastUtil.showShortToast(this, dataBean.getMsg());
				}
			}
		}
	}

	// 接收从Invoice添加界面传回的，新数据或者修改数据
	public void onEventMainThread(InvoiceListBean invoice) {
		// Events are applied only after the list has loaded.
		if (invoices != null) {
			// An invoice whose id matches an existing row updates that row's title and default
			// flag in place, and one with no match is appended as new. The loop does not stop at
			// the first match, so every row with that id is updated.
			boolean found = false;
			int size = invoices.size();
			for (int i = 0; i < size; i++) {
				// 数据相等
				if (TextUtils.equals(invoices.get(i).getId(), invoice.getId())) {
					found = true;
					invoices.get(i).setInvoiceTitle(invoice.getInvoiceTitle());
					invoices.get(i).setDefault(invoice.isDefault());
					adapter.setData(invoices, source);

				}
			}
			if (!found) {// 新增发票
				invoices.add(invoice);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
