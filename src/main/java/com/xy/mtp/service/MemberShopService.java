/*
 * Retrofit interface for member and shop endpoints: password reset, cart and message counts,
 * single-product and all-category product data, carousel images, categories and product lists.
 * Every method posts its map as the JSON body and returns a Call, so the caller decides whether to
 * execute it or enqueue it.
 */
package com.xy.mtp.service;

import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.bean.banner.BannerBaseBean;
import com.xy.mtp.bean.goods.GoodsAllBaseBean;
import com.xy.mtp.bean.goods.GoodsBaseaBean;
import com.xy.mtp.bean.goods.StandardBaseBean;
import com.xy.mtp.bean.shop.ClassifyDataBean;
import com.xy.mtp.bean.shop.TabCountBaseBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The leading slash makes each path resolve from the root of BASE_URL's host rather than relative
 * to any path the base URL might carry.
 */
public interface MemberShopService {
    /**
     * 重置密码
     */
    @POST("/api/member/reset_pwd")
    Call<BaseBean> resetPassword(@Body Map<String, String> params);

    /**
     * 获取总的通知和购物车数量
     */
    @POST("/api/shop_index/cart_msg_count")
    Call<TabCountBaseBean> getCartMsgCount(@Body Map<String, String> params);

    /**
     * 查询单个产品信息
     */
    @POST("/api/product/getone")
    Call<StandardBaseBean> getProductOne(@Body Map<String, String> params);

    /**
     * 查询全部产品列表
     */
    @POST("/api/product/get_all_category_product")
    Call<GoodsAllBaseBean> getAllCategoryProducts(@Body Map<String, String> params);

    /**
     * 查询轮播图
     */
    @POST("/api/carousel/list")
    Call<BannerBaseBean> getCarousels(@Body Map<String, String> params);

    /**
     * 查询商品分类
     */
    @POST("/api/product/category")
    Call<ClassifyDataBean> getCategories(@Body Map<String, String> params);

    /**
     * 查询产品列表
     */
    @POST("/api/product/list")
    Call<GoodsBaseaBean> getProductList(@Body Map<String, String> params);
}
