/*
 * Adds or edits one invoice title. initViews reads an optional source tag and an optional existing
 * invoice from the intent extras and prefills the title, and initEvents sets the default switch to
 * match. finishEdtInvoice sends the title, user id, isDefault and, when editing, the id through
 * invoiceService.saveInvoice. On rc "1" the saved invoice from the reply is posted on EventBus,
 * where ProfileInvoiceActivity.onEventMainThread merges it into its list, and the screen closes.
 * The switch's open and close callbacks keep isDefault as the "true" or "false" string that is
 * sent.
 */
package com.xy.mtp.activity.profile.invoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.profile.invoice.InvoiceDataBean;
import com.xy.mtp.bean.profile.invoice.InvoiceListBean;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.config.RetrofitClient;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.SlideSwitch;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @des 添加/编辑发票
 */
public class InvoiceEditActivity extends BaseActivity implements SlideSwitch.SlideListener {
	private RelativeLayout setInvoiceLayout;
	private SlideSwitch defaultSwitch;
	private EditText titleEdit;

	/**
	 * Tag passed by the opener; when non-empty the set-default row is hidden.
	 */
	private String source;
	/**
	 * Null when adding a new title; when set, its id is sent so the save updates that invoice.
	 */
	private InvoiceListBean invoice;
	// 数据请求
	private Call<InvoiceDataBean> saveCall;
	// invoice 的id
	private String invoiceId;
	// 默认发票与否（传递给后台请求的）
	private String isDefault = "false";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_invoice;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void releaseResources() {
		// Cancels a pending save so its reply is not handled after release.
		if (saveCall != null)
			saveCall.cancel();
	}

	@Override
	protected void initViews() {
		super.initViews();
		Bundle bundle = getIntent().getExtras();
		source = bundle.getString(IntentKeys.invoiceTagKey);
		invoice = (InvoiceListBean) bundle.getSerializable(IntentKeys.invoiceKey);
		setInvoiceLayout = (RelativeLayout) findViewById(R.id.set_invoice_layout);
		defaultSwitch = (SlideSwitch) findViewById(R.id.slide_switch_button);
		titleEdit = (EditText) findViewById(R.id.invoice_edt);
		if (!TextUtils.isEmpty(source)) {
			// INVISIBLE hides the row but keeps its space in the layout.
			setInvoiceLayout.setVisibility(View.INVISIBLE);
		}
		if (invoice != null) {
			invoiceId = invoice.getId();
			titleEdit.setText(invoice.getInvoiceTitle());
		}
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		defaultSwitch.setSlideListener(this);
		if (invoice != null) {
			if (invoice.isDefault()) {
				defaultSwitch.setState(true);
			} else {
				defaultSwitch.setState(false);
			}
		}
	}

	// ------------------------------------------过程------------------------------------------
	// 保存发票信息
	public void finishEdtInvoice(View view) {
		String title = titleEdit.getText().toString();
		// An empty title only shows a hint, and no request is made.
		if (TextUtils.isEmpty(title)) {
			ToastUtil.showShortToast(this, "请输入抬头信息");
		} else {
			loadingDialog.show();
			Map<String, String> map = RetrofitClient.buildCommonParams();
			map.put("userId", MtpApplication.getCurrentUserId());
			map.put("title", title);
			map.put("isDefault", isDefault);
			// Without an id, the save creates a new invoice.
			if (!TextUtils.isEmpty(invoiceId))
				map.put("id", invoiceId);

			// Kept in saveCall so releaseResources can cancel it.
			saveCall = RetrofitClient.invoiceService.saveInvoice(map);
			enqueueSave();
		}
	}

	// 发起保存请求
	private void enqueueSave() {
		saveCall.enqueue(new Callback<InvoiceDataBean>() {
			@Override
			public void onResponse(Call<InvoiceDataBean> call, Response<InvoiceDataBean> response) {
				if (response != null) {
					loadingDialog.dismiss();
					// Retrofit's body() is null for a non-2xx reply, and handleSaveResult then
					// shows nothing.
					InvoiceDataBean responseBean = response.body();
					handleSaveResult(responseBean);
				}
			}

			@Override
			public void onFailure(Call<InvoiceDataBean> call, Throwable t) {
				loadingDialog.dismiss();
				ToastUtil.showShortToast(InvoiceEditActivity.this, t.getMessage());
			}
		});
	}

	// 结果
	private void handleSaveResult(InvoiceDataBean responseBean) {
		if (responseBean != null) {
			// rc "1" marks success; otherwise the server's msg is shown and the screen stays open.
			if (TextUtils.equals(responseBean.getRc(), "1")) {
				ToastUtil.showLongToast(this, responseBean.getMsg());
				InvoiceListBean invoice = responseBean.getData();
				if (invoice != null) {
					// 发送给列表页
					EventBus.getDefault().post(invoice);
				}
				// Closes after any success, also when the reply carries no invoice to post.
				finish();
			} else {
				ToastUtil.showShortToast(this, responseBean.getMsg());
			}
		}
	}

	// -----------------------滑动按钮回调处理---------------------
	@Override
	public void open() {
		// Called by the switch; the value is read only when a save is built.
		isDefault = "true";
	}

	@Override
	public void close() {
		isDefault = "false";
	}
}
