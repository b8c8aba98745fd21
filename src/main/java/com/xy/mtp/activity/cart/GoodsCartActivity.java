/*
 * Shows the current user's shopping cart in a pull-refresh list and lets the user toggle
 * selection, edit quantities, delete single items, clear the cart and go on to settlement.
 * initViews builds the views, the adapter and empty selection state, then initData shows progress
 * and fetches the cart. Each server call is a JSON request whose success branch acts only when the
 * response field "rc" equals "1" and otherwise may toast "msg". cartData holds the item list
 * shared by the adapter and every handler, and selectedIdList holds the ids of selected items so
 * Settlement can pass them on. Deletes and clears post negative cart-count deltas on EventBus, and
 * releaseResources cancels all four request kinds.
 */
package com.xy.mtp.activity.cart;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.cart.CartAdapter;
import com.xy.mtp.cart2.CartClear;
import com.xy.mtp.cart2.CartItemDelete;
import com.xy.mtp.cart2.CartList;
import com.xy.mtp.cart2.CartQuantityUpdate;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.cart.CartDataInfo;
import com.xy.mtp.bean.cart.CartItemListInfo;
import com.xy.mtp.bean.shop.TagCountDataBean;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.dialog.InputDialog;
import com.xy.mtp.widget.dialog.MaterialDialog;
import com.xy.mtp.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购物车
 */
