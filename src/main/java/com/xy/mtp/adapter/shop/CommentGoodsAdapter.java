/*
 * Reuses HotSellAdapter wholesale, with only the sales line hidden.
 */
package com.xy.mtp.adapter.shop;

// 精选商品格子，点击打开商品详情：与热销商品格子相同，只是不显示销量
public class CommentGoodsAdapter extends HotSellAdapter {

    @Override
    protected boolean showsSales() {
        return false;
    }
}
