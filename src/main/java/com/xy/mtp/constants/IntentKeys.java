/*
 * Central string constants: key names under which shop, goods, order, message, consult, pay,
 * invoice and spec values are stored and looked up, plus Chinese display labels and two result
 * values. Using one shared constant on both the storing and the reading side keeps the two names
 * equal, so a value put under a key is found again.
 */
package com.xy.mtp.constants;

/**
 * Description 对所有的key的定义
 */
public class IntentKeys {
    /**
     * These keys through orderToShopKey are final; editing a value here changes the key for every
     * writer and reader at once.
     */
    public static final String shopUrlKey = "shop_url";
    public static final String shopListKey = "shop_list";
    public static final String goodsIdKey = "goods_id";
    public static final String buyNowFlagKey = "from_buynow";
    public static final String goodsDetailFlagKey = "from_goodsdetail";
    public static final String classifyConsultIdKey = "classify_consult_id";
    public static final String orderSnKey = "order_sn";
    public static final String orderAccountKey = "order_acount";
    public static final String orderGoodsNumKey = "order_goods_num"; //订单内的商品数
    public static final String orderIdKey = "order_id";
    public static final String orderStatusKey = "order_status";
    public static final String orderShippingStatusKey = "order_shipping_status";
    public static final String paymentStatusKey = "paymentStatus";
    public static final String orderReTagKey = "order_re_tag";
    public static final String orderToShopKey = "order_to_shop";

    /**
     * From here on the fields are static but not final, so any code can reassign them at runtime
     * and every later reader sees the new value.
     */
    public static String encodedValue = "5h9/BXplJMj46UAgSqjX4z5J3OnET0EnyfydEKhAfqRCq87pKjjEyruEp8/E7dX3/FQRdl+Jhoc10UFQRftzZ/r9fuNQABPL";
    /**
     * The labels are user-facing Chinese text for display, not lookup keys.
     */
    public static String favoritesLabel = "收藏";
    public static String messagesLabel = "消息";
    public static String pointsLabel = "积分";
    public static String pendingShipmentLabel = "待发货";
    public static String pendingCompletionLabel = "待完成";
    public static String pendingConfirmationLabel = "待确认";
    public static String pendingReviewLabel = "待评价";
    public static String tradeLabel = "交易";
    public static String messageListKey = "message_list";
    //消息
    public static String serviceMessagesLabel = "客服消息";
    public static String logisticsMessagesLabel = "物流消息";
    public static String orderMessagesLabel = "订单消息";
    public static String systemMessagesLabel = "系统消息";
    public static String otherMessagesLabel = "其他消息";
    public static String messageAccountKey = "message_account";
    //订单
    public static String cartItemsIdKey = "cartItemsId";
    public static String orderAmountKey = "orderAmount";

    public static String consultDetailIdKey = "consult_detail_id";
    public static String consultDetailTitleKey = "consult_detail_title";
    public static String consultDetailUrlKey = "consult_detail_url";
    //pay
    public static String payResultKey = "pay_result";
    /**
     * These two are values rather than keys, kept next to payResultKey.
     */
    public static String succeedValue = "succeed";
    public static String failValue = "fail";
    public static String slideTitleKey = "slide_title";
    public static String invoiceKey = "invoice";
    public static String invoiceTagKey = "invoice_tag";
    public static String orderInvoiceKey = "order_invoice";
    /**
     * Same string as invoiceKey, so both constants name one entry; storing a value under either
     * replaces one stored under the other.
     */
    public static String invoiceTypeKey = "invoice";

    //规格
    public static String speTagKey = "spe_tag";
    public static String speIdKey = "spe_id";
    public static String speDescKey = "spe_desc";
    public static String settleSpecKey = "settle_spec_id"; //立即购买时传给结算页的规格id
}