public class GoodsCartActivity extends CartBaseActivity implements CartAdapter.CartActionListener {
    //加载进度条
    private ProgressLayout progressLayout;
    private PullRefreshListView cartListView;
    private Button settleButton;
    private CartAdapter cartAdapter;
    /**
     * Rebuilt on each selection toggle and then assigned to selectedIdList, so afterwards both
     * fields refer to the same list.
     */
    private List<String> selectedIds;
    //返回或者初始化的购物车数据list
    private CartDataInfo cartData;
    //选中商品的ids
    private List<String> selectedIdList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cart_layout;
    }

    @Override
    protected void initData() {
        //进行购物车list数据加载
        progressLayout.showProgress();
        // The success and failure callbacks touch progressLayout, cartListView, settleButton and
        // selectedIdList, so initViews must have assigned them before this fetch starts.
        loadCartList();
    }

    @Override
    protected void releaseResources() {
        // Cancels pending requests of each of the four kinds this screen issues: list, delete,
        // clear and quantity update.
        CartList.cancelRequest();
        CartItemDelete.cancelRequest();
        CartClear.cancelRequest();
        CartQuantityUpdate.cancelRequest();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Selection starts empty, and an empty CartDataInfo is held until the first successful
        // fetch replaces it.
        selectedIdList=new ArrayList<String>();
        cartData = new CartDataInfo();
        settleButton = (Button) findViewById(R.id.commit_settle);
        progressLayout = (ProgressLayout) findViewById(R.id.cart_list_progress);
        cartListView = (PullRefreshListView) findViewById(R.id.cart_pull_listview);
        cartAdapter = new CartAdapter();
        // The adapter reports taps back through the CartActionListener methods below.
        cartAdapter.setListener(this);
        cartListView.setAdapter(cartAdapter);
    }

    @Override
    public void onSettlementChanged(boolean allSelected, double total, int count) {

    }

    @Override
    public void onAttributesChanged(int position, int position2, Map<String, String> newAttributes) {

    }

    @Override
    public void onQuantityEdit(final int quantity, int position, final CartItemListInfo info) {
        // The typed text is sent as the new quantity only when it is non-empty; the local item
        // changes only after the server accepts it in updateQuantity.
        new InputDialog(this, "数量", new InputDialog.OnInputConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String value) {
                if (!TextUtils.isEmpty(value)) {
                    updateQuantity(value, info);
                }
            }
        }).show();
    }

    @Override
    public void onDelete(final int position, final CartItemListInfo info) {
        // Asks for confirmation first; only the positive button calls removeCartItem.
        new MaterialDialog(this).setTitle(R.string.default_dialog_title_tip)
                .setMessage(R.string.shopping_cart_delete_item)
                .addNegativeButton(R.string.commission_cencal, null)
                .addPositiveButton(R.string.commission_sure, new MaterialDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        // position is the index captured when the dialog opened, and
                        // removeCartItem later removes that index from cartData's list.
                        removeCartItem(position, info);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onSelectChanged(int position, CartItemListInfo info, boolean isCheck) {
        selectedIds=new ArrayList<String>();
        // Flips info's current selection flag.
        if(info.isSelect()){
            info.setSelect(false);
        }else{
            info.setSelect(true);
        }
        // Writes the toggled item back at position so the scan below sees its new state.
        cartData.getCartItems().set(position,info);
        // Rebuilds the selected ids from scratch in list order; for example, with A, B and C
        // selected, toggling B off gives ["A","C"].
        for(CartItemListInfo onInfo: cartData.getCartItems()){
            if(onInfo.isSelect()){
                selectedIds.add(onInfo.getId());
            }
        }
        selectedIdList=selectedIds;
        // Redraws the list from cartData's items so the checkboxes match the flags.
        cartAdapter.setCartItems(cartData.getCartItems());
    }

    private void loadCartList() {
        CartList.fetchCartList(this, MtpApplication.getCurrentUserId(), new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Progress and pull-refresh state are reset before any parsing, so the spinner
                // ends whether or not the data is usable.
                progressLayout.showContent();
                updatePullRefresh(cartListView);

                if(response  != null) {
                    if (TextUtils.equals(response.optString("rc"), "1")){
                        //购物车list数据返回
                        cartData = new Gson().fromJson(response.optJSONObject("data").toString(),CartDataInfo.class);
                        //如果有数据就显示结算栏目
                        if(cartData!=null&&cartData.getCartItems()!=null&&cartData.getCartItems().size()!=0){
                            // The settle button is shown only when the cart has at least one item.
                            settleButton.setVisibility(View.VISIBLE);
                            //默认全部选中
                            for(CartItemListInfo info:cartData.getCartItems()){
                                // Every loaded item starts selected and its id is appended to
                                // selectedIdList, so Settlement can proceed without any manual
                                // selection.
                                info.setSelect(true);
                                selectedIdList.add(info.getId());
                            }
                            cartAdapter.setCartItems(cartData.getCartItems());
                        }
                    } else {
                        ToastUtil.showLongToast(GoodsCartActivity.this, response.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // On failure the spinner ends and only the error text is shown; the held cart is
                // left as it was.
                progressLayout.showContent();
                updatePullRefresh(cartListView);
                ToastUtil.showLongToast(GoodsCartActivity.this, errorMsg);
            }
        });
    }

    /**
     * 清空购物车
     * @param view
     */
    public void CartCleanAll(View view){
        // Confirms before clearing; only the positive button calls clearCart.
        new MaterialDialog(this).setTitle(R.string.default_dialog_title_tip)
                .setMessage(R.string.shopping_cart_clean_all)
                .addNegativeButton(R.string.commission_cencal, null)
                .addPositiveButton(R.string.commission_sure, new MaterialDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        clearCart();
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * 删除购物车指定的item
     * @param position
     * @param info
     */
    private void removeCartItem(final int position,final CartItemListInfo info) {
        // loadingDialog comes from the base class; both callbacks dismiss it.
        loadingDialog.show();
        CartItemDelete.deleteCartItem(this, info.getId(), MtpApplication.getCurrentUserId(), new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                if(response  != null) {
                    if (TextUtils.equals(response.optString("rc"), "1")){
                        //删除成功
                        cartData.getCartItems().remove(position);
                        selectedIdList.remove(info.getId());
                        cartAdapter.setCartItems(cartData.getCartItems());
                        if(cartData.getCartItems()==null||cartData.getCartItems().size()==0){
                            // INVISIBLE hides the settle button but keeps its layout space.
                            settleButton.setVisibility(View.INVISIBLE);
                        }
                        //购物车数量减一
                        TagCountDataBean countDataBean=new TagCountDataBean();
                        // Any EventBus subscriber for TagCountDataBean receives a change of -1.
                        countDataBean.setCartCount(-1);
                        de.greenrobot.event.EventBus.getDefault().post(countDataBean);
                    } else {
                        ToastUtil.showShortToast(GoodsCartActivity.this, response.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                loadingDialog.dismiss();
                ToastUtil.showLongToast(GoodsCartActivity.this, errorMsg);
            }
        });
    }

    /**
     * 清空购物车底层Api
     */
    private void clearCart(){
        loadingDialog.show();
        CartClear.clearCart(this, MtpApplication.getCurrentUserId(), new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                if(response  != null){
                    if (TextUtils.equals(response.optString("rc"), "1")){
                        //清空成功
                        TagCountDataBean countDataBean=new TagCountDataBean();
                        // The negative item count is taken before the list is cleared below; for
                        // example, 3 items posts -3, while clearing first would post 0.
                        countDataBean.setCartCount(-cartData.getCartItems().size());
                        de.greenrobot.event.EventBus.getDefault().post(countDataBean);
                        settleButton.setVisibility(View.INVISIBLE);
                        // Local items, selected ids and the adapter are all emptied to match the
                        // server.
                        cartData.getCartItems().clear();
                        selectedIdList.clear();
                        cartAdapter.setCartItems(cartData.getCartItems());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                loadingDialog.dismiss();
                ToastUtil.showLongToast(GoodsCartActivity.this, errorMsg);
            }
        });
    }

    //更新商品数量
    private void updateQuantity(final String valueQuantity, final CartItemListInfo info) {
        // The quantity string is sent exactly as typed, with no loading dialog shown.
        CartQuantityUpdate.updateQuantity(this, info.getId(), MtpApplication.getCurrentUserId(), valueQuantity, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                if(response  != null){
                    if (TextUtils.equals(response.optString("rc"), "1")){
                        //更新成功
                        info.setQuantity(valueQuantity);
                        cartAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShortToast(GoodsCartActivity.this, response.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                ToastUtil.showLongToast(GoodsCartActivity.this, errorMsg);
            }
        });
    }

    /**
     * 结算按钮加事件
     * @param view
     */
    public void Settlement(View view){
        Logger.debug("listid>>>>>>>>>>>"+selectedIdList.toString());
        // Needs at least one selected id; the ids go to SettleAccountsActivity as a JSON array
        // string under "cart_list_id", for example ["12","15"].
        if(selectedIdList!=null&&selectedIdList.size()!=0){
            Intent intent=new Intent(this,SettleAccountsActivity.class);
            Gson gson=new Gson();
            intent.putExtra("cart_list_id", gson.toJson(selectedIdList.toArray()));
            startActivity(intent);
        }else{
            ToastUtil.showLongToast(this,"请选择商品~~");
        }
    }



}
