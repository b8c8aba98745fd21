/*
 * Bottom-sheet dialog that fetches a product's specifications by goods id, shows its image, price
 * and default specification, and lets the user pick another specification before confirming.
 * onCreate inflates the layout, sizes the window, binds views and listeners, then starts the
 * request. The network callback fills the views, and adds the attribute widget only when the
 * product has specifications. specId, specValue and source are shared by that callback, the
 * attribute selection callback and the confirm click, which forwards them to an
 * AttrConfirmListener. Build it with the goods-id constructor from an Activity, since that is the
 * only constructor that sets the activity and goods id.
 */
package com.xy.mtp.widget.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.goods.ProductListStandBean;
import com.xy.mtp.bean.goods.StandardBaseBean;
import com.xy.mtp.bean.goods.StanderdDataBean;
import com.xy.mtp.image.ImageLoader;
import com.xy.mtp.config.RetrofitClient;
import com.xy.mtp.util.ScreenUtil;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品属性弹框
 */
public class GoodsAttrDialog extends Dialog implements View.OnClickListener, CargoAttrWidget.AttrSelectListener {

    private View contentView;
    private ImageView goodsIcon;
    private TextView priceText;
    private Button dismissButton;
    /**
     * Must be an Activity, because the goods-id constructor casts the context to set it; it is
     * used to inflate the attribute view, load the image and show toasts.
     */
    private Activity activity;
    /**
     * 请求中
     */
    private Call<StandardBaseBean> request;

    /**
     * 商品属性容器
     */
    private LinearLayout attrContainer;
    /**
     * 属性视图
     */
    private View attrView;

    /**
     * 属性控件
     */
    private CargoAttrWidget attrWidget;
    private Button confirmButton;
    /**
     * 商品ID
     */
    private String goodsId;
    /**
     * 规格（属性数据）id
     */
    private String specId;
    /**
     * 规格值
     */
    private String specValue;
    /**
     * 来自于哪儿
     */
    private String source;
    /**
     * Must be set before confirm is pressed after a selection, because onClick calls it without a
     * null check.
     */
    private AttrConfirmListener confirmListener;

    /**
     * Delegates to the theme constructor first, so initWindow runs before activity and goodsId are
     * assigned; both are only read later, in onCreate.
     */
    public GoodsAttrDialog(Context context, String goodsId) {
        this(context, R.style.style_action_sheet_dialog_second);
        activity = (Activity) context;
        this.goodsId = goodsId;
    }

