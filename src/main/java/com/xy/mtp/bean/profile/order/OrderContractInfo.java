/*
 * A Serializable class with no instance fields; only its serialVersionUID is declared.
 */
package com.xy.mtp.bean.profile.order;

import java.io.Serializable;

/**
 * description: 商品合同数据
 */

public class OrderContractInfo implements Serializable {

    private static final long serialVersionUID = 1513967237453906728L;
}
