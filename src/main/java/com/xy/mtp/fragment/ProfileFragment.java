/*
 * Shows the user's profile page: a header with avatar and name, counters for trades, favorites,
 * messages and points, and four order-status counts, each opening its own screen on click.
 * initView binds the views and registers with EventBus, and initListener hooks up clicks and
 * pull-to-refresh. loadData and onRefresh both go through loadCounts, which requests counts for
 * the current user and feeds each returned entry to updateCount. The int order counts and
 * pointsCount written there are read later by onClick when it builds intents. Header changes made
 * on other screens arrive as UserBean events, and onDestroy unregisters from the bus.
 */
package com.xy.mtp.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.mtp.R;
import com.xy.mtp.activity.login.LoginActivity;
import com.xy.mtp.activity.profile.address.ProfileAddressListActivity;
import com.xy.mtp.activity.profile.data.ProfileDataActivity;
import com.xy.mtp.activity.profile.favorite.FavoriteGoodsActivity;
import com.xy.mtp.activity.profile.invoice.ProfileInvoiceActivity;
import com.xy.mtp.activity.profile.message.ProfileMessageActivity;
import com.xy.mtp.activity.profile.order.ProfileOrderListActivity;
import com.xy.mtp.activity.profile.point.ProfilePointListActivity;
import com.xy.mtp.activity.profile.trade.ProfileTradeActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.account.UserBean;
import com.xy.mtp.bean.profile.AccountListBean;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.fragment2.LazyFragment;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.image.ImageLoader;
import com.xy.mtp.user.ProfileCount;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.CircleImageView;

import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * The fragment is its own click and refresh listener, so one onClick switch on the view id handles
 * every tappable view.
 */
