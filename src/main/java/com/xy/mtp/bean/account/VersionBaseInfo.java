/*
 * Extends BaseBean with a single VersionDataInfo payload under data; the nested object holds the
 * version details, and toString shows only that payload.
 */
package com.xy.mtp.bean.account;

import com.xy.mtp.bean.BaseBean;

public class VersionBaseInfo extends BaseBean {
    private static final long serialVersionUID = 1277345192774547543L;
    private VersionDataInfo data;

    public VersionDataInfo getData() {
        return data;
    }

    public void setData(VersionDataInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "VersionBaseInfo{" +
                "data=" + data +
                '}';
    }
}
