/*
 * A BaseBean subclass that adds no fields beyond its own serialVersionUID.
 */
package com.xy.mtp.bean.profile.order;

import com.xy.mtp.bean.BaseBean;

/**
 * description: 要购买的单个商品合同
 */

public class OrderContractBaseInfo extends BaseBean{

    private static final long serialVersionUID = -8321360767556933101L;
}
