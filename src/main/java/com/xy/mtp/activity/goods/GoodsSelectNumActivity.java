/*
 * Lets the user choose a specification and quantity for one goods item, then either go to
 * settlement (buy now) or add the item to the cart. loadGoodsInfo fetches the product through
 * Retrofit. handleStandardResponse then picks the starting specification: the default one when
 * none was passed in, otherwise the passed specId looked up in the product's list. An out-of-stock
 * starting specification clears specId. CargoAttrWidget reports the user's later choices through
 * onAttrSelected, which updates price and specId. The TextWatcher recomputes the total from the
 * quantity and price. A successful add to cart posts a TagCountDataBean holding the quantity,
 * which GoodsDisplayListActivity adds to its badge.
 */
package com.xy.mtp.activity.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.activity.cart.SettleAccountsActivity;
import com.xy.mtp.api.goods.GoodsInfo;
import com.xy.mtp.cart2.CartAdd;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.goods.ProductListStandBean;
import com.xy.mtp.bean.goods.StandardBaseBean;
import com.xy.mtp.bean.goods.StanderdDataBean;
import com.xy.mtp.bean.shop.TagCountDataBean;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.image.ImageLoader;
import com.xy.mtp.config.RetrofitClient;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.goods.CargoAttrWidget;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品数量选择
 */
public class GoodsSelectNumActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CargoAttrWidget.AttrSelectListener {

    private ProgressLayout progressLayout;

    private LinearLayout attrContainer;

    private ImageView logoView;//封面
    private TextView descView;//简介
    private TextView priceView;//单价
    private TextView unitView;//单位
    private TextView totalPriceView;//总价格
    private TextView goodsPriceView;//规格价格

    private RelativeLayout selectLayout;

    private String goodsId;//商品id
    /**
     * Compared with "from_buynow"; a match sends the user to settlement instead of adding to the
     * cart.
     */
    private String fromBuyNow;//区分立即购买
    /**
     * Equal to "goods_detail" when opened from the detail screen, so tapping the header just
     * finishes back to it.
     */
    private String fromDetail;//供详情返回使用
    /**
     * When non-empty, the price comes from the matching specification instead of the product's
     * base price.
     */
    private String specSource;//规格来源(上个页面传递)
    /**
     * Null or empty blocks both settlement and add to cart, so it must be set from an in-stock
     * specification or by the widget before either can proceed.
     */
    private String specId;//最新选中的规格id

    private EditText numInput;//输入数量
    private String num;

    private CargoAttrWidget attrWidget;

    /**
     * Kept as a string and parsed on each quantity change; it stays "0" until a product or
     * specification price is received.
     */
    private String price = "0";//商品价格

