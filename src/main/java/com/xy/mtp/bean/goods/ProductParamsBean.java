/*
 * Empty serializable type; only its serialVersionUID is declared here.
 */
package com.xy.mtp.bean.goods;

import java.io.Serializable;

public class ProductParamsBean implements Serializable {
    private static final long serialVersionUID = -3413279256890743643L;
}
