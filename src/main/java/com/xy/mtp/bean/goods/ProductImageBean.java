/*
 * Serializable class with no fields beyond its fixed serialVersionUID.
 */
package com.xy.mtp.bean.goods;

import java.io.Serializable;

public class ProductImageBean implements Serializable {
    private static final long serialVersionUID = 510032100618597758L;
}