    private Call<StandardBaseBean> call;
    private StandardBaseBean response;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_num_layout;
    }

    @Override
    protected void initData() {

        if (!TextUtils.isEmpty(goodsId)) {
            progressLayout.showProgress();
            loadGoodsInfo();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        goodsId = getIntent().getStringExtra("goods_id");
        fromBuyNow = getIntent().getStringExtra("from_buynow");
        specSource = getIntent().getStringExtra(IntentKeys.speTagKey);
        specId = getIntent().getStringExtra(IntentKeys.speIdKey);
        fromDetail = getIntent().getStringExtra("from_goodsdetail");

        progressLayout = (ProgressLayout) findViewById(R.id.goods_num_select_progress);
        attrContainer = (LinearLayout) findViewById(R.id.ll_cargo_attr_container);
        logoView = (ImageView) findViewById(R.id.goods_logo);
        descView = (TextView) findViewById(R.id.goods_desc);
        priceView = (TextView) findViewById(R.id.goods_price);
        unitView = (TextView) findViewById(R.id.goods_unit);
        numInput = (EditText) findViewById(R.id.goods_num_edt);
        totalPriceView = (TextView) findViewById(R.id.all_price);
        goodsPriceView = (TextView) findViewById(R.id.goods_price_show);
        selectLayout = (RelativeLayout) findViewById(R.id.goods_select_layout);


        numInput.setInputType(InputType.TYPE_CLASS_NUMBER);//类型数字
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        selectLayout.setOnClickListener(this);
        numInput.addTextChangedListener(this);

    }

    @Override
    protected void releaseResources() {
        GoodsInfo.cancelRequest();
        CartAdd.cancelRequest();
        // The Retrofit call is only created once loadGoodsInfo runs, which is skipped when goodsId
        // is empty.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.goods_select_layout) {
            if (TextUtils.equals(fromDetail, "goods_detail")) {
                finish();
            } else {
                if (!TextUtils.isEmpty(goodsId)) {
                    Intent intent = new Intent(GoodsSelectNumActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goods_id", goodsId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                }
            }
        }
    }

    /**
     * 跳转至结算页
     *
     * @param view
     */
    public void forwardToCommit(View view) {

        num = numInput.getText().toString();

        if (TextUtils.isEmpty(num)) {
            ToastUtil.showLongToast(GoodsSelectNumActivity.this, "商品数量不能为空");
        } else if (Double.parseDouble(num) == 0) {
            ToastUtil.showLongToast(GoodsSelectNumActivity.this, "输入数量不能为零");
        } else {

            if (TextUtils.isEmpty(specId)) {
                ToastUtil.showShortToast(this, "");
            } else {

                if (!TextUtils.isEmpty(goodsId)) {
                    Logger.debug("" + specId);
                    // Buy-now passes the product, quantity and specification straight to
                    // settlement and finishes, so back returns past this screen.
                    if (TextUtils.equals(fromBuyNow, "from_buynow")) {
                        Intent intent = new Intent(GoodsSelectNumActivity.this, SettleAccountsActivity.class);
                        intent.putExtra("product_id", goodsId);
                        intent.putExtra("from_bug_now", "BuyNow");//立即购买状态
                        intent.putExtra("goods_num", num);
                        intent.putExtra(IntentKeys.settleSpecKey, specId);//规格id
                        this.startActivity(intent);
                        finish();
                    } else {
                        addToCart();
                    }
                }
            }
        }
    }


    @Override
    public void onAttrSelected(ProductListStandBean specification) {
        if (specification != null) {
            price = specification.getPrice();
            priceView.setText("" + price);
            specId = specification.getId();

            // Setting "1" fires afterTextChanged with the new price already stored, so the total
            // starts at one unit; the next line writes the same value.
            numInput.setText("1");
            totalPriceView.setText("" + price);
            goodsPriceView.setText("" + price);
        }
    }

    /**
     * 加入购物车
     */
    private void addToCart() {

        if (TextUtils.isEmpty(specId)) {
            ToastUtil.showShortToast(this, "");
        } else {
            loadingDialog.show();
            CartAdd.addToCart(GoodsSelectNumActivity.this, MtpApplication.getCurrentUserId(), num, goodsId, specId, new JsonRequests.JsonCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    loadingDialog.dismiss();
                    if (response != null) {
                        if (TextUtils.equals(response.optString("rc"), "1")) {
                            ToastUtil.showLongToast(GoodsSelectNumActivity.this, "商品已成功加入购物车");

                            TagCountDataBean bean = new TagCountDataBean();
                            // The posted count is the quantity just added;
                            // GoodsDisplayListActivity adds it to its stored cart count.
                            bean.setCartCount(Integer.parseInt(num));

                            EventBus.getDefault().post(bean);

                            finish();
                        } else {
                            ToastUtil.showShortToast(GoodsSelectNumActivity.this, response.optString("msg"));
                        }
                    }
                }

                @Override
                public void onFailure(int errorNo, String errorMsg) {
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(GoodsSelectNumActivity.this, errorMsg);
                }
            });
        }
    }


    /**
     * 获取商品信息
     */
    private void loadGoodsInfo() {

        Map<String, String> params = RetrofitClient.buildCommonParams();
        params.put("id", goodsId);
        call = RetrofitClient.memberShopService.getProductOne(params);
        call.enqueue(new Callback<StandardBaseBean>() {
            @Override
            public void onResponse(Call<StandardBaseBean> call, Response<StandardBaseBean> response) {
                progressLayout.showContent();
                if (response != null) {
                    handleStandardResponse(response);
                }
            }

            @Override
            public void onFailure(Call<StandardBaseBean> call, Throwable t) {
                progressLayout.showContent();
                ToastUtil.showShortToast(GoodsSelectNumActivity.this, t.getMessage());
            }
        });
    }


    /**
     * 处理回调
     *
     * @param response
     */
    @SuppressLint("InflateParams")
    private void handleStandardResponse(Response<StandardBaseBean> response) {

        // Keeps the parsed body in the field; the parameter of the same name is the Retrofit
        // wrapper.
        this.response = response.body();

        if (this.response != null) {
            StanderdDataBean goodsInfo = this.response.getData();
            if (goodsInfo != null) {

                showGoodsInfo(goodsInfo);


                //未传入规格时使用默认规格
                if (TextUtils.isEmpty(specSource)) {
                    if (goodsInfo.getDefaultSpecification() != null) {
                        // An out-of-stock default specification leaves specId null, so the user
                        // has to pick another specification in the widget before buying.
                        if (goodsInfo.getDefaultSpecification().isSpot()) {//检查默认规格是否现货
                            specId = goodsInfo.getDefaultSpecification().getId();
                        } else {
                            specId = null;
                        }
                        goodsPriceView.setText("" + goodsInfo.getDefaultSpecification().getPrice());
                    }
                } else {

                    List<ProductListStandBean> list = goodsInfo.getProductSpecifications();

                    if (list != null) {
                        int lists = list.size();

                        // Scans every specification for the id passed in; the match sets the unit,
                        // total and specification prices. If it is not in stock, specId is cleared
                        // for the same reason as the default case. With no match the prices are
                        // left as they were.
                        for (int i = 0; i < lists; i++) {
                            if (list.get(i) != null && TextUtils.equals(list.get(i).getId(), specId)) {
                                goodsPriceView.setText("" + list.get(i).getPrice());
                                price = list.get(i).getPrice();
                                priceView.setText("" + price);

                                totalPriceView.setText("" + price);
                                if (list.get(i).isSpot()) {

                                } else {
                                    specId = null;
                                }
                            }
                        }

                    }
                }

                // The selector is only built when the product has a specification list, and it
                // receives specId after the stock check above.
                if (goodsInfo.getProductSpecifications() != null) {
                    addAttrWidget(goodsInfo);
                }
            }
        }
    }

    /**
     * 添加规格选择条目
     *
     * @param goods
     */
    @SuppressLint("InflateParams")
    private void addAttrWidget(StanderdDataBean goods) {
        // Inflated without a parent and appended to attrContainer; each call adds another selector
        // view.
        View attrContainer = LayoutInflater.from(this).inflate(R.layout.view_cargo_attr, null, false);

        this.attrWidget = (CargoAttrWidget) attrContainer.findViewById(R.id.cargo_attr_widget);
        this.attrWidget.setSelectAttr(this);
        this.attrWidget.setData(goods.getProductSpecifications(), specId, specSource);

        this.attrContainer.addView(attrContainer);
    }


    private void showGoodsInfo(StanderdDataBean goods) {
        ImageLoader.loadImage(this, "" + goods.getImage(), logoView);
        descView.setText(goods.getFullName());
        // Setting the text fires afterTextChanged with the price held at that moment; the total is
        // then overwritten below when no specification was passed.
        numInput.setText("1");
        unitView.setText(goods.getUnit());

        // With a passed specification, the price is left to handleStandardResponse, which runs
        // after this method.
        if (TextUtils.isEmpty(specSource)) {
            price = goods.getPrice();
            priceView.setText("" + price);

            totalPriceView.setText("" + price);
        }

    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        if (!TextUtils.isEmpty(editable.toString())) {

            // Only the exact text "0" is warned about here; forwardToCommit rejects other zero
            // values.
            if (TextUtils.equals(editable.toString(), "0")) {
                ToastUtil.showLongToast(GoodsSelectNumActivity.this, "输入数量不能为零");
            } else {
                // The total is quantity × unit price, formatted with at most two decimals and no
                // trailing zeros, e.g. 3 × "9.99" gives 29.97 → "29.97" and 2 × "12.5" gives 25.0
                // → "25".
                double prices = Double.parseDouble(editable.toString()) * Double.parseDouble(price);
                DecimalFormat df = new DecimalFormat("##.##");
                String result = df.format(prices);
                totalPriceView.setText("" + result);
            }
        }

    }
}
