/*
 * Pairs a name with a list of GoodsRowListBean rows, and toString nests each row's own toString.
 * Its @JsonIgnoreProperties(ignoreUnknown = true) makes Jackson skip JSON keys that have no
 * matching property instead of failing, so only name and products are bound.
 */
package com.xy.mtp.bean.goods;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * A category with its first products.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsAllList implements Serializable {
    private static final long serialVersionUID = 7976412956960638048L;

    private String name;
    private List<GoodsRowListBean> products;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GoodsRowListBean> getProducts() {
        return products;
    }

    public void setProducts(List<GoodsRowListBean> products) {
        this.products = products;
    }

    @Override
    public String toString() {
        return "GoodsAllList{" +
                "name='" + name + '\'' +
                ", products=" + products +
                '}';
    }
}
