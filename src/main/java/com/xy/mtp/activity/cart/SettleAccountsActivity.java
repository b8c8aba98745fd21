/*
 * Runs checkout: loads a settlement for either one product bought now or a cart list, shows its
 * order lines above a footer, keeps the chosen receiver, shipping, payment method, plugin and
 * invoice, and submits the order. initViews reads the intent extras and registers with EventBus,
 * then initData starts one OrderCheckout load whose success passes through parseSettleData and
 * applyPaymentPlugins to set default ids. The payment picker result and the address, invoice and
 * offline-result events change those ids later. CommitOrder validates them, then hands an offline
 * order to ConTractActivity or posts it with OrderSettle and starts Alipay; canSubmit blocks a
 * repeat after success.
 */
package com.xy.mtp.activity.cart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.activity.contract.ConTractActivity;
import com.xy.mtp.activity.goods.GoodsDetailActivity;
import com.xy.mtp.activity.profile.address.ProfileAddressListActivity;
import com.xy.mtp.cart.OrderItemAdapter;
import com.xy.mtp.alipay.AlipayPayHelper;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.cart.PayDataInfo;
import com.xy.mtp.bean.cart.UnLinePayInfo;
import com.xy.mtp.bean.profile.invoice.InvoiceListBean;
import com.xy.mtp.bean.settle.PaymentPluginInfo;
import com.xy.mtp.bean.settle.ReceiversListInfo;
import com.xy.mtp.bean.settle.SettleDataInfo;
import com.xy.mtp.bean.settle.SettleOrderInfo;
import com.xy.mtp.bean.settle.SettleOrderItemInfo;
import com.xy.mtp.bean.settle.SettlePayListWayInfo;
import com.xy.mtp.bean.settle.SettleShippingListInfo;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.cart2.OrderCheckout;
import com.xy.mtp.cart2.OrderSettle;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ChatHelper;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.goods.OrderCommitLayout;
import com.xy.mtp.widget.listview.PullRefreshListView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: SettleAccountsActivity
 * @Description: (结算)
 */
public class SettleAccountsActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        OrderCommitLayout.OrderActionListener {

    /**
     * Request code for the payment-way picker. onPayWayClick sends it and onActivityResult
     * matches on it, so both must keep using this same field.
     */
    private static int paymentWayRequestCode = 1;
    /**
     * Sent with every submit, both in the OrderSettle request and inside unLinePayInfo on the
     * offline path.
     */
    private boolean useBalance = false;
    /**
     * Set, together with invoice, by the InvoiceListBean event; until then it is null and is sent
     * as null.
     */
    private String invoiceTitle = null;
    private boolean invoice = false;
    /**
     * 标记立即购买
     */
    private String buyNowFlag = null;
    /**
     * 购买数量
     */
    private String goodsNum = null;

    /**
     * Cart list id from the "cart_list_id" extra, used only by loadSettleByCartList.
     */
    private String cartListId;

    /**
     * From the "product_id" extra; if this or goodsNum is null, loadSettleByGoods returns at once
     * and the progress view shown by initData stays up.
     */
    private String productId = null;

    /**
     * Starts true and turns false after a successful online submit (rc "1") or an offline result
     * event with succeed code "1"; CommitOrder then refuses with a toast.
     */
    private boolean canSubmit = true;

    /**
     * Parsed from the submit response's "data" object; its orderInfo and sign feed
     * AlipayPayHelper.
     */
    private PayDataInfo payData;

    /**
     * Order lines from the last settlement; onItemClick indexes into it after subtracting header
     * rows, so it has to match the adapter's items.
     */
    private List<SettleOrderItemInfo> orderItems;

    /**
     * A single instance made in initViews, refilled on each offline submit and passed to
     * ConTractActivity as the "unlinepay" extra.
     */
    private UnLinePayInfo unLinePayInfo;
    /**
     * 订单提交底部
     */
    private OrderCommitLayout commitLayout;

