/*
 * Extends BaseBean with a list of ClassifyListInfo entries under data; the list is stored and
 * returned by reference, and is null until setData runs.
 */
package com.xy.mtp.bean.consult;

import com.xy.mtp.bean.BaseBean;

import java.util.List;

public class ClassifyDataInfo extends BaseBean {
    private static final long serialVersionUID = -8726427806153019625L;
    private List<ClassifyListInfo> data;

    public List<ClassifyListInfo> getData() {
        return data;
    }

    public void setData(List<ClassifyListInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ClassifyDataInfo{" +
                "data=" + data +
                '}';
    }
}