    public GoodsAttrDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Animation, cancel on outside touch and bottom gravity are applied here, before the
        // dialog is shown.
        initWindow();
    }

    protected GoodsAttrDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.activity_goods_detail_attr, null, false);
        setContentView(contentView);

        setContentView(contentView);
        Window window = getWindow();
        // The transparent background and zero decor padding let the content fill the full window
        // width that is set next.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        applyWindowLayout(window);
        //获取控件
        bindViews();
        //绑定事件
        bindListeners();
        // The request is started last, after bindViews, because its callback writes into
        // goodsIcon, priceText and attrWidget.
        loadAttributes(goodsId);
    }

    /**
     * 动画，底部显示
     */
    private void initWindow() {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_dialog_aniamtion);
        // 底部显示
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * 设置布局参数，比例
     *
     * @param window
     */
    private void applyWindowLayout(Window window) {
        // 设置布局参数，比例
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtil.getScreenWidth(getContext());
        // Multiplication happens before integer division; for example, a 1920-pixel screen gives
        // 1920 * 3 / 4 = 1440 pixels.
        params.height = ScreenUtil.getScreenHeight(getContext()) * 3 / 4;
        window.setAttributes(params);
    }

    private void bindViews() {
        goodsIcon = (ImageView) contentView.findViewById(R.id.image_goods_attr_icon);
        priceText = (TextView) contentView.findViewById(R.id.tx_goods_detail_attr_price_and_stock);
        dismissButton = (Button) contentView.findViewById(R.id.dismiss_button);
        confirmButton = (Button) contentView.findViewById(R.id.btn_good_attr_conform);
        attrContainer = (LinearLayout) contentView.findViewById(R.id.ll_cargo_attr_container);

        // The attribute view is inflated detached and kept aside; it is added to attrContainer
        // only once the response contains specifications.
        attrView = LayoutInflater.from(activity).inflate(R.layout.view_cargo_attr, null, false);
        attrWidget = (CargoAttrWidget) attrView.findViewById(R.id.cargo_attr_widget);
        // Registers this dialog as the selection listener, so that picking an attribute runs
        // onAttrSelected.
        attrWidget.setSelectAttr(this);
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        dismissButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss_button:
                dismiss();
                break;
            case R.id.btn_good_attr_conform:
                // source is set only by onAttrSelected, so confirming with just the default
                // specification dismisses the dialog without notifying the listener.
                if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(specId)) {
                    confirmListener.onConfirm(source, specId, specValue);
                }
                //确定提交
                dismiss();
                break;
        }
    }

    /**
     * 通过商品ID获得规格属性
     *
     * @param goodsId
     */
    private void loadAttributes(final String goodsId) {
        // An empty id skips the request entirely, leaving the views at their layout defaults and
        // adding no attribute widget.
        if (!TextUtils.isEmpty(goodsId)) {
            Map<String, String> params = RetrofitClient.buildCommonParams();
            params.put("id", this.goodsId);
            // The Call is kept in request. enqueue runs it asynchronously, and Retrofit on Android
            // delivers the callbacks on the main thread, so views are updated directly inside
            // them.
            request = RetrofitClient.memberShopService.getProductOne(params);
            request.enqueue(new Callback<StandardBaseBean>() {
                @Override
                public void onResponse(Call<StandardBaseBean> call, Response<StandardBaseBean> response) {
                    if (null != response) {
                        StandardBaseBean standardBaseBean = response.body();
                        if (null != standardBaseBean) {
                            // Only an rc of "1" counts as success; any other value shows a short
                            // toast instead.
                            if (TextUtils.equals(standardBaseBean.getRc(), "1")) {
                                StanderdDataBean dataBean = standardBaseBean.getData();
                                List<ProductListStandBean> productSpecifications = null == dataBean ? null : dataBean.getProductSpecifications();
                                if (null != dataBean) {
                                    //商品图标
                                    ImageLoader.loadImage(activity, "" + dataBean.getImage(), goodsIcon);
                                    if (null != dataBean.getDefaultSpecification()) {
                                        priceText.setText("" + dataBean.getDefaultSpecification().getPrice());
                                        // The default specification seeds specValue and specId
                                        // before any user selection.
                                        specValue = dataBean.getDefaultSpecification().getValue();
                                        specId = dataBean.getDefaultSpecification().getId();
                                    }
                                }
                                if (null != productSpecifications && productSpecifications.size() > 0) {
                                    // Receives the specId just taken from the default
                                    // specification, so this call must stay after that block.
                                    attrWidget.setData(productSpecifications, specId, source);
                                    attrContainer.addView(attrView);
                                }
                            } else {
                                //提示错误
                                ToastUtil.showShortToast(activity,
                                        "");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<StandardBaseBean> call, Throwable t) {
                    // Network or conversion failures show the throwable's message as a short
                    // toast.
                    ToastUtil.showShortToast(activity, t.getMessage());
                }
            });
        }
    }

    @Override
    public void onAttrSelected(ProductListStandBean child) {
        // child must be non-null, because toString and its getters are called directly.
        Logger.debug("获取点击的属性" + child.toString());
        priceText.setText("" + child.getPrice());
        specId = child.getId();
        // Setting source here is what allows the confirm click to notify the listener.
        source = "GoodsDetailActivity";
        specValue = child.getValue();
    }

    public void setConfirmListener(AttrConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * 属性确定后的接口
     */
    public interface AttrConfirmListener {
        void onConfirm(String source, String specId, String specValue);
    }
}