    /**
     * Read from the IntentKeys.settleSpecKey extra and passed only to OrderCheckout.buyNow.
     */
    private String settleSource;

    private ProgressLayout progressLayout;
    /**
     * 结算商品列表
     */
    private PullRefreshListView listView;

    private OrderItemAdapter orderItemAdapter;

    /**
     * Last parsed settlement; the offline submit paths, isBelowOfflineMinimum and applyPaymentWay
     * read its order amount, methods and plugins, so they expect a settlement to have loaded.
     */
    private SettleDataInfo settleData;
    /**
     * 收货地址
     */
    private String receiverId;
    /**
     * 购物车列表id
     */
    private ArrayList<String> cartItemIds;
    /**
     * 配送方式
     */
    private String shippingMethodId;
    /**
     * 支付方式id
     */
    private String paymentMethodId;
    /**
     * 支付提供商id
     */
    private String paymentPluginId;
    /**
     * 线上支付id
     */
    private String onlinePaymentId;
    /**
     * 线下支付id
     */
    private String offlinePaymentId;
    /**
     * 支付方式集合
     */
    private List<SettlePayListWayInfo> paymentMethods;

    /**
     * Same list object as cartItemIds, both taken from getCartItems; the buy-now submit serializes
     * this one.
     */
    private List<String> cartItems = null;
    /**
     * Receiver shown in the footer: the last default entry of the settlement, or the one picked
     * through the address event.
     */
    private ReceiversListInfo defaultReceiver = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settle_account_layout;
    }

    @Override
    protected void initData() {
        // Progress stays visible until a load callback calls showContent.
        progressLayout.showProgress();
        // A non-empty "from_bug_now" extra selects the buy-now load by product and quantity;
        // otherwise the cart list is loaded.
        if (!TextUtils.isEmpty(buyNowFlag)) {
            loadSettleByGoods();
        } else {
            loadSettleByCartList();
        }
    }

    @Override
    protected void releaseResources() {
        // Undoes the registration made in initViews and cancels pending checkout and settle
        // requests.
        EventBus.getDefault().unregister(this);
        OrderCheckout.cancelRequest();
        OrderSettle.cancelRequest();
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        super.initViews();
        // Registering lets the three onEventMainThread handlers receive address, invoice and
        // offline-order results.
        EventBus.getDefault().register(this);
        // initData branches on these extras, so initViews has to run before it.
        buyNowFlag = getIntent().getStringExtra("from_bug_now");
        settleSource = getIntent().getStringExtra(IntentKeys.settleSpecKey);
        goodsNum = getIntent().getStringExtra("goods_num");
        orderItemAdapter = new OrderItemAdapter();
        cartListId = getIntent().getStringExtra("cart_list_id");
        productId = getIntent().getStringExtra("product_id");
        unLinePayInfo = new UnLinePayInfo();
        progressLayout = (ProgressLayout) findViewById(R.id.settle_account_progress);
        listView = (PullRefreshListView) findViewById(R.id.settle_account_listview);

        // commitLayout lives inside this footer view, so all footer updates go through the view
        // added to the list below.
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_ordre_commint_footer, null, false);
        commitLayout = (OrderCommitLayout) view
                .findViewById(R.id.order_commit_layout);

        listView.addFooterView(view);
        listView.setAdapter(orderItemAdapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // This activity is passed twice; it implements OrderActionListener, whose onPayWayClick
        // and onAddressClick are defined below.
        commitLayout.setOnClick(this, this);
        // The settlement is loaded once, so load-more is turned off.
        listView.setLoadMoreEnable(false);
        listView.setIsList(false);
    }

    /**
     * 点击提交订单并请求支付
     *
     * @param v
     */
    public void CommitOrder(View v) {

        // Checks run in this order and stop at the first failure with a toast: already ordered,
        // receiver, payment method, shipping method, then cart items.
        if (!canSubmit) {
            ToastUtil.showLongToast(SettleAccountsActivity.this, "已下单，不需重复下单");
            return;
        }

        if (TextUtils.isEmpty(receiverId)) {
            ToastUtil.showLongToast(SettleAccountsActivity.this, "请填写收货信息~~");
            return;
        }
        if (TextUtils.isEmpty(paymentMethodId)) {
            ToastUtil.showLongToast(SettleAccountsActivity.this, "请填写支付方式~~");
            return;
        }

        if (TextUtils.isEmpty(shippingMethodId)) {
            ToastUtil.showLongToast(SettleAccountsActivity.this, "请填写配送方式~~");
            return;
        }

        if (cartItemIds == null || cartItemIds.size() == 0) {
            ToastUtil.showLongToast(SettleAccountsActivity.this, "请选择结算商品~~");
            return;
        }
        // A non-null buy-now flag submits through submitOrderByCartItems. Every other case submits
        // through submitOrder.
        if (buyNowFlag != null) {
            submitOrderByCartItems();
        } else {
            submitOrder();
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Offline payment makes no server call here: after the minimum check, every choice is
        // copied into unLinePayInfo for ConTractActivity, and the outcome returns through the
        // UnLinePayInfo event.
        if (TextUtils.equals(paymentMethodId, offlinePaymentId)) {
            if (isBelowOfflineMinimum()) return;
            Intent intent = new Intent(this, ConTractActivity.class);
            unLinePayInfo.setCartItemId(cartItemIds);
            unLinePayInfo.setOrderAmount(settleData.getOrder().getAmount());
            unLinePayInfo.setReceiverId(receiverId);
            // The ids go out as a JSON array string; for example ids a and b become ["a","b"].
            unLinePayInfo.setCartIds(new Gson().toJson(cartItemIds.toArray()));
            unLinePayInfo.setShippingMethodId(shippingMethodId);
            unLinePayInfo.setUseBalance(useBalance);
            unLinePayInfo.setInvoiceTitle(invoiceTitle);
            unLinePayInfo.setInvoice(invoice);
            unLinePayInfo.setPaymentMethodId(paymentMethodId);
            unLinePayInfo.setPaymentPluginId(paymentPluginId);
            intent.putExtra("unlinepay", unLinePayInfo);
            startActivity(intent);
        } else {
            // Online path: the loading dialog is shown here and dismissed in both callbacks.
            loadingDialog.show();
            OrderSettle.settleOrder(this, receiverId, new Gson().toJson(cartItemIds.toArray()),
                    shippingMethodId, useBalance, MtpApplication.getCurrentUserId(), invoiceTitle,
                    invoice, paymentMethodId, paymentPluginId,
                    new JsonRequests.JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject resp) {
                            loadingDialog.dismiss();
                            if (resp != null) {
                                // Only rc "1" counts as success; any other rc shows the server's
                                // msg and leaves canSubmit true, so the user can submit again.
                                if (TextUtils.equals(resp.optString("rc"), "1")) {
                                    ToastUtil.showLongToast(SettleAccountsActivity.this, "提交订单成功");
                                    // Cleared before payment is tried, so a second tap is refused
                                    // even if Alipay never starts.
                                    canSubmit = false;
                                    payData = new Gson().fromJson(resp.optJSONObject("data").toString(), PayDataInfo.class);
                                    //提交订单成功 调支付
                                    if (payData != null) {
                                        // Alipay starts only when the response carries both
                                        // orderInfo and sign; otherwise the order stands without a
                                        // payment screen.
                                        if (!TextUtils.isEmpty(payData.getOrderInfo()) && !TextUtils.isEmpty(payData.getSign())) {
                                            //支付宝支付
                                            AlipayPayHelper alipay = new AlipayPayHelper(SettleAccountsActivity.this,
                                                    payData.getOrderInfo(), payData.getSign());
                                            alipay.pay();
                                        }
                                    }
                                } else {
                                    ToastUtil.showShortToast(SettleAccountsActivity.this, resp.optString("msg"));
                                }
                            }

                        }

                        @Override
                        public void onFailure(int error, String msg) {
                            loadingDialog.dismiss();
                            ToastUtil.showShortToast(SettleAccountsActivity.this,
                                    msg);
                        }
                    });
        }

    }

    /**
     * 提交订单 立即购买
     */
    private void submitOrderByCartItems() {
        // Same flow as submitOrder except that the online request serializes cartItems and the
        // success toast comes after canSubmit is cleared.
        if (TextUtils.equals(paymentMethodId, offlinePaymentId)) {
            if (isBelowOfflineMinimum()) return;
            Intent intent = new Intent(this, ConTractActivity.class);
            unLinePayInfo.setCartItemId(cartItemIds);
            unLinePayInfo.setOrderAmount(settleData.getOrder().getAmount());
            unLinePayInfo.setReceiverId(receiverId);
            unLinePayInfo.setCartIds(new Gson().toJson(cartItemIds.toArray()));
            unLinePayInfo.setShippingMethodId(shippingMethodId);
            unLinePayInfo.setUseBalance(useBalance);
            unLinePayInfo.setInvoiceTitle(invoiceTitle);
            unLinePayInfo.setInvoice(invoice);
            unLinePayInfo.setPaymentMethodId(paymentMethodId);
            unLinePayInfo.setPaymentPluginId(paymentPluginId);
            intent.putExtra("unlinepay", unLinePayInfo);
            startActivity(intent);
        } else {
            loadingDialog.show();
            // cartItems is the same list parseSettleData stored in cartItemIds, serialized here as
            // a JSON array string.
            OrderSettle.settleOrder(this, receiverId, new Gson().toJson(cartItems.toArray()), shippingMethodId,
                    useBalance, MtpApplication.getCurrentUserId(),
                    invoiceTitle, invoice, paymentMethodId, paymentPluginId,
                    new JsonRequests.JsonCallback() {

                        @Override
                        public void onSuccess(JSONObject resp) {
                            loadingDialog.dismiss();
                            if (resp != null) {
                                if (TextUtils.equals(resp.optString("rc"), "1")) {
                                    canSubmit = false;
                                    ToastUtil.showLongToast(SettleAccountsActivity.this, "提交订单成功");
                                    payData = new Gson().fromJson(resp.optJSONObject("data").toString(), PayDataInfo.class);
                                    //提交订单成功 调支付
                                    if (payData != null) {
                                        // Payment starts only if both orderInfo and sign are
                                        // non-empty, as on the cart path.
                                        if (!TextUtils.isEmpty(payData.getOrderInfo()) && !TextUtils.isEmpty(payData.getSign())) {
                                            //支付宝支付
                                            AlipayPayHelper alipay = new AlipayPayHelper(SettleAccountsActivity.this,
                                                    payData.getOrderInfo(), payData.getSign());
                                            alipay.pay();
                                        }
                                    }

                                } else {
                                    ToastUtil.showShortToast(SettleAccountsActivity.this, resp.optString("msg"));
                                }
                            }

                        }

                        @Override
                        public void onFailure(int error, String msg) {
                            loadingDialog.dismiss();
                            ToastUtil.showShortToast(SettleAccountsActivity.this,
                                    msg);
                        }
                    });
        }
    }

    /**
     * 线下支付金额不能低于线下支付限额标准
     */
    private boolean isBelowOfflineMinimum() {
        // Returns true, after a toast, only when an "offline" method has a minQuota and the order
        // amount is below it; no offline method or no quota means no limit.
        boolean isbelow = false;
        // BigDecimal compares the decimal strings exactly, with no floating-point rounding.
        BigDecimal orderAmount = new BigDecimal(settleData.getOrder().getAmount());
        int size = paymentMethods.size();
        String minQuota = null;
        // If several methods are "offline", the quota of the last one is used.
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(paymentMethods.get(i).getMethod(), "offline")) {
                minQuota = paymentMethods.get(i).getMinQuota();
            }
        }
        BigDecimal minimum = null;
        if (minQuota != null) {
            minimum = new BigDecimal(minQuota);
        }
        // Example: amount 80.00 against minQuota 100 gives compareTo -1, so offline is refused; an
        // amount equal to the quota gives 0 and passes.
        if (minimum != null && orderAmount.compareTo(minimum) <0) {
            ToastUtil.showShortToast(SettleAccountsActivity.this, "该订单金额小于线下支付限额标准" + minimum + " 元，不支持使用线下支付方式");
            isbelow = true;
        }
        return isbelow;
    }

    /**
     * 设置支付方式
     */
    @Override
    public void onPayWayClick() {
        Intent intent = new Intent(this, PaymentWayActivity.class);
        startActivityForResult(intent, paymentWayRequestCode);
    }

    /**
     * 进入地址列表
     */
    @Override
    public void onAddressClick() {
        startActivity(new Intent(this, ProfileAddressListActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any return carrying a "pay_way" extra applies that payment
        // way, while a return without data changes nothing.
        if (requestCode == paymentWayRequestCode) {
            if (data != null) {
                SettlePayListWayInfo payWay = (SettlePayListWayInfo) data.getSerializableExtra("pay_way");
                if (payWay != null) {
                    applyPaymentWay(payWay);
                }
            }
        }
    }

    /**
     * <p>
     * 进入商品详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Logger.debug(position + "asd" + listView.getHeaderViewsCount() + "asd" + listView.getHeaderViewsCount());
        // List positions include header rows, so they are subtracted; with one header, position 1
        // maps to orderItems[0] and a tap on the header gives -1 and is ignored.
        position -= listView.getHeaderViewsCount();
        Logger.debug(orderItems.toString());
        if (orderItems != null && position > -1) {
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            // If a GoodsDetailActivity is already in the task, the activities above it are
            // finished instead of a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("goods_id", orderItems.get(position)
                    .getProduct());
            startActivity(intent);
        }
    }

    /**
     * 启动聊天
     */
    public void forwardToSercive(View view) {
        // Same logic as CartBaseActivity.forwardToSercive, needed here because this class extends
        // BaseActivity directly.
        if (MtpApplication.isLoggedIn()) {
            ChatHelper.requestToken(this, MtpApplication.getCurrentUserId(), MtpApplication.getUsername());
        } else {
            ChatHelper.connectRongIM(IntentKeys.encodedValue, this);
        }
    }

    /**
     * 购物车列表id订单结算
     */
    private void loadSettleByCartList() {
        // Both callbacks replace the progress view with content; only success fills the screen
        // through parseSettleData, and a failure leaves it empty with a toast.
        OrderCheckout.commitOrder(this, MtpApplication.getCurrentUserId(), cartListId, new JsonRequests.JsonCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                progressLayout.showContent();
                parseSettleData(response);
            }

            @Override
            public void onFailure(int error, String msg) {
                progressLayout.showContent();
                ToastUtil.showLongToast(SettleAccountsActivity.this, msg);
            }
        });
    }

    /**
     * 立即购买
     */
    private void loadSettleByGoods() {
        if (goodsNum == null || productId == null) return;
        OrderCheckout.buyNow(this, MtpApplication.getCurrentUserId(), goodsNum, productId, settleSource,
                new JsonRequests.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        progressLayout.showContent();
                        // Unlike the cart path, both callbacks here also call updatePullRefresh on
                        // the list.
                        updatePullRefresh(listView);
                        parseSettleData(response);
                    }

                    @Override
                    public void onFailure(int error, String msg) {
                        progressLayout.showContent();
                        updatePullRefresh(listView);
                        ToastUtil.showLongToast(SettleAccountsActivity.this, msg);
                    }
                }
        );
    }

    /**
     * 解析结算商品数据
     *
     * @param response
     */
    private void parseSettleData(JSONObject response) {

        // A null response is ignored; an rc other than "1" only shows the server's msg.
        if (response != null) {
            if (TextUtils.equals(response.optString("rc"), "1")) {
                settleData = new Gson().fromJson(response.optJSONObject("data").toString(),
                        SettleDataInfo.class);
                // Nothing is applied unless both the settlement and its order are present.
                if (settleData != null) {
                    SettleOrderInfo order = settleData.getOrder();
                    if (order != null) {

                        // Must be set before applyPaymentPlugins, which reads paymentMethods.
                        paymentMethods = settleData.getPaymentMethods();
                        applyPaymentPlugins(settleData.getPaymentPlugins());
                        List<ReceiversListInfo> receivers = settleData.getReceivers();
                        // If several receivers are marked default, the last one wins; with none,
                        // receiverId keeps its earlier value.
                        for (ReceiversListInfo listInfo : receivers) {
                            if (listInfo.isDefault()) receiverId = listInfo.getId();
                        }
                        List<SettleShippingListInfo> shippingMethods = settleData.getShippingMethods();
                        // The first shipping method is taken; with none, shippingMethodId stays as
                        // it was and CommitOrder refuses while it is empty.
                        if (shippingMethods != null && shippingMethods.size() != 0) {
                            shippingMethodId = shippingMethods.get(0).getId();
                        }

                        // The cast needs getCartItems to return an ArrayList; both fields then
                        // point to the same list.
                        cartItemIds = (ArrayList<String>) settleData.getCartItems();
                        cartItems = settleData.getCartItems();
                        orderItems = order.getOrderItems();

                        // Repeats the default search to keep the whole receiver entry for the
                        // footer; again the last default wins.
                        for (int i = 0; i < settleData.getReceivers().size(); i++) {
                            if (settleData.getReceivers().get(i).isDefault()) {
                                defaultReceiver = settleData.getReceivers().get(i);
                            }
                        }
                        if (orderItems != null) {
                            orderItemAdapter.setItems(orderItems);
                        }
                        // This counts order lines, not units: two lines of three pieces each show
                        // as 2, and no lines show as "0".
                        String productCount = "0";
                        if (orderItems != null && orderItems.size() > 0) {
                            productCount = String.valueOf(orderItems.size());
                        }
                        // The footer is refreshed from the order, the full method list, the items
                        // and the default receiver.
                        commitLayout.setFooterViewData(null, productCount, order,
                                settleData.getPaymentMethods(), orderItems, defaultReceiver);

                    }
                }
            } else {
                ToastUtil.showShortToast(SettleAccountsActivity.this, response.optString("msg"));
            }
        }
    }

    /**
     * 支付方式id
     *
     * @param paymentPluginInfo
     */
    private void applyPaymentPlugins(List<PaymentPluginInfo> paymentPluginInfo) {

        // Records the online and offline method ids, then sets the current method to the last one
        // marked default. An online method needs at least one plugin, since the first plugin's id
        // is taken. The plugin id goes with the chosen method: online carries it, offline none.
        if (paymentMethods != null && paymentMethods.size() != 0) {
            for (int i = 0; i < paymentMethods.size(); i++) {
                if (TextUtils.equals(paymentMethods.get(i).getMethod(), "online")) {
                    paymentMethodId = paymentMethods.get(i).getId();
                    paymentPluginId = paymentPluginInfo.get(0).getId();
                    onlinePaymentId = paymentMethodId;
                } else if (TextUtils.equals(paymentMethods.get(i).getMethod(), "offline")) {
                    paymentMethodId = paymentMethods.get(i).getId();
                    offlinePaymentId = paymentMethodId;
                    paymentPluginId = null;
                }
            }
            // Example: methods [online A, offline B marked default] end with paymentMethodId B,
            // onlinePaymentId A, offlinePaymentId B and no plugin; with no default, the id of the
            // last method from the first loop stays.
            for (int i = 0; i < paymentMethods.size(); i++) {
                if (paymentMethods.get(i).isDefault()) {
                    paymentMethodId = paymentMethods.get(i).getId();
                }
            }
            // Recomputed because the first loop leaves the plugin id of whichever method came
            // last, not of the chosen one.
            paymentPluginId = TextUtils.equals(paymentMethodId, onlinePaymentId)
                    ? paymentPluginInfo.get(0).getId() : null;
        }

    }

    /**
     * 回传支付方式id
     *
     * @param info
     */
    private void applyPaymentWay(SettlePayListWayInfo info) {

        // Switches between the ids saved by applyPaymentPlugins; the plugin id follows the
        // method (online: the first plugin, offline: none). The default entry's method and description are rewritten so the footer shows
        // the choice.
        if (TextUtils.equals(info.getMethod(), "online")) {
            paymentMethodId = onlinePaymentId;
            // Always the first plugin of the settlement, matching what applyPaymentPlugins picks
            // for online.
            paymentPluginId = settleData.getPaymentPlugins().get(0).getId();
            info.setMethod("online");
            for (int i = 0; i < paymentMethods.size(); i++) {
                if (paymentMethods.get(i).isDefault()) {
                    Logger.debug("info.getMethod()" + info.getMethod());
                    settleData.getPaymentMethods().get(i).setMethod(info.getMethod());
                    settleData.getPaymentMethods().get(i).setDescription("支付宝支付");
                }
            }
            Logger.debug("回传线上支付id" + paymentMethodId);
        } else if (TextUtils.equals(info.getMethod(), "offline")) {
            paymentMethodId = offlinePaymentId;
            paymentPluginId = null;
            Logger.debug("回传线下支付id" + paymentMethodId);
            info.setMethod("offline");
            for (int j = 0; j < paymentMethods.size(); j++) {
                if (paymentMethods.get(j).isDefault()) {
                    settleData.getPaymentMethods().get(j).setMethod(info.getMethod());
                    settleData.getPaymentMethods().get(j).setDescription("线下支付");
                }
            }
        }

        // The footer shows the choice passed in, whether or not the ids changed.
        commitLayout.setPayWay(info);
    }

    /**
     * 回填收货地址
     *
     * @param receiversListInfo
     */
    public void onEventMainThread(ReceiversListInfo receiversListInfo) {
        // Only events tagged "from_settle_accounts" apply, so address events carrying another tag
        // are ignored. An empty id clears the receiver, and CommitOrder then asks for an address
        // again.
        if (receiversListInfo != null) {
            if (TextUtils.equals(receiversListInfo.getTag(), "from_settle_accounts")) {
                if (TextUtils.isEmpty(receiversListInfo.getId())) {
                    receiverId = null;
                    defaultReceiver = null;
                    commitLayout.setAdress(defaultReceiver);
                } else {
                    defaultReceiver = receiversListInfo;
                    receiverId = receiversListInfo.getId();
                    commitLayout.setAdress(defaultReceiver);
                }
            }
        }
    }

    /**
     * 线下下单结果
     *
     * @param unLinePayInfo
     */
    public void onEventMainThread(UnLinePayInfo unLinePayInfo) {
        // Succeed code "1" blocks resubmission just like an online success; any other code leaves
        // submission open.
        if (unLinePayInfo != null) {
            if (TextUtils.equals(unLinePayInfo.getSucceedCode(), "1")) {
                canSubmit = false;
            }
        }
    }

    /**
     * 发票
     *
     * @param mInvoiceTitle
     */
    public void onEventMainThread(InvoiceListBean mInvoiceTitle) {
        // Any non-null invoice event turns invoicing on and stores its title for the next submit;
        // no code in this class turns it off again.
        if (mInvoiceTitle != null) {
            invoice = true;
            invoiceTitle = mInvoiceTitle.getInvoiceTitle();
            commitLayout.setInvoiceTips(invoiceTitle);
        }
    }

}