public class ProfileFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private RelativeLayout confirmLayout;
    private RelativeLayout shipmentLayout;
    private RelativeLayout consigneeLayout;
    private RelativeLayout evaluateLayout;

    private CircleImageView avatarView;
    private TextView loginTipView;
    private TextView tradeView;
    private TextView favoriteView;
    private TextView messageView;
    private TextView integralView;
    private TextView confirmView;
    private TextView shipmentView;
    private TextView consigneeView;
    private TextView evaluateView;
    private TextView addressView;
    private TextView invoiceView;
    private TextView allOrderView;
    private TextView dataView;
    /**
     * Holds the count of whichever list entry updateCount processed last, whatever its key.
     */
    private String currentCount;
    /**
     * The "积分" entry's count, which the points click handler passes on.
     */
    private String pointsCount;
    /**
     * Parsed count list from the latest successful response. It is replaced whole each time and
     * read by index in updateCount.
     */
    private List<AccountListBean> accountList;
    private boolean hasLoaded;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Order counts by status, parsed from the response and summed in the trade click handler. Each
     * is 0 before any response and whenever its key is missing from the latest list.
     */
    private int confirmCount, shipmentCount, consigneeCount, evaluateCount;
    /**
     * These record whether the current response has contained each order-status key yet.
     * updateCount uses them to zero the counters that the response has not covered.
     */
    private boolean confirmLoaded = false;
    private boolean shipmentLoaded = false;
    private boolean consigneeLoaded = false;
    private boolean evaluateLoaded = false;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // This registration pairs with the unregister in onDestroy. Without it onEventMainThread
        // would never receive UserBean events.
        EventBus.getDefault().register(this);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_profile_refresh);
        avatarView = (CircleImageView) rootView.findViewById(R.id.profile_logo);
        loginTipView = (TextView) rootView.findViewById(R.id.tips_login);//点击登录
        integralView = (TextView) rootView.findViewById(R.id.profile_integral);//积分
        tradeView = (TextView) rootView.findViewById(R.id.profile_trade);//交易
        favoriteView = (TextView) rootView.findViewById(R.id.profile_favorite);//收藏
        messageView = (TextView) rootView.findViewById(R.id.profile_message);//消息

        confirmView = (TextView) rootView.findViewById(R.id.order_confirtdom);
        shipmentView = (TextView) rootView.findViewById(R.id.order_shipments);
        consigneeView = (TextView) rootView.findViewById(R.id.order_consignee);
        evaluateView = (TextView) rootView.findViewById(R.id.order_evaluate);
        allOrderView = (TextView) rootView.findViewById(R.id.order_all);
        dataView = (TextView) rootView.findViewById(R.id.profile_data);//资料
        addressView = (TextView) rootView.findViewById(R.id.profile_address);//地址
        invoiceView = (TextView) rootView.findViewById(R.id.invoice_manager);//发票

        confirmLayout = (RelativeLayout) rootView.findViewById(R.id.order_confirtdom_layout);
        shipmentLayout = (RelativeLayout) rootView.findViewById(R.id.order_shipments_layout);
        consigneeLayout = (RelativeLayout) rootView.findViewById(R.id.order_consignee_layout);
        evaluateLayout = (RelativeLayout) rootView.findViewById(R.id.order_evaluate_layout);

        //登录时更新头像
        if (MtpApplication.isLoggedIn()) {
            // The avatar is loaded only when the user has an avatar path. Otherwise the avatar
            // view is left unchanged.
            if (MtpApplication.getCurrentUser().getAvatar() != null) {
                ImageLoader.loadAvatar(getActivity(), "http://mall.example" + MtpApplication.getCurrentUser().getAvatar(), avatarView);
            }
            loginTipView.setText(MtpApplication.getCurrentUser().getName() + " " + MtpApplication.getCurrentUser().getRank());
        } else {
            // In the logged-out state the header shows the default logo and a login prompt at
            // 15sp, the default unit of setTextSize.
            avatarView.setImageResource(R.mipmap.profile_logo);
            loginTipView.setText("点击登录");
            loginTipView.setTextSize(15);
        }
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_item_layout;
    }

    @Override
    protected void initListener() {
        // Every registration targets this fragment, so a view added here also needs a case in
        // onClick, or taps on it do nothing.
        avatarView.setOnClickListener(this);
        loginTipView.setOnClickListener(this);
        integralView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        tradeView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        allOrderView.setOnClickListener(this);
        dataView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        invoiceView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        confirmLayout.setOnClickListener(this);
        shipmentLayout.setOnClickListener(this);
        consigneeLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        //登录时更新
        if (MtpApplication.isLoggedIn()) {
            if (MtpApplication.getCurrentUser().getAvatar() != null) {
                ImageLoader.loadAvatar(getActivity(), "http://mall.example" + MtpApplication.getCurrentUser().getAvatar(), avatarView);
            }
            loginTipView.setText(MtpApplication.getCurrentUser().getName() + " " + MtpApplication.getCurrentUser().getRank());
        } else {
            avatarView.setImageResource(R.mipmap.profile_logo);
            loginTipView.setText("点击登录");
            loginTipView.setTextSize(15);
            // This stops the spinner early when logged out. loadCounts also stops it in that case,
            // because it sends no request.
            refreshLayout.setRefreshing(false);
        }

        loadCounts();

        if (initialized && visible && !hasLoaded) {
            hasLoaded = true;

        }

    }

    /**
     * Fetches per-key counts for the current user and hands each entry to updateCount. When logged
     * out it sends nothing and only stops the refresh spinner.
     */
    private void loadCounts() {
        if (MtpApplication.isLoggedIn()) {
            // The flags are cleared before the request, so an entry from an earlier response
            // cannot keep a counter that the new response omits.
            confirmLoaded = false;
            shipmentLoaded = false;
            consigneeLoaded = false;
            evaluateLoaded = false;

            ProfileCount.requestProfileCount(getActivity(), MtpApplication.getCurrentUserId(), new JsonRequests.JsonCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    // The spinner is stopped on every response, whatever it contains, so
                    // pull-to-refresh never stays spinning.
                    refreshLayout.setRefreshing(false);
                    if (object != null) {
                        String rc = object.optString("rc");
                        // An rc of "1" marks success. Any other value shows the server's msg as a
                        // short toast and leaves the displayed counters as they were.
                        if (TextUtils.equals(rc, "1")) {
                            // Gson maps the data array into AccountListBean objects. The anonymous
                            // TypeToken subclass keeps the generic List type that a plain class
                            // literal would lose.
                            accountList = new Gson().fromJson(object.optJSONArray("data").toString(), new TypeToken<List<AccountListBean>>() {
                            }.getType());

                            if (accountList != null) {
                                // Entries are handled in list order, so if a key appears twice the
                                // later count wins.
                                for (int i = 0; i < accountList.size(); i++) {
                                    updateCount(i);
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(getActivity(), object.optString("msg"));
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    // On failure the message is shown as a long toast and the counters keep their
                    // previous values.
                    ToastUtil.showLongToast(getActivity(), message);
                    refreshLayout.setRefreshing(false);
                }
            });

        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    //更新个个字段的数目
    private void updateCount(int position) {
        // The entry's key is checked against each known label separately. An unknown key updates
        // no view, but it still sets currentCount and runs the zeroing at the end.
        String key = accountList.get(position).getKey();
        currentCount = accountList.get(position).getCount();

        if (TextUtils.equals(key, IntentKeys.tradeLabel)) {
            tradeView.setText("交易" + " " + currentCount);
        }
        if (TextUtils.equals(key, IntentKeys.favoritesLabel)) {
            favoriteView.setText("收藏" + " " + currentCount);
        }
        if (TextUtils.equals(key, IntentKeys.messagesLabel)) {
            messageView.setText("消息" + " " + currentCount);
        }
        if (TextUtils.equals(key, IntentKeys.pointsLabel)) {
            integralView.setText("积分" + " " + currentCount);
            pointsCount = currentCount;
        }
        // Order-status counts must be integer text; a non-numeric count makes Integer.parseInt
        // throw NumberFormatException. A nonzero count is shown in the login_red_txt color and
        // zero in goods_price. For example, "3" colors the text login_red_txt and sets
        // confirmCount to 3.
        if (TextUtils.equals(key, IntentKeys.pendingConfirmationLabel)) {
            if (Integer.parseInt(currentCount) != 0) {
                confirmView.setTextColor(getResources().getColor(R.color.login_red_txt));
            } else {
                confirmView.setTextColor(getResources().getColor(R.color.goods_price));
            }
            confirmView.setText(currentCount);
            confirmCount = Integer.parseInt(currentCount);
            confirmLoaded = true;
        }
        if (TextUtils.equals(key, IntentKeys.pendingShipmentLabel)) {
            if (Integer.parseInt(currentCount) != 0) {
                shipmentView.setTextColor(getResources().getColor(R.color.login_red_txt));
            } else {
                shipmentView.setTextColor(getResources().getColor(R.color.goods_price));
            }
            shipmentView.setText(currentCount);
            shipmentCount = Integer.parseInt(currentCount);
            shipmentLoaded = true;
        }

        if (TextUtils.equals(key, IntentKeys.pendingCompletionLabel)) {
            if (Integer.parseInt(currentCount) != 0) {
                consigneeView.setTextColor(getResources().getColor(R.color.login_red_txt));
            } else {
                consigneeView.setTextColor(getResources().getColor(R.color.goods_price));
            }
            consigneeView.setText(currentCount);
            consigneeCount = Integer.parseInt(currentCount);
            consigneeLoaded = true;
        }

        if (TextUtils.equals(key, IntentKeys.pendingReviewLabel)) {
            if (Integer.parseInt(currentCount) != 0) {
                evaluateView.setTextColor(getResources().getColor(R.color.login_red_txt));
            } else {
                evaluateView.setTextColor(getResources().getColor(R.color.goods_price));
            }
            evaluateView.setText(currentCount);
            evaluateCount = Integer.parseInt(currentCount);
            evaluateLoaded = true;
        }
        // This zeroing runs after every entry, not once after the loop, so any status not yet seen
        // shows 0 in the normal color. A later entry with that key overwrites it, which means only
        // keys absent from the whole list stay at 0. Example: for the list [points,
        // pendingShipment], confirm, consignee and evaluate end at 0 while shipment shows its
        // count.
        if (!confirmLoaded) {
            confirmView.setTextColor(getResources().getColor(R.color.goods_price));
            confirmView.setText("0");
            confirmCount = 0;
        }
        if (!shipmentLoaded) {
            shipmentView.setTextColor(getResources().getColor(R.color.goods_price));
            shipmentView.setText("0");
            shipmentCount = 0;
        }
        if (!consigneeLoaded) {
            consigneeView.setTextColor(getResources().getColor(R.color.goods_price));
            consigneeView.setText("0");
            consigneeCount = 0;
        }
        if (!evaluateLoaded) {
            evaluateView.setTextColor(getResources().getColor(R.color.goods_price));
            evaluateView.setText("0");
            evaluateCount = 0;
        }
    }

    /**
     * Maps each view id to the screen it opens. Logged-out taps on most entries go to
     * LoginActivity instead. When the intent stays null, as with a header tap while logged in,
     * nothing starts.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // The avatar and the name line share one case. When the user is already logged in, the
            // tap does nothing.
            case R.id.profile_logo://登录
            case R.id.tips_login:
                if (!MtpApplication.isLoggedIn()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.profile_trade:
                if (MtpApplication.isLoggedIn()) {
                    // The extra is the sum of the four order-status counts. For example, confirm
                    // 2, shipment 1, consignee 0 and evaluate 3 send 6. All four are 0 before any
                    // response.
                    int tradeCount = confirmCount +
                            shipmentCount +
                            consigneeCount;    //全部交易订单
                    int count = evaluateCount + tradeCount;
                    intent = new Intent(getActivity(), ProfileTradeActivity.class);
                    intent.putExtra("trade_order_accout", count);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.profile_favorite://收藏
                if (MtpApplication.isLoggedIn()) {
                    intent = new Intent(getActivity(), FavoriteGoodsActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.profile_message:
                if (MtpApplication.isLoggedIn()) {
                    intent = new Intent(getActivity(), ProfileMessageActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.profile_integral://积分
                if (MtpApplication.isLoggedIn()) {
                    intent = new Intent(getActivity(), ProfilePointListActivity.class);
                    // pointsCount is null before any response arrives. The points screen then
                    // receives "0".
                    if (TextUtils.isEmpty(pointsCount)) {
                        pointsCount = "0";
                    }
                    intent.putExtra("account", pointsCount);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.order_all:
                if (MtpApplication.isLoggedIn()) {
                    intent = new Intent(getActivity(), ProfileOrderListActivity.class);
                    intent.putExtra("adapter_title", "全部订单");
                    // With CLEAR_TOP, an existing instance of the target activity in the task is
                    // brought forward and the activities above it are finished, instead of a new
                    // copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.order_confirtdom_layout:
                if (MtpApplication.isLoggedIn()) {
                    intent = new Intent(getActivity(), ProfileOrderListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Statuses are passed as strings. The four status cards open the same list
                    // screen and differ only in these extras and in adapter_title.
                    intent.putExtra("order_status", "0");
                    intent.putExtra("adapter_title", "待确认订单");
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.order_shipments_layout:
                if (MtpApplication.isLoggedIn()) {
                    intent = new Intent(getActivity(), ProfileOrderListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("order_status", "1");
                    intent.putExtra("order_shipping_status", "0");
                    intent.putExtra("adapter_title", "待发货订单");
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.order_consignee_layout:
                if (MtpApplication.isLoggedIn()) {
                    intent = new Intent(getActivity(), ProfileOrderListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("order_status", "1");
                    intent.putExtra("order_shipping_status", "2");
                    // This is the only card that also passes order_re_tag, carrying the
                    // pending-completion label.
                    intent.putExtra("order_re_tag", IntentKeys.pendingCompletionLabel);
                    intent.putExtra("adapter_title", "待完成订单");
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.order_evaluate_layout:
                if (MtpApplication.isLoggedIn()) {
                    intent = new Intent(getActivity(), ProfileOrderListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("order_status", "2");
                    intent.putExtra("adapter_title", "已完成订单");
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.profile_address://地址
                // The address list opens without a login check and gets a fixed tag1 extra.
                intent = new Intent(getActivity(), ProfileAddressListActivity.class);
                intent.putExtra("tag1", "rtag1");
                break;
            case R.id.invoice_manager://发票管理
                if (MtpApplication.isLoggedIn()) {
                    intent = new Intent(getActivity(), ProfileInvoiceActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.profile_data://资料
                if (MtpApplication.isLoggedIn()) {
                    intent = new Intent(getActivity(), ProfileDataActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Passes the current avatar path, which may be null, to the profile data
                    // screen.
                    intent.putExtra("user_avatar", MtpApplication.getCurrentUser().getAvatar());
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        loadCounts();
    }

    @Override
    public void onDestroy() {
        // Unregistering before the superclass teardown stops the bus from delivering events to
        // this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * EventBus calls this on the main thread for each posted UserBean, so views can be changed
     * directly. The tag picks the update: "avatar" reloads the image from the event's own path,
     * and "user_name" redraws the name line.
     */
    public void onEventMainThread(UserBean userBean) {
        if (TextUtils.equals("avatar", userBean.getTag())) {
            if (!TextUtils.isEmpty(userBean.getAvatar())) {
                ImageLoader.loadAvatar(getActivity(), "http://mall.example" + userBean.getAvatar(), avatarView);
            }
        } else if (TextUtils.equals("user_name", userBean.getTag())) {
            if (!TextUtils.isEmpty(userBean.getName())) {
                // The event's name only decides whether to update. The text comes from the current
                // user held by MtpApplication, with the rank appended.
                loginTipView.setText(MtpApplication.getCurrentUser().getName() + " " + MtpApplication.getCurrentUser().getRank());
            }
        }
    }
}
