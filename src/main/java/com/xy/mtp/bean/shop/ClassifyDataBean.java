/*
 * Category list response that extends BaseBean and wraps a list of ClassifyListBean entries in
 * data, returned and replaced as-is by its accessors.
 */
package com.xy.mtp.bean.shop;

import com.xy.mtp.bean.BaseBean;

import java.util.List;

public class ClassifyDataBean extends BaseBean {
    private static final long serialVersionUID = -4489214887955515212L;

    private List<ClassifyListBean> data;

    public List<ClassifyListBean> getData() {
        return data;
    }

    public void setData(List<ClassifyListBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ClassifyDataBean{" +
                "data=" + data +
                '}';
    }
}
