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
import retrofit2.b.o;

public interface MemberShopService {
    /**
     * 重置密码
     */
    @o(a = "/api/member/reset_pwd ")
    Call<BaseBean> resetPassword(@retrofit2.b.a Map<String, String> params);

    /**
     * 获取总的通知和购物车数量
     */
    @o(a = "/api/shop_index/cart_msg_count")
    Call<TabCountBaseBean> getCartMsgCount(@retrofit2.b.a Map<String, String> params);

    /**
     * 查询单个产品信息
     */
    @o(a = "/api/product/getone")
    Call<StandardBaseBean> getProductOne(@retrofit2.b.a Map<String, String> params);

    /**
     * 查询全部产品列表
     */
    @o(a = "/api/product/get_all_category_product")
    Call<GoodsAllBaseBean> getAllCategoryProducts(@retrofit2.b.a Map<String, String> params);

    /**
     * 查询轮播图
     */
    @o(a = "/api/carousel/list")
    Call<BannerBaseBean> getCarousels(@retrofit2.b.a Map<String, String> params);

    /**
     * 查询商品分类
     */
    @o(a = "/api/product/category")
    Call<ClassifyDataBean> getCategories(@retrofit2.b.a Map<String, String> params);

    /**
     * 查询产品列表
     */
    @o(a = "/api/product/list")
    Call<GoodsBaseaBean> getProductList(@retrofit2.b.a Map<String, String> params);
}
